/*
 * A live wallpaper service whose engine decodes the GIF at the path stored in "my_prefs" under
 * "filepath" and paints its frames on the wallpaper surface. Becoming visible reloads the path if
 * it has changed and starts a draw loop on the main thread. Each draw paints one frame and
 * schedules the next after that frame's delay. Becoming hidden, losing the surface or being
 * destroyed clears the visible flag and removes the pending draw, which ends the loop.
 */
package com.velnedor.Utilities;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The live wallpaper that the GIF viewers' "Set as" opens: it animates the GIF whose path they
 * store in my_prefs/filepath, full screen, while the wallpaper is visible.
 */
public class AleaService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        // Every engine the system asks for gets its own GifEngine, with its own decoder and loop.
        return new GifEngine();
    }

    public class GifEngine extends Engine {

        /**
         * Built on the main looper, so load, draw and the lifecycle callbacks all run on one
         * thread and share the fields below without locking.
         */
        public final Handler handler = new Handler(Looper.getMainLooper());
        public SurfaceHolder holder;
        public String path;
        public GifDecoder decoder;
        /**
         * Checked by draw; once it is false, a draw that still runs returns without painting or
         * rescheduling.
         */
        public boolean visible;

        public final Runnable drawFrame = new Runnable() {
            @Override
            public void run() {
                draw();
            }
        };

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            holder = surfaceHolder;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            // Pending draws are removed before posting a new one, so repeated visibility changes
            // never leave two loops running.
            handler.removeCallbacks(drawFrame);
            if (visible) {
                // The path is reloaded on each show, so a GIF stored while the wallpaper was
                // hidden is picked up.
                load();
                handler.post(drawFrame);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
            super.onSurfaceDestroyed(surfaceHolder);
            visible = false;
            handler.removeCallbacks(drawFrame);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            visible = false;
            handler.removeCallbacks(drawFrame);
        }

        // Reads the GIF at the stored path when it has changed; without a readable GIF the
        // wallpaper stays black.
        public void load() {
            SharedPreferences prefs = getSharedPreferences("my_prefs", MODE_PRIVATE);
            String stored = prefs.getString("filepath", null);
            // An unchanged path keeps the current decoder, so showing the wallpaper again does not
            // decode the file again.
            if (stored == null || stored.equals(path)) {
                return;
            }
            path = stored;
            // The decoder is cleared before reading, so a failed or empty read leaves none and
            // draw paints black.
            decoder = null;
            File file = new File(path);
            try (FileInputStream in = new FileInputStream(file)) {
                StandardGifDecoder gif = new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()));
                // The decoder is kept only if it reports STATUS_OK and at least one frame.
                if (gif.read(in, (int) file.length()) == GifDecoder.STATUS_OK && gif.getFrameCount() > 0) {
                    decoder = gif;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Draws the next frame scaled to fill the surface (black without a GIF), then schedules
        // the one after it.
        public void draw() {
            if (!visible || holder == null) {
                return;
            }
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.BLACK);
                if (decoder != null) {
                    // advance moves to the next frame, wrapping at the end, before getNextFrame
                    // renders it.
                    decoder.advance();
                    Bitmap frame = decoder.getNextFrame();
                    if (frame != null) {
                        // Takes the larger of the two scales so the frame covers the whole surface
                        // and is centred, cropping the overflow. For a 1080x1920 canvas and a
                        // 480x270 frame, the scales are 2.25 and about 7.11, so 7.11 is used: the
                        // frame becomes about 3413 wide, with left near -1167 and top 0.
                        float scale = Math.max(canvas.getWidth() / (float) frame.getWidth(), canvas.getHeight() / (float) frame.getHeight());
                        float left = (canvas.getWidth() - frame.getWidth() * scale) / 2;
                        float top = (canvas.getHeight() - frame.getHeight() * scale) / 2;
                        canvas.drawBitmap(frame, null, new RectF(left, top, left + frame.getWidth() * scale, top + frame.getHeight() * scale), null);
                        frame.recycle();
                    }
                }
                holder.unlockCanvasAndPost(canvas);
            }
            if (decoder != null) {
                // The next frame waits at least 20 ms, so a GIF with zero delays runs at no more
                // than 50 frames a second. With no decoder, no further draw is scheduled.
                handler.postDelayed(drawFrame, Math.max(decoder.getNextDelay(), 20));
            }
        }
    }
}
