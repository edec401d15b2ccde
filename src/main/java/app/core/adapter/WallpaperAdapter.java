/*
 * Binds the grid to wallpaper items; an item's URL is AppConfig.imageBaseUrl plus its path. On a
 * tap, the list snapshot and pager go to one of two static holders. The holder is chosen by the
 * viewer class that is set on the adapter at that moment.
 */
package app.core.adapter;

import android.content.Context;

import app.model.ImageItem;
import app.util.AppConfig;
import app.wallpapers.adapters.WallpaperAdapter2;

import com.velnedor.ViewActivities.TrendingWallpaperViewActivity;
import com.velnedor.ViewActivities.WallpaperViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallpaper grid; WallpaperViewActivity reads the tapped grid's list from images and adapter,
 * TrendingWallpaperViewActivity from WallpaperAdapter2.
 */
public class WallpaperAdapter extends GridAdapter<ImageItem> {

    public static List<ImageItem> images = new ArrayList<>();
    public static ImagePagerAdapter adapter = new ImagePagerAdapter(new ArrayList<String>());

    public WallpaperAdapter(Context context, int type) {
        super(context, type, WallpaperViewActivity.class);
    }

    @Override
    public String imageUrl(ImageItem item) {
        return AppConfig.imageBaseUrl + item.imageUrl;
    }

    @Override
    public void handOn(List<ImageItem> list, ImagePagerAdapter pager) {
        // viewer can change after construction, and WallpapersFragment sets it per filter, so the
        // holder is chosen at tap time and not when the adapter is built.
        if (viewer == TrendingWallpaperViewActivity.class) {
            WallpaperAdapter2.items = list;
            WallpaperAdapter2.adapter = pager;
        } else {
            images = list;
            adapter = pager;
        }
    }
}
