/*
 * Receives push messages, logs the sender and any data payload, and turns a message's notification
 * body into a local notification. showNotification creates a high-importance channel with red
 * lights and vibration on API 26 and later. It then builds an auto-cancelling notification on that
 * channel; tapping it opens a fixed web address in a viewer. Data-only messages are only logged.
 * Both methods catch and print every exception.
 */
package com.velnedor;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FCM Service";

    public final void showNotification(String message) {
        // A fixed id, so each new notification replaces the one still shown.
        final int NOTIFY_ID = 8;
        // One string serves as channel id, channel name and notification title.
        String NOTIFICATION_CHANNEL_ID = "Wallpapers Collection";
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://www.google.com/"));
            // FLAG_ONE_SHOT lets the intent fire only once; FLAG_IMMUTABLE is required when
            // targeting API 31 and later.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist only from API 26; on older versions the builder's sound and priority
            // settings apply instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                try {
                    // Creating a channel whose id already exists keeps its first importance,
                    // lights and vibration, but updates the description, so that field holds the
                    // latest message.
                    NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_ID, importance);
                    mChannel.setDescription(message);
                    mChannel.enableLights(true);
                    mChannel.setLightColor(Color.RED);
                    mChannel.enableVibration(true);
                    // Millisecond durations that alternate wait and vibrate, starting with a 100
                    // ms wait.
                    mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    mNotificationManager.createNotificationChannel(mChannel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            mBuilder.setContentTitle(NOTIFICATION_CHANNEL_ID);
            mBuilder.setContentText(message);
            mBuilder.setSmallIcon(R.drawable.logo);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo));
            // 16: auto-cancel flag
            mBuilder.setAutoCancel(true);
            mBuilder.setSound(soundUri);
            mBuilder.setColor(Color.parseColor("#00D20B"));
            mBuilder.setContentIntent(contentIntent);
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            // Priority only matters below API 26; from then on the channel's importance governs.
            mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {

            Log.d(TAG, "From: " + remoteMessage.getFrom());

            if (remoteMessage.getData().size() > 0) {
                Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            }

            // getNotification() is null for data-only messages. While the app is in the
            // background, the messaging library shows notification messages itself and does not
            // call this method.
            if (remoteMessage.getNotification() != null) {
                Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
                showNotification(remoteMessage.getNotification().getBody());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
