/*
 * Tests the options screen. Its notifications checkbox mirrors the "notizie" flag in the "Login"
 * preferences, and each click flips the box and stores the new value. The privacy, review and
 * share entries are each checked by the intent they start.
 */
package com.tormeno.miuristruzione.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.tormeno.miuristruzione.Host;
import com.tormeno.miuristruzione.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityOpzioniTest {

    @Test
    public void theNotificationsBoxSwitchesTopicNotizieAndTheLinksOpen() {
        // The preferences are read directly, so the test sees what the box wrote.
        SharedPreferences login = RuntimeEnvironment.getApplication().getSharedPreferences("Login", Context.MODE_PRIVATE);
        Activity activity = Host.start(activityOpzioni.class, null);
        CheckBox box = activity.findViewById(R.id.switchNotizie);
        // Nothing is stored yet, and the box still starts checked.
        assertTrue("on unless turned off", box.isChecked());

        box.performClick();
        // Each read uses the opposite value as its default: true here, false on the next read. A
        // passing assertion therefore proves that a value was stored, not that the default came
        // back.
        assertFalse(login.getBoolean("notizie", true));
        box.performClick();
        assertTrue(login.getBoolean("notizie", false));

        activity.findViewById(R.id.privacy).performClick();
        assertEquals(activity.getString(R.string.app_url_privacy), shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.review).performClick();
        assertEquals("market://details?id=com.tormeno.miuristruzione", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.share).performClick();
        // Share starts a chooser; the ACTION_SEND inside it is read from EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Ti consiglio Miur Istruzione"));
    }
}
