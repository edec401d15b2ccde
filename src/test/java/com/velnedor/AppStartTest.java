/*
 * Checks the launch path: once set up, SplashActivity starts HomeActivity and finishes, and a
 * HomeActivity built from that same intent shows the app title.
 */
package com.velnedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.velnedor.Activities.HomeActivity;
import com.velnedor.Activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashOpensHomeWhichShowsTheWallpapers() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The started intent is inspected without being run; isFinishing then shows the splash
        // closed itself after starting home.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertEquals("Wallpapers", ((TextView) home.findViewById(R.id.applicationtitletv)).getText().toString());
    }
}
