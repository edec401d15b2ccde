/*
 * Opens EditActivity on a local image URL and checks that effect thumbnails set and clear the
 * colour filter of imageGallery; only the filter is inspected, not the image.
 */
package com.velnedor.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.velnedor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    private EditActivity open() {
        Intent intent = new Intent().putExtra("FINAL_URI", "http://127.0.0.1:1/images/x.png");
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void effectThumbnailFiltersTheBaseImage() {
        EditActivity activity = open();
        // Opening the effects panel binds the effect list; idling lets layout create its view
        // holders.
        activity.findViewById(R.id.btnimageeffects).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, EditActivity.lnr_control_effects.getVisibility());
        // EffectClickListener's presets hold a matrix at position 1, so a filter is set; position
        // 0 is null and clears it.
        activity.mRecyclerView_count_effect.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertNotNull(activity.imageGallery.getColorFilter());
        activity.mRecyclerView_count_effect.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNull(activity.imageGallery.getColorFilter());
    }
}
