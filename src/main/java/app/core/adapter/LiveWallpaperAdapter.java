package app.core.adapter;

import android.content.Context;
import android.content.Intent;

import app.model.GifItem;
import app.util.AppConfig;

import com.velnedor.Activities.HomeActivity;
import com.velnedor.ViewActivities.GIFViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The GIF grid. A tap hands the grid's list to GIFViewActivity through the static gifItems and
 * adapter, and opens it with "position" and "type" (1 = grid, 2 = favourites).
 */
public class LiveWallpaperAdapter extends GridAdapter<GifItem> {

    public static List<GifItem> gifItems = new ArrayList<>();
    public static ImagePagerAdapter adapter = new ImagePagerAdapter(new ArrayList<String>());

    public int type;

    public LiveWallpaperAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public String imageUrl(GifItem item) {
        return AppConfig.gifBaseUrl + item.gifUrl;
    }

    @Override
    public void open(int position) {
        gifItems = new ArrayList<>(items);
        List<String> urls = new ArrayList<>();
        for (GifItem item : gifItems) {
            urls.add(imageUrl(item));
        }
        adapter = new ImagePagerAdapter(urls);
        HomeActivity.selectedIndex = position;
        Intent intent = new Intent(context, GIFViewActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
