/*
 * Base sticker view that turns raw touch events into dragging and tap selection and ties its alpha
 * to an opacity SeekBar. A drag shifts the view through its translation, leaving its layout
 * position unchanged; a tap that did not move calls performClick and then select, which swaps the
 * panels and makes this view the SeekBar's listener. deselect only clears the flag and redraws,
 * leaving panel visibility to its caller. Subclasses draw their content first and call
 * super.onDraw so the border lies on top.
 */
package core.editor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A sticker on the sticker layer: a drag moves it, a tap selects it. Selected, it shows a border and
 * the opacity panel in place of the main menu and the frame panel, and the slider sets its alpha.
 */
public class ResizableView extends View implements Selectable, SeekBar.OnSeekBarChangeListener {
    public SeekBar opacitySeekBar;
    public LinearLayout opacityPanel;
    public LinearLayout selectionPanel;
    public LinearLayout framePanel;
    public boolean selected = false;
    /**
     * Set once the finger passes the touch slop and kept until the next ACTION_DOWN, so later
     * small moves still drag.
     */
    public boolean moved;
    /**
     * Raw screen coordinates are used because moving the view would shift view-local coordinates
     * under the finger.
     */
    public float lastX;
    public float lastY;
    public Paint borderPaint = new Paint();

    public ResizableView(Context context, SeekBar opacitySeekBar, LinearLayout opacityPanel, LinearLayout selectionPanel, LinearLayout framePanel) {
        super(context);
        this.opacitySeekBar = opacitySeekBar;
        this.opacityPanel = opacityPanel;
        this.selectionPanel = selectionPanel;
        this.framePanel = framePanel;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4);
        borderPaint.setColor(Color.WHITE);
    }

    public void select() {
        selected = true;
        opacityPanel.setVisibility(VISIBLE);
        selectionPanel.setVisibility(GONE);
        framePanel.setVisibility(GONE);
        // Syncs the slider to the current alpha: alpha 0.5 with a max of 100 gives progress 50.
        opacitySeekBar.setProgress(Math.round(getAlpha() * opacitySeekBar.getMax()));
        // Replaces whatever listener the SeekBar had, so if several stickers share it only the
        // last selected one receives changes.
        opacitySeekBar.setOnSeekBarChangeListener(this);
        invalidate();
    }

    @Override
    public void deselect() {
        selected = false;
        invalidate();
    }

    public void selectedit_other() {
        deselect();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // Returning true on DOWN claims the gesture so the MOVE and UP events reach this view.
            case MotionEvent.ACTION_DOWN:
                moved = false;
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastX;
                float dy = event.getRawY() - lastY;
                // Example: with a slop of 8 px, dx 5 and dy 4 sum to 9 and start the drag. The sum
                // of absolute deltas triggers slightly earlier than a straight-line distance
                // would.
                if (moved || Math.abs(dx) + Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    moved = true;
                    setTranslationX(getTranslationX() + dx);
                    setTranslationY(getTranslationY() + dy);
                    // The anchor advances only when a move is applied, so movements under the slop
                    // accumulate against the DOWN point.
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A tap runs the click listener, which drops every selection; a sticker that was
                // not selected before the tap is then selected.
                if (!moved && isEnabled()) {
                    boolean wasSelected = selected;
                    performClick();
                    if (!wasSelected) {
                        select();
                    }
                }
                return true;
            default:
                // Other actions, such as CANCEL, are consumed without effect: they neither select
                // nor reset moved.
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selected) {
            // Inset by 2 px, half the 4 px stroke, so the whole border stays inside the view
            // bounds.
            canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, borderPaint);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser ignores programmatic setProgress calls such as the one in select; alpha is
        // progress over max, e.g. 50 of 100 gives 0.5.
        if (fromUser && selected) {
            setAlpha(progress / (float) seekBar.getMax());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
