package app.wallpapers.adapters;

import app.core.adapter.ImagePagerAdapter;
import app.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

/** The trending grid's list, which TrendingWallpaperViewActivity reads from items and adapter. */
public class WallpaperAdapter2 {

    /**
     * Static holder, written by WallpaperAdapter.handOn when the tapped grid's viewer is
     * TrendingWallpaperViewActivity.
     */
    public static List<ImageItem> items = new ArrayList<>();
    public static ImagePagerAdapter adapter = new ImagePagerAdapter(new ArrayList<String>());
}
