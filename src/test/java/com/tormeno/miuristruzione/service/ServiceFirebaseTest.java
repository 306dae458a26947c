package com.tormeno.miuristruzione.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.messaging.RemoteMessage;
import com.tormeno.miuristruzione.activity.activityStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ServiceFirebaseTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aMessagePostsANotificationThatOpensTheStartWithItsData() {
        serviceFirebase service = Robolectric.setupService(serviceFirebase.class);
        service.onMessageReceived(new RemoteMessage("Nuova circolare", "Iscrizioni aperte", Map.of("id", "7")));

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Nuova circolare", shadowOf(notification).getContentTitle().toString());
        assertEquals("Iscrizioni aperte", shadowOf(notification).getContentText().toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(activityStart.class.getName(), opens.getComponent().getClassName());
        assertEquals("7", opens.getStringExtra("id"));

        // A second message before the first is tapped: its notification opens with its own data
        service.onMessageReceived(new RemoteMessage("Avviso", "Scadenza", Map.of("id", "8")));
        notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("8", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("id"));
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
    }

    @Test
    public void aNewTokenSubscribesAgainAsThePreferencesSay() {
        SharedPreferences login = app.getSharedPreferences("Login", Context.MODE_PRIVATE);
        login.edit().putBoolean("notizie", false).apply();
        Robolectric.setupService(serviceFirebase.class).onNewToken("token");
        assertTrue(login.getBoolean("global", false));
        assertFalse(login.getBoolean("notizie", true));
    }
}
