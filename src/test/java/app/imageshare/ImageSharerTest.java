package app.imageshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.velnedor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageSharerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ImageSharer sharer = new ImageSharer(activity, "Velnedor", "Shared from Velnedor");

    private static Bitmap bitmap() {
        return Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
    }

    /** The task runs in the background: idle the main looper until it has posted its result. */
    private void awaitTask() throws InterruptedException {
        for (int i = 0; i < 200 && (sharer.pd == null || sharer.pd.isShowing()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("task did not finish", sharer.pd != null && !sharer.pd.isShowing());
    }

    @Test
    public void saveWritesPngIntoTheFolderAndSaysSo() throws Exception {
        sharer.setImage(bitmap(), "1");
        awaitTask();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Velnedor").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Image_\\d+\\.png"));
        assertTrue(saved[0].length() > 0);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
        assertEquals(activity.getString(R.string.msg_save_image), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareStartsAChooserWithTheImage() throws Exception {
        sharer.setImage(bitmap(), "2");
        awaitTask();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Shared from Velnedor", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("content://com.velnedor.com.velnedor.provider/external_cache/Velnedor.png",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertTrue(new File(activity.getExternalCacheDir(), "Velnedor.png").length() > 0);
    }

    @Test
    public void nullBitmapShowsToastAndStartsNothing() {
        sharer.setImage(null, "2");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowToast.getLatestToast());
        assertNull(sharer.pd);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
