/*
 * Sticker that paints a Drawable stretched to its own bounds, sizing itself from the drawable's
 * intrinsic size; dragging, tap selection, opacity and the selection border come from
 * ResizableView.
 */
package core.editor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.SeekBar;

// A picture (a smiley) on the sticker layer, at the drawable's own size.
public class DrawableSticker extends ResizableView {
    public Drawable drawable;

    /**
     * The parameter order differs from ResizableView's, with the selection panel before the
     * opacity panel; super receives each by name.
     */
    public DrawableSticker(Context context, Drawable drawable, SeekBar opacitySeekBar, LinearLayout selectionPanel, LinearLayout opacityPanel, LinearLayout framePanel) {
        super(context, opacitySeekBar, opacityPanel, selectionPanel, framePanel);
        this.drawable = drawable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize lets an EXACTLY spec win, caps the intrinsic size at an AT_MOST limit and
        // uses it as is when unspecified.
        setMeasuredDimension(resolveSize(drawable.getIntrinsicWidth(), widthMeasureSpec), resolveSize(drawable.getIntrinsicHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        // Called last so the selection border is drawn over the picture.
        super.onDraw(canvas);
    }
}
