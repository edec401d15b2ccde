package com.velnedor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * Push messages reach the app as Google Play services hands them on: an ordered c2dm broadcast to the receivers
 * of firebase-messaging (FirebaseInstanceIdReceiver) and OneSignal 3.x (GcmBroadcastReceiver).
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notificationManager = app.getSystemService(NotificationManager.class);

    // Sends the message as an ordered broadcast; true once every receiver, and the work it waits for, has finished.
    private AtomicBoolean deliver(Intent message) {
        AtomicBoolean finished = new AtomicBoolean();
        // The push receivers filter on the c2dm action and on a category naming this package.
        // "from" names the sender.
        message.setAction("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()).putExtra("from", "1234");
        // The final receiver runs only after every other receiver has finished, unless the
        // broadcast is aborted.
        app.sendOrderedBroadcast(message, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finished.set(true);
            }
        }, null, Activity.RESULT_OK, null, null);
        return finished;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 s. idle() runs only tasks already due and never
        // moves the clock.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void fcmMessageWithNotificationBodyPostsItDataOnlyPostsNone() throws Exception {
        // firebase-messaging binds to the service that the manifest declares for MESSAGING_EVENT.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Binding to that component hands back this service's binder, so firebase-messaging
        // reaches the instance built above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyFirebaseMessagingService.class),
                service.onBind(new Intent("com.google.firebase.MESSAGING_EVENT")));

        // A data-only message with no gcm.n keys must post nothing.
        waitFor(deliver(new Intent().putExtra("google.message_id", "0:1").putExtra("wallpaper", "42"))::get);
        assertEquals(0, shadowOf(notificationManager).size());

        // "gcm.n.e" set to 1 marks a notification message with a title and a body.
        waitFor(deliver(new Intent().putExtra("google.message_id", "0:2").putExtra("gcm.n.e", "1")
                .putExtra("gcm.n.title", "New").putExtra("gcm.n.body", "Fresh wallpapers this week"))::get);
        assertEquals(1, shadowOf(notificationManager).size());
        Notification posted = shadowOf(notificationManager).getAllNotifications().get(0);
        assertEquals("Wallpapers Collection", posted.getChannelId());
        assertEquals("Fresh wallpapers this week", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void oneSignalPushIsShownUnderTheAppName() throws Exception {
        // The returned flag is ignored because the final receiver never runs here, as noted below.
        deliver(new Intent().putExtra("google.message_id", "0:3").putExtra("pri", "10")
                .putExtra("title", "New").putExtra("alert", "Fresh wallpapers this week")
                .putExtra("custom", "{\"i\":\"0c1ee0d5-8f1a-4a55-9d4e-3c0b0d2f5e11\"}"));
        // OneSignal's receiver takes the push and stops the broadcast (under Robolectric the final receiver is then
        // skipped too): it starts the extender with the payload as "json_payload", and the system runs the service.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent work = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(app, NotificationExtenderExample.class), work.getComponent());
        // Runs onStartCommand with flags 0 and start id 1, standing in for the system starting the
        // service.
        Robolectric.buildService(NotificationExtenderExample.class, work).create().startCommand(0, 1);
        waitFor(() -> shadowOf(notificationManager).size() > 0);

        assertEquals(1, shadowOf(notificationManager).size());
        Notification posted = shadowOf(notificationManager).getAllNotifications().get(0);
        // The title is the app name, not the "title" extra that was sent.
        assertEquals(app.getString(R.string.app_name), posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Fresh wallpapers this week", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
