/*
 * Bitmap helpers: a downsampling resource decoder, snapshots of one or two views into a new
 * bitmap, and a scale-to-cover with a centre crop to a target size. Static lists and a table of
 * font file names are kept here as process-wide shared state.
 */
package app.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import app.model.IdHolder;

import java.util.ArrayList;

public class BitmapUtils {

    /**
     * Static mutable collections shared by every caller, with no synchronization.
     */
    public static ArrayList<IdHolder> holders = new ArrayList<>();
    public static android.graphics.Bitmap finalBitmap = null;
    public static ArrayList<Object> savedBitmaps = new ArrayList<>();
    public static String[] fontFiles = {"style1.ttf", "style2.ttf", "style3.ttf", "style4.TTF", "style5.ttf", "style6.ttf", "style7.ttf", "style8.ttf", "style9.ttf", "style10.ttf", "style11.ttf", "style12.ttf", "style13.ttf", "style14.ttf", "style15.ttf", "style16.ttf", "style17.ttf", "style19.ttf"};

    public static android.graphics.Bitmap decodeSampledBitmapFromResource(Resources resources, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions; no pixel memory is allocated and the returned
        // bitmap is null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        int height = options.outHeight;
        int width = options.outWidth;
        int sampleSize = 1;
        if ((height > reqHeight) || (width > reqWidth)) {
            // Takes the smaller of the two rounded ratios. Example: a 3000-high by 2000-wide image
            // with 1000x1000 requested gives 3 and 2, so 2.
            sampleSize = Math.round((float) height / reqHeight);
            int widthRatio = Math.round((float) width / reqWidth);
            if (sampleSize >= widthRatio) {
                sampleSize = widthRatio;
            }
        }
        // The decoder may round this down to a power of two.
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resources, resId, options);
    }


    // Draws the view into a new bitmap of the view's size
    public static android.graphics.Bitmap createBitmapFromView(View view) {
        Bitmap returnedBitmap = null;
        try {
            // A view not yet laid out has zero width or height, which makes createBitmap throw;
            // that is caught and null is returned.
            returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returnedBitmap);
            view.draw(canvas);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
        return returnedBitmap;
    }


    public static android.graphics.Bitmap createBitmapFromViews(View view, View view2) {
        Bitmap returnedBitmap = null;
        try {
            // Sized by the first view only; the second is drawn on top at the same origin, so any
            // part of it beyond the first view's bounds is clipped.
            returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returnedBitmap);
            view.draw(canvas);
            view2.draw(canvas);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
        return returnedBitmap;
    }


    // The size a wallpaper is fitted to: the wallpaper manager's desired minimum width and height.
    public static android.graphics.Point getCropSize(int width, int height) {
        return new android.graphics.Point(width, height);
    }

    // Scales the bitmap to cover the size, keeping its aspect ratio, and crops the centre.
    public static android.graphics.Bitmap cropToSize(android.graphics.Point size, Bitmap bitmap) {
        // Example: fitting 2000x2000 into 1080x1920 gives scale max(0.54, 0.96) = 0.96, a
        // 1920x1920 scaled bitmap, and a crop starting at x 420, y 0.
        float scale = Math.max((float) size.x / bitmap.getWidth(), (float) size.y / bitmap.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        return Bitmap.createBitmap(scaled, (scaled.getWidth() - size.x) / 2, (scaled.getHeight() - size.y) / 2, size.x, size.y);
    }
}
