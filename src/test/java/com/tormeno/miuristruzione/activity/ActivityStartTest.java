/*
 * Tests the start screen, which stores privacy consent under "privacy_accept" in the "Login"
 * preferences. The privacy panel blinks while consent is missing, and ticking the box stores
 * consent, finishes the start and opens the news list. With consent already stored, the start asks
 * for the list at once. The tests also check the push-topic flags set at start, the EXITALL exit
 * path and the three links.
 */
package com.tormeno.miuristruzione.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.tormeno.miuristruzione.Host;
import com.tormeno.miuristruzione.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityStartTest {

    private SharedPreferences login;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        // The same preferences file the screen writes, read directly for the assertions.
        login = RuntimeEnvironment.getApplication().getSharedPreferences("Login", Context.MODE_PRIVATE);
    }

    @Test
    public void firstStartBlinksThePrivacyPanelAndCheckingItOpensTheNewsList() {
        Activity activity = Host.start(activityStart.class, null);
        View panel = activity.findViewById(R.id.privacy_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // An animation set on the panel is what makes it blink.
        assertNotNull("blinking", panel.getAnimation());
        assertFalse(login.getBoolean("privacy_accept", false));

        activity.findViewById(R.id.privacyCheckbox).performClick();

        // Ticking the box stores consent and finishes the start. Host.follow then opens the list,
        // which loads its first 10 rows.
        assertTrue(login.getBoolean("privacy_accept", false));
        assertTrue(activity.isFinishing());
        Activity list = Host.follow(activity);
        assertTrue(list instanceof activityMain);
        RecyclerView rows = list.findViewById(R.id.notizieList);
        assertEquals(10, rows.getAdapter().getItemCount());
    }

    @Test
    public void startWithConsentGoesStraightToTheListAndUncheckingStoresRefusal() {
        // The consent is stored before the screen is built, so onCreate sees it. The screen starts
        // the list at once and shows the box as already ticked.
        login.edit().putBoolean("privacy_accept", true).apply();
        Activity activity = Host.start(activityStart.class, null);
        assertEquals(activityMain.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        CheckBox box = activity.findViewById(R.id.privacyCheckbox);
        assertTrue(box.isChecked());

        box.performClick();

        // Unticking stores false; the default of true proves it was written. The panel then blinks
        // again.
        assertFalse(login.getBoolean("privacy_accept", true));
        View panel = activity.findViewById(R.id.privacy_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertNotNull(panel.getAnimation());
    }

    @Test
    public void theStartRegistersForPushOnTopicsGlobalAndNotizie() {
        Host.start(activityStart.class, null);
        // After one start, the topic flags "global" and "notizie" are true and "first_access" is
        // false.
        assertTrue(login.getBoolean("global", false));
        assertTrue(login.getBoolean("notizie", false));
        assertFalse(login.getBoolean("first_access", true));
    }

    @Test
    public void exitAllClosesTheStartWithoutRegisteringAgain() {
        Intent exit = new Intent(RuntimeEnvironment.getApplication(), activityStart.class).putExtra("EXITALL", "EXITALL");
        // Only create() runs, not the whole setup. The EXITALL extra makes the screen finish
        // during creation, before it writes "first_access" or starts any other screen.
        Activity activity = Robolectric.buildActivity(activityStart.class, exit).create().get();
        Host.settle();
        assertTrue(activity.isFinishing());
        assertFalse(login.contains("first_access"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void termsPolicyAndCopyrightOpenTheirLinks() {
        Activity activity = Host.start(activityStart.class, null);
        activity.findViewById(R.id.terms).performClick();
        assertView(activity, R.string.app_url_privacy);
        activity.findViewById(R.id.policy).performClick();
        assertView(activity, R.string.app_url_privacy);
        activity.findViewById(R.id.copyright).performClick();
        assertView(activity, R.string.app_url_home);
    }

    /**
     * Reads the next started intent and requires an ACTION_VIEW whose data is the URL from the
     * given string resource. Terms and policy both lead to the privacy URL.
     */
    private static void assertView(Activity activity, int url) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(url), intent.getDataString());
    }
}
