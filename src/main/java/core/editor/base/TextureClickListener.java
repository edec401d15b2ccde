/*
 * Click handler for one texture thumbnail: a tap plays the click sound through the adapter's
 * context, then asks the EditActivity behind that context to apply the texture at this position
 * over the canvas.
 */
package core.editor.base;

import android.view.View;

import com.velnedor.Activities.EditActivity;

import core.editor.Utils;

// Puts the tapped texture over the canvas.
public class TextureClickListener implements View.OnClickListener {
    public EditActivity.TextureAdapter adapter;
    public int position;

    public TextureClickListener(EditActivity.TextureAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Utils.func_play_sound(adapter.context);
        ((EditActivity) adapter.context).setTexture(position);
    }
}
