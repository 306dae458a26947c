/*
 * Tests the favourites screen. The screen lists what serviceDB holds, newest first, with the
 * stored timestamps shown as day/month/year. It shows a message when the table is empty, and its
 * Notizie tab leads back to activityMain.
 */
package com.tormeno.miuristruzione.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.tormeno.miuristruzione.Host;
import com.tormeno.miuristruzione.R;
import com.tormeno.miuristruzione.service.serviceDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityPreferiteTest {

    @Before
    public void setUp() throws Exception {
        Host.prepare();
    }

    @Test
    public void withoutFavouritesItSaysSo() {
        // With no stored favourites, the error text shows the empty message and the adapter holds
        // 0 rows.
        Activity activity = Host.start(activityPreferite.class, null);
        assertEquals("Non hai aggiunto Notizie Preferite", ((TextView) activity.findViewById(R.id.txtError)).getText().toString());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.notizieList)).getAdapter().getItemCount());
    }

    @Test
    public void listsTheStoredFavouritesNewestFirstAndTabNotizieGoesBack() {
        // Two rows are written straight into the database, older first. The list showing them in
        // the other order proves it sorts by date and not by insertion order. The older row has an
        // empty subtitle, so its row has three texts.
        serviceDB db = new serviceDB(RuntimeEnvironment.getApplication());
        db.open();
        db.inserisciFavorito("2", "N1002", "p2", "s2", "Notizie, Docenti", "Vecchia", "", "2026-11-01 00:00:00", "notizia");
        db.inserisciFavorito("1", "N1001", "p1", "s1", "Notizie, Scuola", "Nuova", "Sottotitolo", "2026-12-01 00:00:00", "notizia");
        db.close();

        Activity activity = Host.start(activityPreferite.class, null);
        RecyclerView list = activity.findViewById(R.id.notizieList);
        assertEquals(2, list.getAdapter().getItemCount());
        // The "yyyy-MM-dd HH:mm:ss" timestamp is shown as dd/MM/yyyy.
        assertEquals("[Notizie, Scuola, Nuova, Sottotitolo, 01/12/2026]", Host.texts(list.getChildAt(0)).toString());
        assertEquals("[Notizie, Docenti, Vecchia, 01/11/2026]", Host.texts(list.getChildAt(1)).toString());

        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(0).select();
        // Tab 0 does not reload in place: it starts activityMain.
        assertEquals(activityMain.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
