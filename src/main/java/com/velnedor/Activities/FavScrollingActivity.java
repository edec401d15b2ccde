/*
 * Builds the favourites screen: a two-page pager whose pages are rebuilt on each resume, each page
 * a three-column grid filled from the matching favourites store. onResume chooses the page to
 * show, replaces the pager's adapter, and then restores that page. The adapter's instantiateItem
 * loads the list for its position, fills a grid and shows an empty message when the list has no
 * entries.
 */
package com.velnedor.Activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.core.adapter.GridAdapter;
import app.core.adapter.LiveWallpaperAdapter;
import app.core.adapter.WallpaperAdapter;
import app.favorites.LiveWallFavorites;
import app.favorites.StoryFavorites;
import app.model.GifItem;
import app.model.ImageItem;

import com.velnedor.R;

import java.util.List;

/**
 * The favourites screen: page 0 holds the stored wallpapers (StoryFavorites), page 1 the stored
 * live wallpapers (LiveWallFavorites), each a grid in stored order. A tap opens the viewer with
 * type 2, whose remove menu removes that entry and reopens this screen. "position" picks the page.
 */
public class FavScrollingActivity extends AppCompatActivity {

    /**
     * Set once in onCreate. onResume checks whether it has an adapter yet, to tell the first
     * resume from a later return.
     */
    public ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_scrolling);
        setTitle(R.string.favorites);
        viewPager = findViewById(R.id.favpager);
    }

    // The lists are read again on every return, so a screen left below a viewer never shows, nor
    // lets the viewer remove by, a stale order.
    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume there is no adapter yet, so the page comes from the "position"
        // extra, or 0 if it is absent. Later resumes keep the page the user was on. For example,
        // an intent with position 1 opens on live wallpapers, and coming back from a viewer stays
        // there.
        int page = viewPager.getAdapter() == null ? getIntent().getIntExtra("position", 0) : viewPager.getCurrentItem();
        // A fresh adapter is set each time, so both pages are inflated and filled again from the
        // stores.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.wallpapers : R.string.livewalls);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The view itself is the page's key object, so a plain identity check is enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // The view is inflated without attaching, because it is added to the container by
                // hand below.
                View view = LayoutInflater.from(FavScrollingActivity.this).inflate(R.layout.fav_page, container, false);
                GridAdapter<?> adapter;
                if (position == 0) {
                    WallpaperAdapter wallpapers = new WallpaperAdapter(FavScrollingActivity.this, 2);
                    List<ImageItem> stored = new StoryFavorites().loadFavorites(FavScrollingActivity.this);
                    // A null store result leaves the grid empty, which then shows the empty
                    // message.
                    if (stored != null)
                        wallpapers.addAll(stored);
                    adapter = wallpapers;
                } else {
                    LiveWallpaperAdapter gifs = new LiveWallpaperAdapter(FavScrollingActivity.this, 2);
                    List<GifItem> stored = new LiveWallFavorites().loadFavorites(FavScrollingActivity.this);
                    if (stored != null)
                        gifs.addAll(stored);
                    adapter = gifs;
                }
                RecyclerView grid = view.findViewById(R.id.favgrid);
                grid.setLayoutManager(new GridLayoutManager(FavScrollingActivity.this, 3));
                grid.setAdapter(adapter);
                TextView empty = view.findViewById(R.id.favemptytv);
                empty.setText(position == 0 ? R.string.no_favorite_wallpapers : R.string.no_favorite_livewalls);
                // The count is read right after addAll, so it matches the list just loaded.
                empty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // The object is the page's view, so removing it from the container is all the
                // cleanup needed.
                container.removeView((View) object);
            }
        });
        // Setting an adapter puts the pager back on page 0, so the chosen page is applied after
        // setAdapter.
        viewPager.setCurrentItem(page);
    }
}
