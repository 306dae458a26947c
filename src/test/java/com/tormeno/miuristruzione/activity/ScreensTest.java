/*
 * Each test starts screens through Host and reads what they started through Robolectric's record
 * of started intents. Screens are built with one intent that carries the extras activityNotizia
 * reads. Menu items are clicked through the activity shadow, and each click is checked by the link
 * or the screen class it opens. The offline case is built by removing the active network before a
 * full setup.
 */
package com.tormeno.miuristruzione.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.tormeno.miuristruzione.Host;
import com.tormeno.miuristruzione.R;
import com.tormeno.miuristruzione.service.serviceInterstitial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** What every screen shares: its menu, the offline check, the error page, the exit dialog and the ads. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The screens that carry the shared toolbar menu; activityErrore is not among them.
     */
    private static final List<Class<? extends Activity>> MENU_SCREENS =
            List.of(activityMain.class, activityNotizia.class, activityPreferite.class, activityOpzioni.class);

    @Before
    public void setUp() throws Exception {
        Host.prepare();
    }

    private static Activity open(Class<? extends Activity> screen) {
        // One intent serves every screen; the id, code, subtitle and date are what activityNotizia
        // needs in order to start.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("id", "1").putExtra("code", "N1001").putExtra("subtitle", "").putExtra("datona", "15/12/2026");
        return Host.start(screen, intent);
    }

    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Reduces an intent to its data URI when it has one, and to its target class name
        // otherwise, so that link intents and screen intents can be compared with the same
        // assertEquals.
        return intent.getData() != null ? intent.getDataString() : intent.getComponent().getClassName();
    }

    @Test
    public void eachMenuOpensTheLinksAndTheOtherScreens() {
        for (Class<? extends Activity> screen : MENU_SCREENS) {
            Activity activity = open(screen);
            Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
            shadowOf(activity).clickMenuItem(R.id.action_applications);
            assertEquals(activity.getString(R.string.market_applications), started(activity));
            shadowOf(activity).clickMenuItem(R.id.action_review);
            assertEquals(activity.getString(R.string.app_home_market), started(activity));
            shadowOf(activity).clickMenuItem(R.id.action_privacy);
            assertEquals(activity.getString(R.string.app_url_privacy), started(activity));
            // Notizie and Opzioni are clicked only where they are visible. The assertions below
            // then fix where they should be visible.
            if (menu.findItem(R.id.action_notizie).isVisible()) {
                shadowOf(activity).clickMenuItem(R.id.action_notizie);
                assertEquals(activityMain.class.getName(), started(activity));
            }
            if (menu.findItem(R.id.action_opzioni).isVisible()) {
                shadowOf(activity).clickMenuItem(R.id.action_opzioni);
                assertEquals(activityOpzioni.class.getName(), started(activity));
            }
            // Notizie is hidden on the list and favourites screens, and Opzioni is hidden on the
            // options screen itself.
            assertEquals(screen.getSimpleName(), screen != activityMain.class && screen != activityPreferite.class,
                    menu.findItem(R.id.action_notizie).isVisible());
            assertEquals(screen.getSimpleName(), screen != activityOpzioni.class, menu.findItem(R.id.action_opzioni).isVisible());
        }
    }

    @Test
    public void aScreenResumedOfflineOpensTheErrorPage() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the screen count as offline. The full setup reaches the
        // check, the screen finishes itself, and Host.follow opens the error page.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity activity = Robolectric.buildActivity(activityMain.class).setup().get();
        assertTrue(activity.isFinishing());
        Activity error = Host.follow(activity);
        assertEquals("Non sei connesso", ((TextView) error.findViewById(R.id.errorTitle)).getText().toString());
        assertEquals("Devi avere una connessione attiva per utilizzare MIUR Istruzione",
                ((TextView) error.findViewById(R.id.errorMessage)).getText().toString());
    }

    @Test
    public void quitAndBackOnTheErrorPageAskToClose() {
        // The close button and the back key each show the exit dialog. The first dialog is
        // dismissed so that the second check sees the one opened by back.
        Activity error = open(activityErrore.class);
        error.findViewById(R.id.close).performClick();
        assertExitDialog();
        ShadowDialog.getLatestDialog().dismiss();
        error.onBackPressed();
        assertExitDialog();
    }

    /**
     * Returns the dialog it checked, so that callers can press its buttons.
     */
    private static Dialog assertExitDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Sei sicuro di voler chiudere?", ((TextView) dialog.findViewById(R.id.text_dialog)).getText().toString());
        return dialog;
    }

    @Test
    public void backAsksToCloseNoStaysAndSiClosesTheApp() {
        Activity activity = open(activityMain.class);
        activity.onBackPressed();
        Dialog dialog = assertExitDialog();
        // "No" closes the dialog and leaves the screen running.
        dialog.findViewById(R.id.btn_dialog_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // "OK" finishes the screen and starts activityStart with EXITALL. ActivityStartTest shows
        // that this extra makes the start screen close at once.
        assertExitDialog().findViewById(R.id.btn_dialog_ok).performClick();
        assertTrue(activity.isFinishing());
        Intent exit = shadowOf(activity).getNextStartedActivity();
        assertEquals("EXITALL", exit.getStringExtra("EXITALL"));
        assertEquals(activityStart.class.getName(), exit.getComponent().getClassName());
    }

    @Test
    public void eachScreenGetsItsBannerAndGoesOnWithoutAnInterstitial() {
        for (Class<? extends Activity> screen : List.of(activityMain.class, activityNotizia.class, activityPreferite.class,
                activityOpzioni.class, activityErrore.class)) {
            // Every screen's banner container holds exactly one child, an AdView.
            FrameLayout banner = open(screen).findViewById(R.id.adView);
            assertEquals(1, banner.getChildCount());
            assertTrue(banner.getChildAt(0) instanceof AdView);
        }
        // A new serviceInterstitial has no ad here, so the screens go on without one.
        assertNull(new serviceInterstitial(RuntimeEnvironment.getApplication()).getAd());
    }
}
