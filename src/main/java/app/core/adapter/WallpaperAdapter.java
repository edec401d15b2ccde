package app.core.adapter;

import android.content.Context;
import android.content.Intent;

import app.model.ImageItem;
import app.util.AppConfig;

import com.velnedor.Activities.HomeActivity;
import com.velnedor.ViewActivities.WallpaperViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallpaper grid. A tap hands the grid's list to WallpaperViewActivity through the static
 * images and adapter, and opens it with "position" and "type" (1 = grid, 2 = favourites).
 */
public class WallpaperAdapter extends GridAdapter<ImageItem> {

    public static List<ImageItem> images = new ArrayList<>();
    public static ImagePagerAdapter adapter = new ImagePagerAdapter(new ArrayList<String>());

    public int type;

    public WallpaperAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public String imageUrl(ImageItem item) {
        return AppConfig.imageBaseUrl + item.imageUrl;
    }

    @Override
    public void open(int position) {
        images = new ArrayList<>(items);
        List<String> urls = new ArrayList<>();
        for (ImageItem item : images) {
            urls.add(imageUrl(item));
        }
        adapter = new ImagePagerAdapter(urls);
        HomeActivity.selectedIndex = position;
        Intent intent = new Intent(context, WallpaperViewActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
