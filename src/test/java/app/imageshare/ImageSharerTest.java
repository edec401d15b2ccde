/*
 * Checks that ImageSharer handed a null bitmap only reports it: a toast appears, no progress
 * dialog is created and no activity is started.
 */
package app.imageshare;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageSharerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ImageSharer sharer = new ImageSharer(activity, "Velnedor", "Shared from Velnedor");

    @Test
    public void nullBitmapShowsToastAndStartsNothing() {
        sharer.setImage(null, "2");
        // Drains the main looper so any posted toast or start has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowToast.getLatestToast());
        assertNull(sharer.pd);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
