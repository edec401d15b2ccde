package core.editor.base;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;

import com.velnedor.Activities.EditActivity;

import core.editor.Utils;

/**
 * Applies effect number position to the base image as a colour filter: 0 is the original, 1 to 16
 * are the presets below (thumbnails effect1 to effect16).
 */
public class EffectClickListener implements View.OnClickListener {
    // Per effect: saturation, then red, green and blue scale, then an offset added to each channel.
    public static final float[][] presets = {
            null,                           // 0 original
            {0f, 1f, 1f, 1f, 0f},           // 1 grayscale
            {0f, 1f, 0.85f, 0.65f, 20f},    // 2 sepia
            {1f, -1f, -1f, -1f, 255f},      // 3 invert
            {2f, 1f, 1f, 1f, 0f},           // 4 vivid
            {0.4f, 1f, 1f, 1f, 0f},         // 5 faded
            {1f, 1f, 1f, 1f, 40f},          // 6 brighter
            {1f, 0.7f, 0.7f, 0.7f, 0f},     // 7 darker
            {1f, 1.4f, 1.4f, 1.4f, -51f},   // 8 more contrast
            {1f, 0.6f, 0.6f, 0.6f, 51f},    // 9 less contrast
            {1f, 1.3f, 0.9f, 0.9f, 0f},     // 10 red tint
            {1f, 0.9f, 1.3f, 0.9f, 0f},     // 11 green tint
            {1f, 0.9f, 0.9f, 1.3f, 0f},     // 12 blue tint
            {1f, 1.2f, 1.05f, 0.8f, 0f},    // 13 warm
            {1f, 0.8f, 1.05f, 1.2f, 0f},    // 14 cool
            {0f, 1.5f, 1.5f, 1.5f, -64f},   // 15 hard black and white
            {0f, 0.6f, 0.85f, 1.1f, 0f},    // 16 blue monochrome
    };
    /**
     * Must hold the EditActivity.EffectAdapter whose context is an EditActivity, because onClick
     * casts it.
     */
    public EditActivity.EffectAdapter adapter;
    public int position;

    public EffectClickListener(EditActivity.EffectAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        EditActivity activity = (EditActivity) adapter.context;
        Utils.func_play_sound(activity);
        // Position must be 0 to 16, or the lookup throws. Only entry 0 is null, and it removes the
        // filter.
        float[] p = presets[position];
        if (p == null) {
            activity.imageGallery.clearColorFilter();
            return;
        }
        ColorMatrix matrix = new ColorMatrix();
        // The saturation step comes first, and postConcat applies the scale and offset to its
        // result. For sepia, a grey 100 becomes red 100 + 20 = 120, green 85 + 20 = 105 and blue
        // 65 + 20 = 85. The offset is in 0 to 255 units, so invert gives 255 - x. Alpha passes
        // unchanged.
        matrix.setSaturation(p[0]);
        matrix.postConcat(new ColorMatrix(new float[]{
                p[1], 0, 0, 0, p[4],
                0, p[2], 0, 0, p[4],
                0, 0, p[3], 0, p[4],
                0, 0, 0, 1, 0}));
        activity.imageGallery.setColorFilter(new ColorMatrixColorFilter(matrix));
    }
}
