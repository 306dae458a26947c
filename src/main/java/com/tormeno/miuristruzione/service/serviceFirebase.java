/*
 * Receives Firebase Cloud Messaging pushes, shows each one as a notification that opens
 * activityStart, and keeps topic subscriptions in step with flags in the "Login" shared
 * preferences. When a new token arrives, the service subscribes again to "global" and, unless the
 * stored flag says otherwise, to "notizie". firebaseTopicUpdate is static so settings screens can
 * toggle a topic too. It saves the state under a preference key equal to the topic name, so the
 * flag that onNewToken reads is the one this method writes.
 */
package com.tormeno.miuristruzione.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tormeno.miuristruzione.R;
import com.tormeno.miuristruzione.activity.activityStart;

import java.util.Map;

public class serviceFirebase extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Title and body come from the message's notification part and the key/value pairs from
        // its data part; all three go to sendNotifica.
        String title= remoteMessage.getNotification().getTitle();
        String body=remoteMessage.getNotification().getBody();
        Map<String, String> data = remoteMessage.getData();
        sendNotifica(title, body, data);
    }

    @Override
    public void onNewToken(String s) {
        SharedPreferences sharedPrefs = getSharedPreferences("Login", MODE_PRIVATE);
        // The flag defaults to true, so a user who never changed the setting is subscribed to
        // news.
        boolean notizie = sharedPrefs.getBoolean("notizie", true);
        // The global topic is subscribed on every new token, whatever the stored preferences say.
        firebaseTopicUpdate(this, "global", true);
        if (notizie) {
            firebaseTopicUpdate(this, "notizie", true);
        }
    }

    /**
     * subscribeToTopic and unsubscribeFromTopic return asynchronous tasks, and the preference is
     * written without waiting for them to finish.
     */
    public static void firebaseTopicUpdate(Context mContext, String topic, boolean attiva){
        if(attiva){
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        } else{
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        }
        SharedPreferences.Editor edit=mContext.getSharedPreferences("Login", MODE_PRIVATE).edit();
        edit.putBoolean(topic, attiva);
        edit.apply();
    }
    private void sendNotifica(String title, String messageBody, Map<String, String> data) {
        Intent intent = new Intent(this, activityStart.class);
        // Each data pair becomes a string extra, so activityStart receives the push payload under
        // the same keys.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        // If activityStart is already in the task, the activities above it are cleared instead of
        // stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and notification id 0 are fixed, so each notification replaces the
        // previous one and FLAG_UPDATE_CURRENT gives the intent its data; FLAG_ONE_SHOT lets the
        // intent fire once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String channelId = "fcm_default_channel";
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher_round)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from Android 8.0. Creating a channel whose id already exists
        // does not change the importance the user set for it, so calling this on every message is
        // harmless.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "Channel human readable title", NotificationManager.IMPORTANCE_HIGH);
            if(notificationManager!=null){
                notificationManager.createNotificationChannel(channel);
            }
        }
        if(notificationManager!=null){
            notificationManager.notify(0, notificationBuilder.build());
        }
    }
}
