package com.tormeno.miuristruzione.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tormeno.miuristruzione.activity.activityErrore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void checkConnettivityIsTrueWithoutANetworkOrWithOneNotConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertFalse(main.checkConnettivity(app));

        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertTrue(main.checkConnettivity(app));

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertTrue(main.checkConnettivity(app));
    }

    @Test
    public void openWebLinkCountsEachVisit() {
        Activity activity = Robolectric.buildActivity(activityErrore.class).setup().get();
        for (int visit = 1; visit <= 4; visit++) {
            main.openWebLink(activity, activity, "https://www.istruzione.it/" + visit);
            assertEquals(visit, app.getSharedPreferences("Login", Context.MODE_PRIVATE).getInt("u_visitCount", 0));
            assertEquals("https://www.istruzione.it/" + visit, shadowOf(activity).getNextStartedActivity().getDataString());
        }
    }
}
