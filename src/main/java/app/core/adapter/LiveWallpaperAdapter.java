/*
 * Binds the generic grid to GIF items: an item's URL is its path appended to AppConfig.gifBaseUrl.
 * A tap stores the list snapshot and its pager in this class's static fields.
 */
package app.core.adapter;

import android.content.Context;

import app.model.GifItem;
import app.util.AppConfig;

import com.velnedor.ViewActivities.GIFViewActivity;

import java.util.ArrayList;
import java.util.List;

/** The GIF grid; GIFViewActivity reads the tapped grid's list from gifItems and adapter. */
public class LiveWallpaperAdapter extends GridAdapter<GifItem> {

    /**
     * Replaced, not extended, by every tap in any GIF grid, so the most recent tap decides what
     * the viewer reads.
     */
    public static List<GifItem> gifItems = new ArrayList<>();
    public static ImagePagerAdapter adapter = new ImagePagerAdapter(new ArrayList<String>());

    public LiveWallpaperAdapter(Context context, int type) {
        super(context, type, GIFViewActivity.class);
    }

    @Override
    public String imageUrl(GifItem item) {
        return AppConfig.gifBaseUrl + item.gifUrl;
    }

    @Override
    public void handOn(List<GifItem> list, ImagePagerAdapter pager) {
        gifItems = list;
        adapter = pager;
    }
}
