/*
 * Shrinks the pages of a ViewPager according to their distance from the centre when scaling is
 * enabled; the centred page keeps full size.
 */
package app.wallpapers.transformers;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/** Page transformer of the viewers' pagers: the centred page is full size, its neighbours shrink. */
public class ScalePageTransformer implements ViewPager.PageTransformer {

    public ViewPager viewPager;
    public PagerAdapter adapter;
    /**
     * Off by default, so every page stays at full size until enableScaling(true) is called.
     */
    public boolean scalingEnabled;

    public ScalePageTransformer(ViewPager viewPager, PagerAdapter adapter) {
        this.viewPager = viewPager;
        this.adapter = adapter;
    }

    public void enableScaling(boolean enable) {
        scalingEnabled = enable;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        // position 0 is centred and ±1 is a full page away. For example, 0.5 gives 1 − 0.05 =
        // 0.95, and any offset of 1 or more gives 0.9.
        float scale = scalingEnabled ? 1f - 0.1f * Math.min(1f, Math.abs(position)) : 1f;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
