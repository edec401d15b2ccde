/*
 * Click handler for one frame thumbnail: a tap plays the editor's click sound through the
 * adapter's context, then asks the EditActivity behind that same context to apply the frame at
 * this position.
 */
package core.editor.base;

import android.view.View;

import com.velnedor.Activities.EditActivity;

import core.editor.Utils;

// Puts the tapped frame over the canvas.
public class FrameClickListener implements View.OnClickListener {
    public EditActivity.FrameAdapter adapter;
    public int position;

    public FrameClickListener(EditActivity.FrameAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Utils.func_play_sound(adapter.context);
        ((EditActivity) adapter.context).setFrame(position);
    }
}
