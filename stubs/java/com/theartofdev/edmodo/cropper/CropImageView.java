// Stand-in for the android-image-cropper library (not available here): only the members the app uses.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.ImageView;

/** Shows a bitmap with a movable crop window (kept in bitmap coordinates). */
public class CropImageView extends ImageView {

    public enum Guidelines { OFF, ON_TOUCH, ON }

    /** Outcome of a crop: the saved image Uri or the error. */
    public static class CropResult {
        public final Uri uri;
        public final Exception error;

        public CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final Rect window = new Rect();
    private Bitmap bitmap;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private boolean touching;
    private float lastX;
    private float lastY;

    /**
     * Unlike the library's view, which is a FrameLayout with a separate crop overlay, this class
     * is itself an ImageView and draws the overlay in onDraw.
     */
    public CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
        shadePaint.setColor(0x99000000);
    }

    /** Shows the bitmap and resets the crop window to its central 80%. */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        if (bm == null) {
            window.setEmpty();
        } else {
            int w = bm.getWidth();
            int h = bm.getHeight();
            window.set(w / 10, h / 10, w - w / 10, h - h / 10);
        }
        invalidate();
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public Guidelines getGuidelines() {
        return guidelines;
    }

    /** The crop window in bitmap coordinates (a copy). */
    public Rect getCropRect() {
        return new Rect(window);
    }

    /** The bitmap cut to the crop window, or null when there is no bitmap. */
    public Bitmap getCroppedImage() {
        if (bitmap == null || window.isEmpty()) {
            return null;
        }
        // Cut straight from the bitmap with no rotation or flip, since this class supports
        // neither.
        return Bitmap.createBitmap(bitmap, window.left, window.top, window.width(), window.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || window.isEmpty()) {
            return;
        }
        RectF r = new RectF(window);
        getImageMatrix().mapRect(r);
        r.offset(getPaddingLeft(), getPaddingTop());
        float w = getWidth();
        float h = getHeight();
        canvas.drawRect(0, 0, w, r.top, shadePaint);
        canvas.drawRect(0, r.bottom, w, h, shadePaint);
        canvas.drawRect(0, r.top, r.left, r.bottom, shadePaint);
        canvas.drawRect(r.right, r.top, w, r.bottom, shadePaint);
        canvas.drawRect(r, framePaint);
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && touching)) {
            float dx = r.width() / 3f;
            float dy = r.height() / 3f;
            for (int i = 1; i <= 2; i++) {
                canvas.drawLine(r.left + dx * i, r.top, r.left + dx * i, r.bottom, framePaint);
                canvas.drawLine(r.left, r.top + dy * i, r.right, r.top + dy * i, framePaint);
            }
        }
    }

    /** A one-finger drag moves the window, clamped to the bitmap bounds. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            // A drag only moves the window and keeps its size; the library's crop window can also
            // be resized by dragging its edges and corners.
            case MotionEvent.ACTION_MOVE:
                float[] d = {event.getX() - lastX, event.getY() - lastY};
                Matrix inverse = new Matrix();
                if (getImageMatrix().invert(inverse)) {
                    inverse.mapVectors(d);
                }
                int dx = Math.round(d[0]);
                int dy = Math.round(d[1]);
                // Only consume movement that was applied, so slow drags still add up.
                int nx = Math.max(0, Math.min(window.left + dx, bitmap.getWidth() - window.width()));
                int ny = Math.max(0, Math.min(window.top + dy, bitmap.getHeight() - window.height()));
                if (nx != window.left) {
                    lastX = event.getX();
                }
                if (ny != window.top) {
                    lastY = event.getY();
                }
                window.offsetTo(nx, ny);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
