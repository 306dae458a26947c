/*
 * Drives the news list screen, activityMain, against the local news server that Host runs. Each
 * test builds the screen through its whole setup and lets the main looper run. It then uses the
 * tabs, the search box, pull-to-refresh or scrolling, and checks the adapter count, the row texts
 * or the error card. Some tests point the server at other data: null for a server that is down, or
 * an empty or doubled file. They rely on tearDown to serve the standard file again, because Host
 * keeps the server in static fields that every test shares.
 */
package com.tormeno.miuristruzione.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.tormeno.miuristruzione.Host;
import com.tormeno.miuristruzione.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    /**
     * Kept beside the activity so that comingBackToTheListKeepsTheSearch can pause and resume this
     * same instance.
     */
    private ActivityController<activityMain> controller;
    private Activity activity;
    private RecyclerView list;
    private EditText search;

    @Before
    public void setUp() throws Exception {
        // Host.prepare must run before the screen is built, so that the news server answers and
        // the package carries its signing certificate from onCreate on.
        Host.prepare();
        controller = Robolectric.buildActivity(activityMain.class).setup();
        activity = controller.get();
        // Runs what the setup left queued on the main looper, so that the first assertions read
        // the list after that work.
        Host.settle();
        list = activity.findViewById(R.id.notizieList);
        search = activity.findViewById(R.id.inputSearch);
    }

    @After
    public void tearDown() throws Exception {
        // Restarts the server on the standard data. Without this, a test that served null or a
        // temporary file would leave that data in place for the next test.
        Host.serve(Host.NEWS);
    }

    /** The texts of each row on screen: category, title, subtitle, date. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Joins the visible texts of a row with " | ". A row whose subtitle is empty has only
        // three parts, because Host.texts skips empty TextViews (see the second row in
        // eachTabListsItsNews).
        for (int i = 0; i < list.getChildCount(); i++) rows.add(String.join(" | ", Host.texts(list.getChildAt(i))));
        return rows;
    }

    private String error() {
        View card = activity.findViewById(R.id.cardView);
        // Returns null whenever the error card is hidden, so callers can assert that no error is
        // shown as well as which error is shown.
        return card.getVisibility() == View.VISIBLE ? ((TextView) activity.findViewById(R.id.txtError)).getText().toString() : null;
    }

    private void selectTab(int position) {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(position).select();
        // Selecting a tab starts a reload, and settling lets it finish before the list is counted.
        Host.settle();
    }

    @Test
    public void eachTabListsItsNews() {
        // The default tab, 0, shows the first page, 10 rows.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Notizie, Scuola | Al via le iscrizioni alle scuole per l'anno scolastico 2027/2028 | Domande online dal 7 al 31 gennaio | 15/12/2026", rows().get(0));
        assertEquals("Notizie, Docenti | Formazione dei docenti: pubblicato il nuovo piano nazionale | 14/12/2026", rows().get(1));

        selectTab(1);
        assertEquals(5, list.getAdapter().getItemCount());
        assertTrue(rows().get(0), rows().get(0).startsWith("Comunicati, Ata | Comunicato: personale ATA"));
        selectTab(2);
        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(rows().get(0), rows().get(0).startsWith("Normative, Decreti ministeriali | Decreto ministeriale"));
        // Tab 2 also sets the toolbar subtitle, read here through the AppCompat support action
        // bar.
        assertEquals("Atti & Normative", ((androidx.appcompat.app.AppCompatActivity) activity).getSupportActionBar().getSubtitle());
    }

    @Test
    public void aFailedLoadAndAnEmptyCategoryShowTheErrorCard() throws Exception {
        // With the server stopped, the load for tab 1 fails: the card shows the loading-problem
        // text and the adapter is left with 0 rows.
        Host.serve(null);
        selectTab(1);
        assertEquals("Si è verificato un problema durante il caricamento", error());
        assertEquals(0, list.getAdapter().getItemCount());

        // An empty file keeps the server up but gives it no news. The card then shows the no-news
        // text instead of the failure text, which tells an empty answer apart from a failed one.
        Path empty = Files.createTempFile("notizie", ".tsv");
        Host.serve(empty.toString());
        selectTab(0);
        assertEquals("Non ci sono notizie da mostrare", error());
    }

    @Test
    public void searchNeedsThreeCharactersAndTheClearIconReloads() {
        // "es " loses its trailing space and is left with 2 characters, fewer than 3. The screen
        // shows the minimum-length message, writes the trimmed text back into the box and leaves
        // the 10 rows as they were.
        search.setText("es ");
        activity.findViewById(R.id.searchButton).performClick();
        Host.settle();
        assertTrue(Host.texts(activity.getWindow().getDecorView()).contains("Inserisci almeno 3 caratteri"));
        assertEquals("es", search.getText().toString());
        assertEquals(10, list.getAdapter().getItemCount());

        // "ESAM " is trimmed to 4 characters, which is enough to search; the server returns 2
        // matches.
        search.setText("ESAM ");
        activity.findViewById(R.id.searchButton).performClick();
        Host.settle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("ESAM", search.getText().toString());

        // A term with no matches puts the term itself into the card's message. This is checked
        // right after the click, without settling.
        search.setText("astronomia");
        activity.findViewById(R.id.searchButton).performClick();
        assertEquals("Nessun risultato per la ricerca di astronomia", error());

        long now = SystemClock.uptimeMillis();
        // A touch-up 2 px inside the right edge of the box, at y 10, falls on the clear icon. The
        // screen then empties the box, hides the card and reloads all 10 rows.
        search.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, search.getRight() - 2, 10, 0));
        Host.settle();
        assertEquals("", search.getText().toString());
        assertEquals(null, error());
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void comingBackToTheListKeepsTheSearch() {
        search.setText("docent");
        activity.findViewById(R.id.searchButton).performClick();
        // A pause followed by a resume must keep both the typed text and its 3 results; the hint
        // names the current tab.
        controller.pause().resume();
        Host.settle();
        assertEquals("docent", search.getText().toString());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Cerca in Notizie...", search.getHint().toString());
    }

    @Test
    public void pullToRefreshReloadsWithTheSearchText() {
        search.setText("docent");
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh_layout);
        // SwipeRefreshLayout's private mListener is read by reflection and called directly, so the
        // same code runs as after a real pull. The search text is applied even though the search
        // button is never pressed.
        SwipeRefreshLayout.OnRefreshListener pulled = ReflectionHelpers.getField(swipe, "mListener");
        pulled.onRefresh();
        Host.settle();
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(rows().stream().allMatch(row -> row.toLowerCase().contains("docent")));
        // The refresh indicator must be turned off once the reload is done.
        assertTrue(!swipe.isRefreshing());
    }

    @Test
    public void reachingTheLastRowLoadsTheNextPageUntilOneIsEmpty() throws Exception {
        // Each scroll binds the last row, which asks for the next page. The counts go 10 -> 20 ->
        // 23: the third page held 3 rows and the fourth was empty, so the third scroll added
        // nothing.
        List<Integer> counts = new ArrayList<>();
        for (int scroll = 0; scroll < 3; scroll++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            Host.settle();
            counts.add(list.getAdapter().getItemCount());
        }
        assertEquals(List.of(20, 23, 23), counts);
        // After the empty page, the last position, 22, reports view type 0.
        assertEquals(0, list.getAdapter().getItemViewType(22));

        // After the empty page no request goes out, even when the server has more and the last
        // row is bound again (scrolled past the rows the list keeps cached)
        List<String> news = new ArrayList<>(Files.readAllLines(Path.of(Host.NEWS)));
        // The doubled file gives the server more rows than were listed, so any further page
        // request would make the count grow.
        news.addAll(List.copyOf(news));
        Path twice = Files.write(Files.createTempFile("notizie", ".tsv"), news);
        Host.serve(twice.toString());
        // Jumping to 0, then 11, then 22 moves the last row out of the views the list keeps and
        // binds it again. The count staying at 23 shows that no request went out.
        list.scrollToPosition(0);
        Host.settle();
        list.scrollToPosition(11);
        Host.settle();
        list.scrollToPosition(22);
        Host.settle();
        assertEquals(23, list.getAdapter().getItemCount());
    }
}
