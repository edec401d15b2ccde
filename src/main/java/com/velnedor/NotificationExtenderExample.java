/*
 * Restyles every OneSignal notification before it is shown, applying the default sound, red
 * lights, an accent color, launcher icons, and the app name as title and subtext.
 * onNotificationProcessing puts an extender into OverrideSettings and has OneSignal display the
 * notification with it. It then logs the resulting Android notification id.
 */
package com.velnedor;

import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import android.graphics.Color;
import android.support.v4.app.NotificationCompat;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationDisplayedResult;
import com.onesignal.OSNotificationReceivedResult;

public class NotificationExtenderExample extends NotificationExtenderService {
    public final int applyStyle(NotificationCompat.Builder builder) {
        // accent color 0x442669
        builder.setColor(0x442669);
        return R.mipmap.ic_launcher;
    }

    @Override
    public boolean onNotificationProcessing(OSNotificationReceivedResult notification) {
        OverrideSettings settings = new OverrideSettings();
        settings.extender = new NotificationCompat.Extender() {
            @Override
            public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                builder.setAutoCancel(true);
                builder.setSound(defaultSoundUri);
                builder.setAutoCancel(true);
                // The light blinks 800 ms on and 800 ms off.
                builder.setLights(Color.RED, 800, 800);

                applyStyle(builder);
                builder.setSmallIcon(R.mipmap.ic_launcher);
                // Replaces any title sent in the payload with the app name.
                builder.setContentTitle(getString(R.string.app_name));
                builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                builder.setSubText(getString(R.string.app_name) + " Notification");

                return builder;
            }
        };
        OSNotificationDisplayedResult result = displayNotification(settings);

        Log.d("OneSignalExample", "Notification displayed with id: " + result.androidNotificationId);

        // Returning true tells OneSignal the notification was handled here, so it skips its own
        // default display; displayNotification has already posted it.
        return true;
    }
}
