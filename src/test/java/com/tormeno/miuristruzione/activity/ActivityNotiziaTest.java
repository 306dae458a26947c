/*
 * Tests the news detail screen, activityNotizia. The screen shows its header fields from the
 * intent extras, loads the body from the news server into a WebView, keeps favourites through the
 * toolbar menu in serviceDB and shares the page link. open builds the same extras a list row hands
 * on, changing only the id, the code and the subtitle. The first test instead reaches the screen
 * through a real row click and Host.follow, which checks that the row and the detail agree on
 * these extras.
 */
package com.tormeno.miuristruzione.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.tormeno.miuristruzione.Host;
import com.tormeno.miuristruzione.R;
import com.tormeno.miuristruzione.service.serviceDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ActivityNotiziaTest {

    @Before
    public void setUp() throws Exception {
        Host.prepare();
    }

    /** The detail of an item as a row of the list hands it on. */
    private static Activity open(String id, String code, String subtitle) {
        // Every extra that a row passes on; "datona" is the date text the header shows as it is.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activityNotizia.class)
                .putExtra("id", id).putExtra("code", code).putExtra("pagelink", "https://www.istruzione.it/archivio/n1001.html")
                .putExtra("shortlink", "https://www.istruzione.it/s/1").putExtra("category", "Notizie, Scuola")
                .putExtra("title", "Al via le iscrizioni").putExtra("subtitle", subtitle)
                .putExtra("datona", "15/12/2026").putExtra("type", "notizia");
        return Host.start(activityNotizia.class, intent);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aRowOpensTheDetailWithItsBody() {
        // Starts the list with a plain intent, clicks its first row, then lets Host.follow start
        // the intent that the click queued.
        Activity list = Host.start(activityMain.class, null);
        ((RecyclerView) list.findViewById(R.id.notizieList)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = Host.follow(list);

        assertEquals("Al via le iscrizioni alle scuole per l'anno scolastico 2027/2028", text(detail, R.id.ntitle));
        assertEquals("Domande online dal 7 al 31 gennaio", text(detail, R.id.nsubtitle));
        assertEquals("Notizie, Scuola", text(detail, R.id.ncategory));
        assertEquals("15/12/2026", text(detail, R.id.ndata));
        // The body is loaded with the app assets as its base URL, so the page's relative link to
        // main.css resolves there.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) detail.findViewById(R.id.ntext)).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/", page.baseUrl);
        assertTrue(page.data, page.data.startsWith("<html><head><LINK href=\"main.css\""));
        assertTrue(page.data, page.data.contains("<p>Le iscrizioni alle classi prime delle scuole primarie e secondarie si effettueranno <b>online</b>"));
        // Non-ASCII letters come out as numeric references, in the form
        // serviceStringUtils.encodeHtml writes: È as &#200; and à as &#224;.
        assertTrue(page.data, page.data.contains("&#200; gi&#224; possibile"));
        assertTrue(page.data, page.data.contains("Leggi la notizia sul sito</a></p></body></html>"));
    }

    @Test
    public void anItemTheServerDoesNotHoldShowsTheErrorText() {
        // The server holds no item 999, and the subtitle is empty, so the subtitle view is GONE.
        // The error text is loaded through loadData, not loadDataWithBaseURL, which is why
        // getLastLoadData is read.
        Activity detail = open("999", "N9999", "");
        assertEquals(View.GONE, detail.findViewById(R.id.nsubtitle).getVisibility());
        assertEquals("Si &egrave; verificato un problema dutante il caricamento della notizia",
                shadowOf((WebView) detail.findViewById(R.id.ntext)).getLastLoadData().data);
    }

    @Test
    public void favouritesAreAddedAndRemovedFromTheMenu() {
        Activity detail = open("1", "N1001", "Domande online dal 7 al 31 gennaio");
        // The add item starts out visible and the remove item hidden.
        Menu menu = ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.fovourite_add).isVisible());
        assertFalse(menu.findItem(R.id.fovourite_remove).isVisible());

        shadowOf(detail).clickMenuItem(R.id.fovourite_add);
        Host.settle();
        assertTrue(Host.texts(detail.getWindow().getDecorView()).contains("Notizia aggiunta ai preferiti"));
        // The menu is read from the toolbar again after the click, so the visibility checks see
        // the menu as it now stands.
        menu = ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu();
        assertFalse(menu.findItem(R.id.fovourite_add).isVisible());
        assertTrue(menu.findItem(R.id.fovourite_remove).isVisible());
        assertTrue(stored("1"));
        // A second detail screen for the same id shows the remove item, so the state comes from
        // the database and not from the first screen's fields.
        assertTrue("a later visit knows it", ((Toolbar) open("1", "N1001", "").findViewById(R.id.toolbar)).getMenu().findItem(R.id.fovourite_remove).isVisible());

        shadowOf(detail).clickMenuItem(R.id.fovourite_remove);
        Host.settle();
        assertTrue(Host.texts(detail.getWindow().getDecorView()).contains("Notizia rimossa dai preferiti"));
        assertTrue(((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.fovourite_add).isVisible());
        assertFalse(stored("1"));
    }

    private static boolean stored(String id) {
        // Opens its own serviceDB, looks the id up and counts the rows, then closes both the
        // cursor and the database so later opens in the test find them free.
        serviceDB db = new serviceDB(RuntimeEnvironment.getApplication());
        db.open();
        Cursor cursor = db.ottieniFavorito(id);
        boolean found = cursor.getCount() > 0;
        cursor.close();
        db.close();
        return found;
    }

    @Test
    public void shareSendsTheNewsLinkOrSaysNothingCanShare() {
        Activity detail = open("1", "N1001", "");
        // Share starts a chooser that wraps an ACTION_SEND. Its text carries the page link, not
        // the short link.
        shadowOf(detail).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Visita questo link: https://www.istruzione.it/archivio/n1001.html", send.getStringExtra(Intent.EXTRA_TEXT));

        // With activity checking on, Robolectric rejects any intent that no installed activity
        // handles. The share then fails and the screen shows its dialog, read back through
        // ShadowDialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(detail).clickMenuItem(R.id.share);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog);
        assertTrue(message.getText().toString().startsWith("Non hai nessuna applicazione istallata sul cellulare per condividere"));
    }
}
