/*
 * Shows a swipeable full-screen pager over the shared GIF list in LiveWallpaperAdapter, with a
 * banner ad, a favourite toggle and a popup menu that favourites, downloads, shares or sets the
 * current GIF as a live wallpaper. Every action looks up its item by the pager's current index in
 * LiveWallpaperAdapter.gifItems and builds the address from AppConfig.gifBaseUrl plus that item's
 * gifUrl. Downloads run on AsyncTasks: SaveGifTask stores the bytes in an app-named folder on
 * external storage, while WallpaperTask and ShareGifTask write a temporary file in Downloads,
 * record its path under "filepath" in "my_prefs", then open the live wallpaper picker or a share
 * chooser. Favourites are read fresh from LiveWallFavorites on every check.
 */
package com.velnedor.ViewActivities;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import app.core.Utils;
import app.core.adapter.LiveWallpaperAdapter;
import app.wallpapers.transformers.ScalePageTransformer;

import app.favorites.LiveWallFavorites;
import app.model.GifItem;
import app.util.AppConfig;
import app.util.AppPreferences;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.velnedor.Activities.FavScrollingActivity;
import com.velnedor.Activities.HomeActivity;
import com.velnedor.Activities.SplashActivity;
import com.velnedor.R;
import com.velnedor.Utilities.AleaService;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Views, the favourites store and the preferences editor are kept as fields so the listeners and
 * inner tasks set up in onCreate can reach them; gifUrl and gifName are staging fields that the
 * download handlers fill just before creating a SaveGifTask.
 */
public class GIFViewActivity extends AppCompatActivity {

    /**
     * position is the starting page from the intent, default 0; type picks the menu, where 1 shows
     * the normal popup, 2 the removal popup, and any other value shows no popup at all.
     */
    public int position, type;
    public ViewPager viewPager;
    public ScalePageTransformer pageTransformer;
    public ImageView menuButton, gifDownloadButton, favoriteButton, setWallpaperButton, closeButton;
    public TextView nameText, downloadText;
    public LinearLayout bottomLayout;
    public ImageView backgroundImage, downloadButton;
    public String gifUrl, gifName;
    public LiveWallFavorites favoriteDb;
    public SharedPreferences prefs;
    /**
     * The editor is created once in onCreate and reused by both file tasks to store the latest
     * temporary GIF path under "filepath".
     */
    public SharedPreferences.Editor prefsEditor;

    @Override
    public void onBackPressed() {
        // The static HomeActivity flag is cleared before leaving so the home screen sees false on
        // return; finish ends this screen directly instead of calling super.
        HomeActivity.showWallpapersOnRestart = false;
        ActivityStateHelper.reset();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_view);
        bottomLayout = findViewById(R.id.bottomll);
        RelativeLayout topLayout = findViewById(R.id.toprl);
        downloadButton = findViewById(R.id.downloadiv);
        // Only one banner network is used: AdMob when AppConfig.useAdMob is set, otherwise an
        // Audience Network banner, and both go into the same ad_layout container.
        if (AppConfig.useAdMob) {
            // Any failure while building the AdMob banner is only printed, so the screen still
            // opens without an ad.
            try {
                LinearLayout linearLayout = findViewById(R.id.ad_layout);

                com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this);
                adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                adView.setAdUnitId(AppConfig.adMobBannerId);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                linearLayout.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AdView adView = new AdView(this, AppConfig.facebookBannerId, AdSize.BANNER_HEIGHT_50);
            LinearLayout adContainer = findViewById(R.id.ad_layout);
            // The Audience Network banner is added and loaded only when the layout has an
            // ad_layout container; otherwise it is created and then dropped.
            if (adContainer != null) {
                adContainer.addView(adView);
                // All four callbacks are empty, so load errors and clicks have no effect on this
                // screen.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onError(com.facebook.ads.Ad ad, AdError adError) {
                        // Ad error callback
                    }

                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {
                        // Ad loaded callback
                    }

                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {
                        // Ad clicked callback
                    }

                    @Override
                    public void onLoggingImpression(com.facebook.ads.Ad ad) {
                        // Ad impression logged callback
                    }
                });

                // Request an ad
                adView.loadAd();
            }
        }
        favoriteDb = new LiveWallFavorites();
        prefs = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Write access is requested up front; onCreate carries on at once and the answer arrives
        // later in onRequestPermissionsResult.
        checkStoragePermission();
        position = getIntent().getIntExtra("position", 0);
        type = getIntent().getIntExtra("type", 1);
        viewPager = findViewById(R.id.viewPager1);
        setWallpaperButton = findViewById(R.id.setaswallpaper);
        nameText = findViewById(R.id.imagenametv);
        downloadText = findViewById(R.id.downloadtv);
        closeButton = findViewById(R.id.closeiv);
        menuButton = findViewById(R.id.menuiv);
        backgroundImage = findViewById(R.id.bgimageiv);
        gifDownloadButton = findViewById(R.id.gifdownloadiv);
        favoriteButton = findViewById(R.id.favoriteiv);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon goes through onBackPressed so the static flag reset happens for
                // both the icon and the system back key.
                SplashActivity.disablefor1sec(closeButton);
                Utils.hideKeyboard(GIFViewActivity.this);
                onBackPressed();
            }
        });
        // The pager and the transformer share the static LiveWallpaperAdapter.adapter, and every
        // handler below indexes LiveWallpaperAdapter.gifItems with the pager's index, so the
        // adapter's pages and that list must line up one to one.
        pageTransformer = new ScalePageTransformer(viewPager, LiveWallpaperAdapter.adapter);
        viewPager.setAdapter(LiveWallpaperAdapter.adapter);
        viewPager.setPageTransformer(false, pageTransformer);
        // Three pages on each side of the current one stay alive, so nearby GIFs are not rebuilt
        // on every swipe.
        viewPager.setOffscreenPageLimit(3);
        pageTransformer.enableScaling(true);

        // The page listener is attached only further down, so this jump fires no onPageSelected;
        // the following lines fill in the name, download count and heart for the first page by
        // hand.
        viewPager.setCurrentItem(position);

        nameText.setText(String.valueOf("" + LiveWallpaperAdapter.gifItems.get(position).gifName));
        downloadText.setText("" + LiveWallpaperAdapter.gifItems.get(position).download);
        if (this.isFavorite(LiveWallpaperAdapter.gifItems.get(position))) {
            Glide.with(this).load(R.drawable.favimage).into(favoriteButton);
        } else {
            Glide.with(this).load(R.drawable.unfavimage).into(favoriteButton);
        }
        Glide.with(this).load(R.color.colorPrimaryDark).into(backgroundImage);
        setWallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SplashActivity.disablefor1sec(setWallpaperButton);
                Utils.hideKeyboard(GIFViewActivity.this);
                // The page is read at tap time rather than taken from the starting position, so
                // the wallpaper matches what is on screen after swiping.
                int realPosition = viewPager.getCurrentItem();
                new WallpaperTask().execute(AppConfig.gifBaseUrl + LiveWallpaperAdapter.gifItems.get(realPosition).gifUrl);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Refreshes the labels, the ad-page layout and the heart for each newly selected page,
            // using i directly as the gifItems index.
            @Override
            public void onPageSelected(int i) {
                Utils.hideKeyboard(GIFViewActivity.this);
                nameText.setText(String.valueOf(LiveWallpaperAdapter.gifItems.get(i).gifName));
                downloadText.setText("" + LiveWallpaperAdapter.gifItems.get(i).download);

                // Every fifth page (except the first and the selected one) is an ad page
                if ((i % 5 == 0) && (i != 0) && (i != HomeActivity.selectedIndex)) {
                    // On an ad page the bottom bar and menu are hidden and the title set just
                    // above is overwritten; for example i = 10 with selectedIndex 3 counts as an
                    // ad page, while i = 0 or i equal to selectedIndex never does.
                    bottomLayout.setVisibility(View.GONE);
                    menuButton.setVisibility(View.GONE);
                    Glide.with(GIFViewActivity.this).load(R.color.colorPrimaryDark).into(backgroundImage);
                    nameText.setText("Advertisement");
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                    menuButton.setVisibility(View.VISIBLE);
                }
                // The download count and its icon copy the bottom bar's visibility, so they hide
                // on ad pages and show on all others.
                downloadText.setVisibility(bottomLayout.getVisibility());
                downloadButton.setVisibility(bottomLayout.getVisibility());
                Glide.with(GIFViewActivity.this).load(R.color.colorPrimaryDark).into(backgroundImage);

                // The heart is recomputed on every page change because isFavorite reloads the
                // stored list each time.
                if (isFavorite(LiveWallpaperAdapter.gifItems.get(i))) {
                    Glide.with(GIFViewActivity.this).load(R.drawable.favimage).into(favoriteButton);
                } else {
                    Glide.with(GIFViewActivity.this).load(R.drawable.unfavimage).into(favoriteButton);
                }
            }

            @Override
            public void onPageScrolled(int i, float offset, int offsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        gifDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeyboard(GIFViewActivity.this);
                SplashActivity.disablefor1sec(gifDownloadButton);
                // The URL and name are put into the activity fields before the task is
                // constructed, because DownloadGifTask takes its own copies in its field
                // initialisers.
                int currentItem = viewPager.getCurrentItem();
                String url = AppConfig.gifBaseUrl + LiveWallpaperAdapter.gifItems.get(currentItem).gifUrl;
                // Only spaces are escaped: a path ending in "my gif.gif" becomes "my%20gif.gif",
                // and every other character passes through unchanged.
                String replace = url.replace(" ", "%20");
                gifUrl = replace;
                gifName = LiveWallpaperAdapter.gifItems.get(currentItem).gifName;
                new SaveGifTask().execute();
            }
        });
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                Utils.hideKeyboard(GIFViewActivity.this);
                SplashActivity.disablefor1sec(favoriteButton);
            	// Both the item and its index come from the pager at tap time, not from the
            	// position the screen opened with.
            	final GifItem gif = LiveWallpaperAdapter.gifItems.get(viewPager.getCurrentItem());
                final int position = viewPager.getCurrentItem();
                // The heart works as a toggle: a stored entry with the same gifId is removed,
                // otherwise the item is appended to the favourites.
                if (isFavorite(gif)) {
                	GifItem item = LiveWallpaperAdapter.gifItems.get(position);
                    GifItem deleteItem;
                    // Removal needs an index into the stored favourites list, not the pager index,
                    // so the list is scanned for the first entry with the same gifId; if none
                    // matches, the -1 start value is what gets passed on.
                    int imagePosition = -1;
                    List<GifItem> favList = favoriteDb.loadFavorites(GIFViewActivity.this);
                    int i = 0;
                    while (true) {
                        if (i >= favList.size()) break;
                        deleteItem = favList.get(i);
                        if (deleteItem.gifId == item.gifId) {
                            imagePosition = i;
                            Log.e("posss", "" + i);
                            break;
                        }
                        i++;
                    }
                    // The icon is swapped before the store changes, so it shows the state the tap
                    // is asking for.
                    Glide.with(GIFViewActivity.this).load(R.drawable.unfavimage).into(favoriteButton);
                	favoriteDb.removeFavorite(GIFViewActivity.this, imagePosition);
                    Log.e("positionsss", imagePosition + " ");
                } else {
                    Glide.with(GIFViewActivity.this).load(R.drawable.favimage).into(favoriteButton);
                	favoriteDb.addFavorite(GIFViewActivity.this, gif);
                }
            }
        });
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SplashActivity.disablefor1sec(menuButton);
                Utils.hideKeyboard(GIFViewActivity.this);
                // Both menu resources use the same item ids, so menu_add_fav means add in the
                // first menu and remove in the second.
                if (type == 1) {
                    PopupMenu popup = new PopupMenu(GIFViewActivity.this, menuButton);
                    popup.inflate(R.menu.popupmenu);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.menu_add_fav:
                                    int currentItem = viewPager.getCurrentItem();
                                    Utils.hideKeyboard(GIFViewActivity.this);
                                    // Adding is guarded, so a second request for an item already
                                    // stored only shows a toast and leaves the list as it is.
                                    if (isFavorite(LiveWallpaperAdapter.gifItems.get(currentItem))) {
                                        Toast.makeText(GIFViewActivity.this, "Already Added in Collection", Toast.LENGTH_SHORT).show();
                                    } else {
                                        favoriteDb.addFavorite(GIFViewActivity.this, LiveWallpaperAdapter.gifItems.get(currentItem));
                                    }

                                    return true;
                                case R.id.menu_setas:
                                    currentItem = viewPager.getCurrentItem();
                                    Utils.hideKeyboard(GIFViewActivity.this);
                                    // The wallpaper and share tasks receive the URL as an execute
                                    // parameter, so unlike SaveGifTask they read no activity
                                    // fields.
                                    new WallpaperTask().execute(AppConfig.gifBaseUrl + LiveWallpaperAdapter.gifItems.get(currentItem).gifUrl);
                                    return true;
                                case R.id.menu_download:
                                    currentItem = viewPager.getCurrentItem();
                                    Utils.hideKeyboard(GIFViewActivity.this);
                                    String url = AppConfig.gifBaseUrl + LiveWallpaperAdapter.gifItems.get(currentItem).gifUrl;
                                    String replace = url.replace(" ", "%20");
                                    gifUrl = replace;
                                    gifName = LiveWallpaperAdapter.gifItems.get(currentItem).gifName;
                                    new SaveGifTask().execute();
                                    return true;
                                case R.id.menu_share:
                                    currentItem = viewPager.getCurrentItem();
                                    Utils.hideKeyboard(GIFViewActivity.this);
                                    new ShareGifTask().execute(AppConfig.gifBaseUrl + LiveWallpaperAdapter.gifItems.get(currentItem).gifUrl);
                                    return true;
                            }
                            return false;
                        }
                    });
                    popup.show();
                } else if (type == 2) {
                    Utils.hideKeyboard(GIFViewActivity.this);
                    PopupMenu popup = new PopupMenu(GIFViewActivity.this, menuButton);
                    popup.inflate(R.menu.popupmenu_remove);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.menu_add_fav:
                                    int currentItem = viewPager.getCurrentItem();
                                    // Here the pager index is passed straight to removeFavorite;
                                    // the favourites screen is then reopened with position 1 and
                                    // the user id, and this screen finishes so it is not left on
                                    // the back stack.
                                    favoriteDb.removeFavorite(GIFViewActivity.this, currentItem);
                                    Utils.hideKeyboard(GIFViewActivity.this);
                                    Intent intent = new Intent(GIFViewActivity.this, FavScrollingActivity.class);
                                    intent.putExtra("position", 1);
                                    AppPreferences.context = GIFViewActivity.this;
                                    intent.putExtra("userid", AppPreferences.getUserId() + "");
                                    startActivity(intent);
                                    finish();
                                    return true;
                                case R.id.menu_setas:
                                    currentItem = viewPager.getCurrentItem();
                                    Utils.hideKeyboard(GIFViewActivity.this);
                                    new WallpaperTask().execute(AppConfig.gifBaseUrl + LiveWallpaperAdapter.gifItems.get(currentItem).gifUrl);
                                    return true;
                                case R.id.menu_download:
                                    currentItem = viewPager.getCurrentItem();
                                    Utils.hideKeyboard(GIFViewActivity.this);
                                    String url = AppConfig.gifBaseUrl + LiveWallpaperAdapter.gifItems.get(currentItem).gifUrl;
                                    String replace = url.replace(" ", "%20");
                                    gifUrl = replace;
                                    gifName = LiveWallpaperAdapter.gifItems.get(currentItem).gifName;
                                    new SaveGifTask().execute();
                                    return true;
                                case R.id.menu_share:
                                    currentItem = viewPager.getCurrentItem();
                                    Utils.hideKeyboard(GIFViewActivity.this);
                                    new ShareGifTask().execute(AppConfig.gifBaseUrl + LiveWallpaperAdapter.gifItems.get(currentItem).gifUrl);
                                    return true;
                            }
                            return false;
                        }
                    });
                    popup.show();
                }
            }
        });
    }

    /**
     * A request is made only while write access is not yet granted, so reopening the screen after
     * a grant shows no dialog.
     */
    public void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission();
        }
    }

    /**
     * Both branches send the same request with code 0, which onRequestPermissionsResult matches;
     * the rationale case only adds a toast next to the system dialog.
     */
    public final void requestStoragePermission() {
        boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (shouldProvideRationale) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            Toast.makeText(this, "Permission needed to save images and videos", Toast.LENGTH_SHORT).show();
        } else {
            // Request permission. It's possible this can be auto answered if device policy sets the permission in a given state or the user denied the request previously and checked "Never ask again".
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

    /**
     * The intent carries no file; WallpaperTask stores the GIF path in preferences before calling
     * this, and the picker previews AleaService.
     */
    public void setLiveWallpaper() {
        Intent intent = new Intent(
                WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(this, AleaService.class));
        startActivity(intent);
    }


    /**
     * Loads the stored favourites on every call and returns true at the first entry with the same
     * gifId; a null list counts as no favourites, and because nothing is cached the answer follows
     * any add or remove made just before.
     */
    public boolean isFavorite(final GifItem gif) {
        boolean flag = false;
        final List<GifItem> temp = favoriteDb.loadFavorites(this);
        if (temp != null) {
            final Iterator<GifItem> iterator = temp.iterator();
            while (iterator.hasNext()) {
                final GifItem current = iterator.next();
                if (this.isSameItem(current, gif)) {
                    flag = true;
                    Log.d("Check", "" + current);
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * Items match on gifId alone, compared with ==, so names and URLs play no part.
     */
    public boolean isSameItem(final GifItem itemfirst, final GifItem seconditem) {
        return itemfirst.gifId == seconditem.gifId;
    }

    /**
     * The download button and both menus each run a new task, and it reads the gifUrl
     * and gifName fields, so those fields must be set before execute is called.
     */
    public class SaveGifTask extends DownloadGifTask {
        /**
         * Runs on the main thread after the download; a null result from doInBackground is passed
         * through and saveGif turns it into the not-saved toast. gifName here is the copy
         * inherited from DownloadGifTask, since inherited fields take precedence over the
         * activity's.
         */
        @Override
        public void onPostExecute(Object object) {
            ByteArrayOutputStream outStream = (ByteArrayOutputStream) object;
            super.onPostExecute(outStream);
            saveGif(outStream, gifName);
        }
    };


    /**
     * Reads the whole GIF into memory off the main thread; subclasses decide in onPostExecute what
     * to do with the bytes.
     */
    public class DownloadGifTask extends AsyncTask<Void, Void, Object> {
        // The URL and name are copied when the task is made, so a later tap that changes the
        // activity's fields cannot change what this task fetches or the name it saves under.
        final String gifUrl = GIFViewActivity.this.gifUrl, gifName = GIFViewActivity.this.gifName;

        @Override
        public Object doInBackground(Void... voids) {
            ByteArrayOutputStream outStream = null;
            try {
                // Any IOException, from a malformed URL to a dropped connection, yields null
                // rather than partial bytes.
                URL url = new URL(gifUrl);
                InputStream inputStream = url.openStream();
                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);

                outStream = new java.io.ByteArrayOutputStream();
                // Bytes are copied one at a time; the BufferedInputStream keeps each single-byte
                // read from going to the network separately.
                int dot = bufferedInputStream.read();

                while (dot != -1) {
                    outStream.write(dot);
                    dot = bufferedInputStream.read();
                }
                bufferedInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                outStream = null;
            }

            return outStream;
        }
    }


    /**
     * Writes the downloaded bytes to a folder named after app_name at the root of external storage
     * and adds a MediaStore row for the file; it runs on the main thread because it is called from
     * onPostExecute.
     */
    public final void saveGif(ByteArrayOutputStream outStream, String gifName) {
        // A failed download saves nothing: no folder, gallery row or empty file.
        if (outStream == null) {
            Toast.makeText(GIFViewActivity.this, R.string.msg_not_saved, Toast.LENGTH_SHORT).show();
            return;
        }

        // The folder is made on the first save; mkdirs also creates any missing parents, and its
        // result is not checked.
        if (!new File(Environment.getExternalStorageDirectory()
                + "/" + getString(R.string.app_name)
        ).exists()) {
            new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/").mkdirs();
        }

        // The name is gifName, then the current milliseconds, then ".gif", so repeated saves of
        // one GIF get separate files; getName keeps only the last path segment, so a gifName such
        // as "a/b" gives "b" followed by the time.
        long time = java.lang.System.currentTimeMillis();
        File file = new File(new File(Environment.getExternalStorageDirectory() + "/" + getString(
                R.string.app_name) + "/"), new File(gifName + time + ".gif").getName());


        ContentValues image = new ContentValues();

        image.put(MediaStore.Images.Media.TITLE, gifName);
        image.put(MediaStore.Images.Media.DESCRIPTION, gifName);
        image.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        // BUCKET_ID is the hash of the lower-cased full path, and BUCKET_DISPLAY_NAME is the
        // lower-cased file name.
        image.put(MediaStore.Images.ImageColumns.BUCKET_ID, file.toString().toLowerCase(Locale.US).hashCode());
        image.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, file.getName().toLowerCase(Locale.US));
        image.put("_data", file.getAbsolutePath());
        ContentResolver cit = getContentResolver();
        try {
            // The row is inserted before the file exists on disk, and the returned uri is not used
            // afterwards.
            Uri url = cit.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        } catch (IllegalArgumentException e) {
            // Android 10 and later refuse a "_data" path here; the file is still written below.
            e.printStackTrace();
        }

        // Any file with the same name is removed first, so the write starts from an empty file.
        if (file.exists())
            file.delete();
        try
        {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(outStream.toByteArray());
            // The toast appears as soon as write returns, before flush and close; an exception
            // from any of the three falls into the catch and is only printed.
            Toast.makeText(GIFViewActivity.this, "Gif save into gallery", Toast.LENGTH_SHORT).show();
            fos.flush();
            fos.close();
        }
        catch(Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Downloads the GIF from the URL given to execute into a temporary file in the public
     * Downloads folder, then hands over to the live wallpaper picker.
     */
    public class WallpaperTask extends AsyncTask<String,Void,Object> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(String... strings) {
            // Each run creates a new temp file named with the current milliseconds, so files from
            // earlier runs stay in Downloads.
            File file = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), "temp"+System.currentTimeMillis()+ ".gif");
            try
            {
                String link = strings[0];
                URL url = new URL(link);
                InputStream input = url.openStream();
                BufferedInputStream bis = new BufferedInputStream(input);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int current = 0;
                while ((current = bis.read()) != -1)
                {
                    // The byte cast changes nothing, because ByteArrayOutputStream.write(int)
                    // keeps only the low eight bits anyway.
                    bos.write((byte) current);
                }
                bis.close();
                byte[] bytes = bos.toByteArray();

                FileOutputStream fos = new FileOutputStream(file);
                fos.write(bytes);
                fos.close();
            }
            catch (IOException e)
            {
                // On failure the file reference becomes null, so onPostExecute returns without
                // touching preferences or opening the picker.
                file = null;
                e.printStackTrace();
            }
            return file;
        }

        @Override
        public void onPostExecute(Object object) {
            File file = (File) object;
            super.onPostExecute(file);
            if (file == null) {
                return;
            }
            // commit writes synchronously, so the path is stored before setLiveWallpaper starts
            // the picker.
            prefsEditor.putString("filepath",""+file.getPath());
            prefsEditor.commit();
            setLiveWallpaper();
        }
    }

    /**
     * Performs the same download as WallpaperTask, but offers the result through a share chooser
     * instead of the wallpaper picker.
     */
    public class ShareGifTask extends AsyncTask<String,Void,Object> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(String... strings) {
            File file = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), "temp"+System.currentTimeMillis()+ ".gif");
            try
            {
                String link = strings[0];
                URL url = new URL(link);
                InputStream input = url.openStream();
                BufferedInputStream bis = new BufferedInputStream(input);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int current = 0;
                while ((current = bis.read()) != -1)
                {
                    bos.write((byte) current);
                }
                bis.close();
                byte[] bytes = bos.toByteArray();

                FileOutputStream fos = new FileOutputStream(file);
                fos.write(bytes);
                fos.close();
            }
            catch (IOException e)
            {
                file = null;
                e.printStackTrace();
            }
            return file;
        }

        @Override
        public void onPostExecute(Object object) {
            File file = (File) object;
            super.onPostExecute(file);
            if (file == null) {
                return;
            }
            // This overwrites the same "filepath" key that WallpaperTask uses, so the key holds
            // whichever GIF was shared or set most recently.
            prefsEditor.putString("filepath", "" + file.getPath());
            prefsEditor.commit();
            Log.e("FilePathGIF", "" + file);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/gif");
            // FileProvider builds a content uri under the authority made of the package name plus
            // ".com.velnedor.provider"; that must match a provider in the manifest whose paths
            // cover Downloads, or getUriForFile throws IllegalArgumentException.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(GIFViewActivity.this, getPackageName()+".com.velnedor.provider", file));
            startActivity(Intent.createChooser(intent, "Share images..."));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only code 0, the one used by requestStoragePermission, is handled here; any other code
        // is passed to the superclass.
        if (requestCode == 0) {
            // Received permission result for storage permission.
            // Check if the only required permission has been granted
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Storage permission has been granted.
                Toast.makeText(this, "Storage Permission Granted", Toast.LENGTH_SHORT).show();
            } else {
                // Storage permission request was denied.
                Toast.makeText(this, "Storage permission required\nto save images & videos",Toast.LENGTH_SHORT).show();
                // When permission is denied the request is made again only while the system still
                // offers to ask, so after "don't ask again" the user is not asked over and over.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    requestStoragePermission();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
