/*
 * Runs AleaService's wallpaper engine against a fake SurfaceHolder that draws into a 120x240
 * bitmap and counts posted frames, with native graphics so the pixels are real. engineFor stores
 * the GIF path under my_prefs/filepath, then creates the engine and gives it the surface in the
 * order the system would. The tests advance the main looper's clock to see which frames are drawn
 * while the engine is visible, that hiding or destroying it stops drawing, and that a missing file
 * leaves one black frame.
 */
package com.velnedor.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The live wallpaper engine animates the GIF stored in my_prefs/filepath while it is visible. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AleaServiceTest {

    // The wallpaper's surface: a bitmap the engine draws on, counting the frames it posts.
    static class Surface120x240 implements SurfaceHolder {
        /**
         * Every canvas the engine locks draws into this same bitmap, so it holds whatever was
         * drawn last.
         */
        final Bitmap pixels = Bitmap.createBitmap(120, 240, Bitmap.Config.ARGB_8888);
        /**
         * Goes up on each unlockCanvasAndPost; the tests read it as the number of frames drawn.
         */
        int posted;

        public Canvas lockCanvas() { return new Canvas(pixels); }
        public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        public void unlockCanvasAndPost(Canvas canvas) { posted++; }
        public void addCallback(Callback callback) { }
        public void removeCallback(Callback callback) { }
        public boolean isCreating() { return false; }
        public void setType(int type) { }
        public void setFixedSize(int width, int height) { }
        public void setSizeFromLayout() { }
        public void setFormat(int format) { }
        public void setKeepScreenOn(boolean screenOn) { }
        /**
         * Reports the same 120x240 size as the bitmap.
         */
        public Rect getSurfaceFrame() { return new Rect(0, 0, 120, 240); }
        public Surface getSurface() { return null; }

        /**
         * The middle pixel of the 120x240 bitmap.
         */
        int centre() { return pixels.getPixel(60, 120); }
    }

    private static WallpaperService.Engine engineFor(String path, Surface120x240 surface) {
        AleaService service = Robolectric.buildService(AleaService.class).create().get();
        // commit writes synchronously, so the path is stored before onCreateEngine runs.
        service.getSharedPreferences("my_prefs", Context.MODE_PRIVATE).edit().putString("filepath", path).commit();
        WallpaperService.Engine engine = service.onCreateEngine();
        // onCreate and then onSurfaceCreated, as the system calls them, before any visibility
        // change.
        engine.onCreate(surface);
        engine.onSurfaceCreated(surface);
        return engine;
    }

    @Test
    public void drawsTheStoredGifsFramesWhileVisible() throws Exception {
        String gif = new File("stubs/gifs/aurora.gif").getAbsolutePath();
        byte[] bytes = Files.readAllBytes(new File(gif).toPath());
        // BitmapFactory decodes only the GIF's first frame, which gives the reference colour for
        // the checks below.
        Bitmap first = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        Surface120x240 surface = new Surface120x240();
        WallpaperService.Engine engine = engineFor(gif, surface);

        engine.onVisibilityChanged(true);
        // The first draw is queued on the main looper, so nothing is posted until the looper
        // idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, surface.posted);
        assertEquals(first.getPixel(32, 32), surface.centre());

        // aurora.gif holds two frames of 500 ms each
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, surface.posted);
        // 500 ms later the second frame is drawn and the centre colour changes.
        assertNotEquals(first.getPixel(32, 32), surface.centre());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Another 500 ms wraps back to the first frame.
        assertEquals(first.getPixel(32, 32), surface.centre());
        int drawn = surface.posted;

        engine.onVisibilityChanged(false);
        // Five hidden seconds would be ten frames if drawing went on, so the count must not move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(drawn, surface.posted);

        engine.onVisibilityChanged(true);
        // Destroying straight after becoming visible, before the looper runs, must drop the queued
        // draw as well as any later ones.
        engine.onDestroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(drawn, surface.posted);
    }

    @Test
    public void aMissingFileLeavesTheWallpaperBlack() {
        Surface120x240 surface = new Surface120x240();
        WallpaperService.Engine engine = engineFor("/nonexistent/temp1.gif", surface);
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // One frame is still posted, it is black, and nothing else is drawn over five seconds.
        assertEquals(1, surface.posted);
        assertEquals(Color.BLACK, surface.centre());
    }
}
