package com.velnedor.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.velnedor.Activities.HomeActivity;
import com.velnedor.Activities.SplashActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starting the app from its launcher, and waiting for the server's answers. */
final class Screens {

    private Screens() {
    }

    static HomeActivity startHome() {
        // Home is built from the splash's own intent, so its extras match a real launch.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return open(HomeActivity.class, shadowOf(splash).getNextStartedActivity());
    }

    // Starts the screen that an activity asked for.
    static <T extends Activity> T open(Class<T> screen, Intent started) {
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    // Runs the main looper until the server's answers have arrived.
    static void await(BooleanSupplier done) throws InterruptedException {
        // Runs at most 200 rounds of 25 ms, about five seconds. Idling runs answers posted to the
        // main looper, and sleeping lets the server reply.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue("no answer from the server stand-in", done.getAsBoolean());
    }
}
