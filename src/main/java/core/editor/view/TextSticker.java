/*
 * Text sticker that sizes, centres and paints its string on each draw. The setters only store
 * state and invalidate; onDraw derives the text size from the view's height and width, draws one
 * pass with the solid colour or a gradient, then, if a pattern is set, draws the same text again
 * with the tiled bitmap. Selection, dragging and opacity come from ResizableView.
 */
package core.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.velnedor.R;

/**
 * A line of text on the sticker layer, scaled to fit the view. The text can be filled with a
 * gradient (shader) and overlaid with a tiled pattern, each picked by its index in the tables below.
 */
public class TextSticker extends ResizableView {
    /**
     * Each entry is a start and end colour for the diagonal gradient; setShader indexes it
     * directly, so positions must be 0 to 2.
     */
    public static int[][] shaderColors = {{0xFFFF5722, 0xFFFFEB3B}, {0xFF2196F3, 0xFF00E676}, {0xFF9C27B0, 0xFFFF4081}};
    /**
     * Drawable ids of the tiles used by setPattern, indexed 0 to 3.
     */
    public static int[] patterns = {R.drawable.textures1, R.drawable.textures3, R.drawable.textures4, R.drawable.textures6};
    public String text = "";
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int[] shader = null;
    public BitmapShader pattern = null;

    public TextSticker(Context context, SeekBar opacitySeekBar, LinearLayout opacityPanel, LinearLayout selectionPanel, LinearLayout framePanel) {
        super(context, opacitySeekBar, opacityPanel, selectionPanel, framePanel);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void settext(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void settextcolor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void settypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidate();
    }

    public void setPattern(int position, boolean enabled) {
        // Cleared first so a call with enabled false removes any earlier pattern.
        pattern = null;
        if (enabled) {
            // The bitmap is decoded again on every enabled call; nothing here caches it.
            Bitmap tile = BitmapFactory.decodeResource(getResources(), patterns[position]);
            pattern = new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        invalidate();
    }

    public void setShader(int position, boolean enabled) {
        shader = enabled ? shaderColors[position] : null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // One paint serves both passes, so the pattern shader left from the previous draw must be
        // cleared before the colour pass.
        paint.setShader(null);
        // Start at half the height, then shrink proportionally if wider than 90% of the width: in
        // a 200×100 view, text measuring 300 at size 50 becomes 50×180/300 = 30.
        paint.setTextSize(getHeight() / 2f);
        float width = paint.measureText(text);
        if (width > getWidth() * 0.9f) {
            paint.setTextSize(paint.getTextSize() * getWidth() * 0.9f / width);
        }
        // ascent is negative and descent positive, so subtracting their mean centres the glyph
        // box: ascent -40 and descent 10 in a 100-high view give y = 50 + 15 = 65.
        float y = getHeight() / 2f - (paint.ascent() + paint.descent()) / 2f;
        if (shader != null) {
            // The gradient runs corner to corner and is rebuilt each draw so it follows the
            // current size; without one the paint's colour is used.
            paint.setShader(new LinearGradient(0, 0, getWidth(), getHeight(), shader[0], shader[1], Shader.TileMode.CLAMP));
        }
        canvas.drawText(text, getWidth() / 2f, y, paint);
        if (pattern != null) {
            // The second pass paints the tile over the first, so the colour or gradient shows
            // wherever the tile is transparent.
            paint.setShader(pattern);
            canvas.drawText(text, getWidth() / 2f, y, paint);
        }
        // Last, so the selection border covers the text.
        super.onDraw(canvas);
    }
}
