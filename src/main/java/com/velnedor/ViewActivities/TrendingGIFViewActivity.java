/*
 * Shows a swipeable pager of trending GIFs from the list shared through LiveWallpaperAdapter, and
 * lets the user favorite, download, share or set the current one as a live wallpaper. Each action
 * reads the pager's current item, builds the full address by putting AppConfig.gifBaseUrl in front
 * of the item's gifUrl, and hands it to one of three inner AsyncTasks that fetch the bytes off the
 * main thread. Downloads come back as in-memory bytes and go to saveToGallery. The share and
 * wallpaper tasks first write a temp file to the public Downloads folder and store its path under
 * "filepath" in "my_prefs", then open the share chooser or the live-wallpaper screen. onCreate
 * must run first, since it creates favoriteStore and prefsEditor and wires every listener.
 */
package com.velnedor.ViewActivities;

import android.content.ComponentName;
import android.content.ContentValues;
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
import app.favorites.LiveWallFavorites;
import app.model.GifItem;
import app.wallpapers.transformers.ScalePageTransformer;
import app.util.AppConfig;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;


public class TrendingGIFViewActivity extends AppCompatActivity {
    /**
     * Forwards to the instance's saveToGallery. The anonymous DownloadGifTask subclasses in
     * onCreate call it from onPostExecute, which runs on the main thread, so the Toasts inside
     * saveToGallery come from the UI thread.
     */
    public static void saveFromActivity(TrendingGIFViewActivity trendingGIFViewActivity, ByteArrayOutputStream outputStream, String name) {
        trendingGIFViewActivity.saveToGallery(outputStream,name);
    }

    public ViewPager viewPager;
    public LinearLayout bottomLayout;
    public ScalePageTransformer pageTransformer;
    public ImageView setWallpaperButton,favoriteImageView,downloadImageView;
    public TextView nameTextView,downloadTextView;
    public ImageView closeButton, menuButton,backgroundImageView,downloadIconView;

    /**
     * Index into LiveWallpaperAdapter.gifItems of the page shown first; the same index drives the
     * initial name, download count and heart icon.
     */
    public int startPosition;
    /**
     * Created in onCreate. Every favorite check reloads from this store rather than keeping a
     * copy.
     */
    public LiveWallFavorites favoriteStore;
    public SharedPreferences prefs;
    /**
     * Shared editor for my_prefs. ShareTask and SetWallpaperTask write the temp GIF path through
     * it with commit, which writes synchronously on the main thread.
     */
    public SharedPreferences.Editor prefsEditor;
    /**
     * Holds only the most recent download task; starting a new download replaces the reference but
     * does not cancel the earlier task.
     */
    public DownloadGifTask downloadTask;
    /**
     * Hand-off values: the click handlers set these just before creating a DownloadGifTask, whose
     * final fields read them at construction.
     */
    public String imageUrl;
    public String imageName;
    /**
     * Requests WRITE_EXTERNAL_STORAGE only when it is not yet granted, so a granted permission
     * shows no dialog on later launches.
     */
    public void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission();
        }
    }

    /**
     * Both branches send the same request with code 0, which onRequestPermissionsResult matches.
     * The first branch also shows a Toast explaining the need when the system reports that a
     * rationale is due.
     */
    public final void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
            Toast.makeText(this, "Permission needed to save images and videos", Toast.LENGTH_SHORT).show();
            return;
        }
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
    }

    /**
     * Does not call super.onBackPressed; finish() closes the screen after the HomeActivity flag
     * and ActivityStateHelper are reset. The close button routes here too, so both exits do the
     * same reset.
     */
    @Override
    public void onBackPressed() {
        HomeActivity.showWallpapersOnRestart = false;
        ActivityStateHelper.reset();
        finish();
    }

    /**
     * Opens the system live-wallpaper preview for AleaService by sending the CHANGE_LIVE_WALLPAPER
     * action with that component as the extra; the user confirms it there. SetWallpaperTask calls
     * this once the GIF has been written and its path stored.
     */
    public void setLiveWallpaper() {
        Intent intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
        intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(this, AleaService.class));
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_gif_view);
        this.downloadIconView=findViewById(R.id.downloadiv);
        // AppConfig.useAdMob picks the banner network: true builds an AdMob banner in ad_layout,
        // false an Audience Network banner. Any exception from the AdMob setup is printed and
        // swallowed, so the rest of onCreate still runs.
        if(AppConfig.useAdMob){
            try {
                LinearLayout adLinearLayout = (LinearLayout) findViewById(R.id.ad_layout);
                com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this);
                adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                adView.setAdUnitId(AppConfig.adMobBannerId);
                AdRequest build = new AdRequest.Builder().build();
                adView.loadAd(build);
                adLinearLayout.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else {
            AdView adView = new AdView(this, AppConfig.facebookBannerId, AdSize.BANNER_HEIGHT_50);
            LinearLayout adContainer = (LinearLayout) findViewById(R.id.ad_layout);
            // The Audience Network banner is only added and loaded when ad_layout exists. Its
            // listener callbacks are empty, so load errors are ignored.
            if (adContainer != null) {
                adContainer.addView(adView);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });

                adView.loadAd();
            }
        }

        // These must be set before isFavorite is first called below and before any task touches
        // prefsEditor.
        favoriteStore = new LiveWallFavorites();
        this.prefs = getSharedPreferences("my_prefs", MODE_PRIVATE);
        this.prefsEditor = this.prefs.edit();
        // Asks for storage access up front. The answer arrives later in
        // onRequestPermissionsResult, and nothing here waits for it.
        checkStoragePermission();
        // If no position extra is sent, the pager opens at item 0. LiveWallpaperAdapter.gifItems must hold at
        // least startPosition + 1 entries.
        this.startPosition = getIntent().getIntExtra("position", 0);
        this.viewPager = (ViewPager) findViewById(R.id.viewPager1);
        this.setWallpaperButton = (ImageView) findViewById(R.id.setaswallpaper);
        this.closeButton = (ImageView) findViewById(R.id.closeiv);
        this.menuButton = (ImageView) findViewById(R.id.menuiv);
        this.backgroundImageView = (ImageView) findViewById(R.id.bgimageiv);
        this.nameTextView = (TextView) findViewById(R.id.imagenametv);
        this.downloadTextView=findViewById(R.id.downloadtv);
        this.bottomLayout = (LinearLayout) findViewById(R.id.bottomll);
        RelativeLayout topbarLinearLayout = (RelativeLayout) findViewById(R.id.toprl);
        this.favoriteImageView = (ImageView) findViewById(R.id.favoriteiv);
        this.downloadImageView=findViewById(R.id.gifdownloadiv);
        // Download flow: debounce the button, read the current page, build the encoded URL, store
        // the URL and name in the fields, then start a task whose onPostExecute passes the bytes
        // to saveToGallery.
        this.downloadImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(TrendingGIFViewActivity.this, "Downloading ...", Toast.LENGTH_SHORT).show();
                SplashActivity.disablefor1sec(downloadImageView);
                Utils.hideKeyboard(TrendingGIFViewActivity.this);
                int selectedPosition = viewPager.getCurrentItem();
                String imageUrl = AppConfig.gifBaseUrl +LiveWallpaperAdapter.gifItems.get(selectedPosition).gifUrl;
                // Only spaces are percent-encoded, so base + "my cat.gif" becomes base +
                // "my%20cat.gif"; other reserved characters pass through unchanged.
                imageUrl = imageUrl.replace(" ", "%20");
                // DownloadGifTask copies the imageUrl field, not this local, so the field must be
                // assigned before the task is created.
                TrendingGIFViewActivity.this.imageUrl = imageUrl;
                // The task copies the URL and name when it is made, so a second tap before the
                // download finishes cannot save the first GIF under the second GIF's name.
                TrendingGIFViewActivity.this.imageName = LiveWallpaperAdapter.gifItems.get(selectedPosition).gifName;
                TrendingGIFViewActivity.this.downloadTask = new DownloadGifTask() {
                    @Override
                    public void onPostExecute(Object result) {
                        ByteArrayOutputStream gif = (ByteArrayOutputStream) result;
                        super.onPostExecute(gif);
                        TrendingGIFViewActivity.saveFromActivity(TrendingGIFViewActivity.this,gif,name);
                    }
                };
                // execute uses AsyncTask's default serial executor, so several downloads queue and
                // run one after another.
                TrendingGIFViewActivity.this.downloadTask.execute(new Void[0]);
            }
        });

        // Toggles the current page's favorite state. If the item is stored, it is located by gifId
        // and removed by index; otherwise it is appended. The heart icon is swapped before the
        // store is updated.
        this.favoriteImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Utils.hideKeyboard(TrendingGIFViewActivity.this);
                SplashActivity.disablefor1sec(favoriteImageView);
                int pos = viewPager.getCurrentItem();
                if (isFavorite(LiveWallpaperAdapter.gifItems.get(pos))) {
                    GifItem item = LiveWallpaperAdapter.gifItems.get(pos);
                    ArrayList<GifItem> saved = favoriteStore.loadFavorites(TrendingGIFViewActivity.this);
                    // Find where this item sits in the stored favorites so it can be removed
                    int index = 0;
                    // Linear scan by gifId. It stops at the first matching index, or sets -1 when
                    // it runs past the end. Example: saved ids [7, 12, 30] and item id 12 stop at
                    // index 1.
                    while (true) {
                        if (index >= saved.size()) {
                            index = -1;
                            break;
                        }
                        if (saved.get(index).gifId == item.gifId) {
                            Log.e("posss", "" + index);
                            break;
                        }
                        index++;
                    }
                    Glide.with(TrendingGIFViewActivity.this).load(Integer.valueOf(R.drawable.unfavimage)).into(favoriteImageView);
                    // Removal is by position in the list just loaded, so the index follows the
                    // store's order at this moment.
                    favoriteStore.removeFavorite(TrendingGIFViewActivity.this, index);
                    Log.e("positionsss", index + " ");
                    return;
                }
                Glide.with(TrendingGIFViewActivity.this).load(Integer.valueOf(R.drawable.favimage)).into(favoriteImageView);
                // This branch runs only when isFavorite found no stored entry with the same gifId.
                favoriteStore.addFavorite(TrendingGIFViewActivity.this, LiveWallpaperAdapter.gifItems.get(pos));
            }
        });

        this.closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            SplashActivity.disablefor1sec(closeButton);
            Utils.hideKeyboard(TrendingGIFViewActivity.this);
                TrendingGIFViewActivity.this.onBackPressed();
            }
        });

        // The transformer is built around the same shared adapter object that the pager receives
        // next, so both read the same gifItems list.
        this.pageTransformer = new ScalePageTransformer(this.viewPager, LiveWallpaperAdapter.adapter);
        this.viewPager.setAdapter(LiveWallpaperAdapter.adapter);

        this.viewPager.setPageTransformer(false, this.pageTransformer);
        // Keeps three pages on each side of the current one attached, so swiping back and forth
        // does not rebuild nearby GIF pages.
        this.viewPager.setOffscreenPageLimit(3);
        this.pageTransformer.enableScaling(true);
        // This is called before the page-change listener is attached, so onPageSelected does not
        // fire for the start page. The lines below fill in its name, download count and heart icon
        // directly, and the ad-page hiding applies only from the next page change.
        this.viewPager.setCurrentItem(this.startPosition);
        TextView textView = this.nameTextView;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("");
        // Appending to an empty string turns gifName and download into text whatever their field
        // types are.
        stringBuilder.append(LiveWallpaperAdapter.gifItems.get(this.startPosition).gifName);
        textView.setText(stringBuilder.toString());
        TextView textView1 =downloadTextView;
        StringBuilder builder=new StringBuilder();
        builder.append("");
        builder.append(LiveWallpaperAdapter.gifItems.get(this.startPosition).download);
        textView1.setText(builder.toString());
        if (isFavorite(LiveWallpaperAdapter.gifItems.get(this.startPosition))) {
            Glide.with(this).load(Integer.valueOf(R.drawable.favimage)).into(this.favoriteImageView);
        } else {
            Glide.with(this).load(Integer.valueOf(R.drawable.unfavimage)).into(this.favoriteImageView);
        }

        // The background is a flat colorPrimaryDark fill loaded through Glide.
        Glide.with(this).load(Integer.valueOf(R.color.colorPrimaryDark)).into(this.backgroundImageView);

        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int i) {
                // Only logs when the pager settles; scrolling changes no state.
                if (i == ViewPager.SCROLL_STATE_IDLE) {
                    Log.e("IDLESTATE", "YES" + viewPager.getCurrentItem());
                }
            }

            public void onPageScrolled(int i, float v, int i2) {

            }


            // Runs for each newly selected page after the start page. It refreshes the labels,
            // decides whether this is an ad page, and re-reads the stored favorites for the heart
            // icon.
            public void onPageSelected(final int i) {
                Utils.hideKeyboard(TrendingGIFViewActivity.this);
                TextView textView = nameTextView;
                StringBuilder builder = new StringBuilder();
                builder.append("");
                builder.append(LiveWallpaperAdapter.gifItems.get(i).gifName);
                textView.setText(builder.toString());
                TextView textView1 =downloadTextView;
                StringBuilder builder1=new StringBuilder();
                builder1.append("");
                builder1.append(LiveWallpaperAdapter.gifItems.get(i).download);
                textView1.setText(builder1.toString());
                int visibility = View.VISIBLE;
                // Ad-page rule: every index divisible by five, except 0 and
                // HomeActivity.selectedIndex, hides the bottom bar and menu and shows
                // "Advertisement" instead of the name. Example: with selectedIndex 10, pages 5 and
                // 15 are ad pages, while pages 3 and 10 are not.
                if (i % 5 == 0 && i != 0 && i != HomeActivity.selectedIndex) {
                    bottomLayout.setVisibility(View.GONE);
                    menuButton.setVisibility(View.GONE);
                    Glide.with(TrendingGIFViewActivity.this).load(Integer.valueOf(R.color.colorPrimaryDark)).into(backgroundImageView);
                    nameTextView.setText("Advertisement");
                    visibility = View.GONE;
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                    menuButton.setVisibility(View.VISIBLE);
                }
                // visibility is GONE only on ad pages, so the download count and its icon hide and
                // reappear together with the bottom bar.
                downloadTextView.setVisibility(visibility);
                downloadIconView.setVisibility(visibility);
                Glide.with(TrendingGIFViewActivity.this).load(Integer.valueOf(R.color.colorPrimaryDark)).into(backgroundImageView);
                // The heart is set on every page, ad pages included.
                if (isFavorite(LiveWallpaperAdapter.gifItems.get(i))) {
                    Glide.with(TrendingGIFViewActivity.this).load(Integer.valueOf(R.drawable.favimage)).into(favoriteImageView);
                    return;
                }
                Glide.with(TrendingGIFViewActivity.this).load(Integer.valueOf(R.drawable.unfavimage)).into(favoriteImageView);
            }
        });

        // Set-wallpaper flow: fetch the current GIF into a temp file off the main thread, then
        // open the live-wallpaper screen from the task's onPostExecute.
        this.setWallpaperButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SplashActivity.disablefor1sec(setWallpaperButton);
                Toast.makeText(TrendingGIFViewActivity.this, "Please wait...", Toast.LENGTH_LONG).show();
                int pos = viewPager.getCurrentItem();
                Utils.hideKeyboard(TrendingGIFViewActivity.this);
                SetWallpaperTask wallpaperTask = new SetWallpaperTask();
                String[] strArr = new String[1];
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(AppConfig.gifBaseUrl);
                stringBuilder.append(LiveWallpaperAdapter.gifItems.get(pos).gifUrl);
                strArr[0] = stringBuilder.toString();
                wallpaperTask.execute(strArr);
            }
        });

        // Builds a fresh popup on each tap. Its four entries repeat the favorite, download,
        // set-wallpaper and share flows for the current page.
        this.menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SplashActivity.disablefor1sec(menuButton);
                Utils.hideKeyboard(TrendingGIFViewActivity.this);
                PopupMenu popupMenu = new PopupMenu(TrendingGIFViewActivity.this, menuButton);
                popupMenu.inflate(R.menu.popupmenu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        int id = menuItem.getItemId();
                        // The menu only adds favorites. An item already stored just gets a Toast,
                        // and the heart icon is not changed here.
                        if (id == R.id.menu_add_fav) {
                            int pos = viewPager.getCurrentItem();
                            Utils.hideKeyboard(TrendingGIFViewActivity.this);
                            if (isFavorite(LiveWallpaperAdapter.gifItems.get(pos))) {
                                Toast.makeText(TrendingGIFViewActivity.this, "Already Added in Collection", Toast.LENGTH_SHORT).show();
                            } else {
                                favoriteStore.addFavorite(TrendingGIFViewActivity.this, LiveWallpaperAdapter.gifItems.get(pos));
                            }
                            return true;
                        } else if (id == R.id.menu_download) {
                            Toast.makeText(TrendingGIFViewActivity.this, "Downloading ...", Toast.LENGTH_SHORT).show();
                            int selectedPosition = viewPager.getCurrentItem();
                            Utils.hideKeyboard(TrendingGIFViewActivity.this);
                            String imageUrl = AppConfig.gifBaseUrl + LiveWallpaperAdapter.gifItems.get(selectedPosition).gifUrl;
                            imageUrl = imageUrl.replace(" ", "%20");
                            TrendingGIFViewActivity.this.imageUrl = imageUrl;
                            TrendingGIFViewActivity.this.imageName =  LiveWallpaperAdapter.gifItems.get(selectedPosition).gifName;
                            // Exceptions while creating or starting the task are swallowed.
                            // Download failures inside the task instead return null, which reaches
                            // saveToGallery.
                            try {
                                TrendingGIFViewActivity.this.downloadTask = new DownloadGifTask() {
                                    @Override
                                    public void onPostExecute(Object result) {
                                        ByteArrayOutputStream image = (ByteArrayOutputStream) result;
                                        super.onPostExecute(image);
                                        TrendingGIFViewActivity.saveFromActivity(TrendingGIFViewActivity.this,image,name);
                                    }
                                };
                                TrendingGIFViewActivity.this.downloadTask.execute(new Void[0]);
                            } catch (Exception e) {
                            }
                            return true;
                        } else if (id == R.id.menu_setas) {
                            int pos = viewPager.getCurrentItem();
                            Toast.makeText(TrendingGIFViewActivity.this, "Please wait...", Toast.LENGTH_LONG).show();
                            Utils.hideKeyboard(TrendingGIFViewActivity.this);
                            SetWallpaperTask wallpaperTask = new SetWallpaperTask();
                            String[] strArr = new String[1];
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(AppConfig.gifBaseUrl);
                            stringBuilder.append(LiveWallpaperAdapter.gifItems.get(pos).gifUrl);
                            strArr[0] = stringBuilder.toString();
                            wallpaperTask.execute(strArr);
                            return true;
                        } else if (id != R.id.menu_share) {
                            return false;
                        } else {
                            // Share runs through ShareTask, which writes a temp file and opens the
                            // chooser when the download finishes.
                            int pos = viewPager.getCurrentItem();
                            ShareTask shareTask = new ShareTask();
                            String[] strArr = new String[1];
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(AppConfig.gifBaseUrl);
                            stringBuilder.append(LiveWallpaperAdapter.gifItems.get(pos).gifUrl);
                            strArr[0] = stringBuilder.toString();
                            shareTask.execute(strArr);
                            Utils.hideKeyboard(TrendingGIFViewActivity.this);
                            return true;
                        }
                    }
                });
                popupMenu.show();
            }
        });
    }

    /**
     * Writes the downloaded GIF bytes to a folder named after the app under external storage and
     * registers a media row for it. The file name is gifname plus the current milliseconds plus
     * ".gif", so "cat" at 12345 gives "cat12345.gif", and repeated saves of one GIF get distinct
     * names.
     */
    public final void saveToGallery(ByteArrayOutputStream imagegif,String gifname) {
        // A failed download saves nothing: no folder, media row or empty file.
        if (imagegif == null) {
            Toast.makeText(this, R.string.msg_not_saved, Toast.LENGTH_SHORT).show();
            return;
        }
        File imageFile;
        FileOutputStream imageOutStream;
        String directoryForImages = getString(R.string.app_name);
        // The existence check, the directory and the file below all use getExternalStorageDirectory().
        File imageDirectoryPath = new File(Environment.getExternalStorageDirectory() + "/" + directoryForImages);
        // mkdirs creates the app folder and any missing parents. Its result is not checked, so a
        // failure shows up when the file is opened below, where the exception is caught and
        // printed.
        if (!imageDirectoryPath.exists()) {
            new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/").mkdirs();
        }

        long timeInMillis = System.currentTimeMillis();
        StringBuilder stringBuilder = new StringBuilder();
        String str = Environment.getExternalStorageDirectory() + "/";
        stringBuilder.append(str);
        stringBuilder.append(getString(R.string.app_name));
        stringBuilder.append("/");
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append(gifname);
        stringBuilder2.append(timeInMillis);
        stringBuilder2.append(".gif");
        imageFile = new File(new File(stringBuilder.toString()), stringBuilder2.toString());
        ContentValues image = new ContentValues();
        image.put("title", gifname);
        image.put("description", gifname);
        image.put("datetaken", Long.valueOf(System.currentTimeMillis()));
        // bucket_id is the hash of the lowercased full path and bucket_display_name is the
        // lowercased file name, so each saved file gets its own bucket values.
        image.put("bucket_id", Integer.valueOf(imageFile.toString().toLowerCase(Locale.US).hashCode()));
        image.put("bucket_display_name", imageFile.getName().toLowerCase(Locale.US));
        image.put("_data", imageFile.getAbsolutePath());
        try {
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        } catch (IllegalArgumentException e) {
            // Android 10 and later refuse a "_data" path here; the file is still written below.
            e.printStackTrace();
        }

        // A file with the same name is removed first; with the millisecond suffix this only
        // matters if two saves land in one millisecond.
        if (imageFile.exists()) {
            imageFile.delete();
        }

        try {
            // The whole buffer is written in one call. The success Toast comes after the write but
            // before flush and close, so an exception from opening or writing is printed and the
            // Toast is skipped.
            imageOutStream = new FileOutputStream(imageFile);
            imageOutStream.write(imagegif.toByteArray());
            Toast.makeText(this, "Gif save into gallery", Toast.LENGTH_SHORT).show();
            imageOutStream.flush();
            imageOutStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two items match when their gifId values compare equal with ==; no other field is checked.
     */
    public boolean isSameItem(GifItem gifItem, GifItem gifItem2) {
        if (gifItem.gifId == gifItem2.gifId) {
            return true;
        }
        return false;
    }


    /**
     * Reloads the stored favorites on each call and scans them for a matching gifId, stopping at
     * the first hit. It returns false when the store gives back null or an empty list.
     */
    public boolean isFavorite(GifItem imageUrl) {
        List<GifItem> gifItems = favoriteStore.loadFavorites(this);
        boolean liked = false;
        if (gifItems != null) {
            Iterator it = gifItems.iterator();
            while (true) {
                if (it.hasNext()) {
                    GifItem image = (GifItem) it.next();
                    if (isSameItem(image, imageUrl)) {
                        liked = true;
                        Log.d("Check", "" + image);
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        return liked;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 0 is the one requestStoragePermission uses; other codes go to super.
        // Success needs exactly one result equal to PERMISSION_GRANTED, matching the single
        // permission asked for.
        if (requestCode != 0) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Storage Permission Granted", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Storage permission required\nto save images & videos", Toast.LENGTH_SHORT).show();
            // Asked again only while the system still offers to ask, not after "don't ask again".
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
                requestStoragePermission();
        }
    }

    /**
     * Downloads the GIF at the given URL into a temp file in the public Downloads folder, then
     * offers it to other apps through the share chooser. The file is named "temp" plus the current
     * milliseconds plus ".gif".
     */
    public class ShareTask extends AsyncTask {
        public ShareTask() {

        }

        public void onPreExecute() {
            super.onPreExecute();
             }

        public Object doInBackground(Object[] objArr) {
            String[] strArr = (String[]) objArr;
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), new StringBuilder("temp").append(System.currentTimeMillis()).append(".gif").toString());
            String sUrl = strArr[0];
            try {
                // Reads one byte at a time through the buffered stream until read returns -1 at
                // end of stream, so the whole GIF is in memory before the file is opened. An
                // IOException from the network or the file returns null.
                InputStream input = new URL(sUrl).openStream();
                BufferedInputStream buf = new BufferedInputStream(input);
                ByteArrayOutputStream baos= new ByteArrayOutputStream();
                int current = 0;
                while ((current = buf.read()) != -1) {
                    baos.write((byte) current);
                }
                buf.close();
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(baos.toByteArray());
                fos.close();
                return file;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        public void onPostExecute(Object result) {
            File imgFile= (File) result;
            super.onPostExecute(imgFile);
            if (imgFile == null) {
                return;
            }
            // The temp path is stored under "filepath" before sharing starts. SetWallpaperTask
            // writes the same key, so whichever task finishes last sets the value.
            prefsEditor.putString("filepath","" + imgFile.getPath());
            prefsEditor.commit();
            Log.e("FilePathGIF", ""+imgFile);
            Intent share = new Intent();
            share.setAction("android.intent.action.SEND");
            share.setType("image/gif");
            // FileProvider.getUriForFile only succeeds when this authority, the package name plus
            // ".com.velnedor.provider", matches a provider declared for the app and the Downloads
            // path is among its configured roots; otherwise it throws IllegalArgumentException.
            Uri privateImageUri= FileProvider.getUriForFile(TrendingGIFViewActivity.this,TrendingGIFViewActivity.this.getPackageName() + ".com.velnedor.provider", imgFile);
            share.putExtra("android.intent.extra.STREAM", privateImageUri);
            startActivity(Intent.createChooser(share, "Share images..."));
        }
    }

    /**
     * Uses the same fetch-to-temp-file steps as ShareTask. On success it records the path under
     * "filepath" and opens the live-wallpaper screen; on failure it does nothing visible.
     */
    public class SetWallpaperTask extends AsyncTask {
        public SetWallpaperTask() {
        }

        public void onPreExecute() {
            super.onPreExecute();
            }

        public Object doInBackground(Object[] objArr) {
            String[] strArr = (String[]) objArr;
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), new StringBuilder("temp").append(System.currentTimeMillis()).append(".gif").toString());
            String sUrl = strArr[0];
            try {
                InputStream input = new URL(sUrl).openStream();
                BufferedInputStream buf = new BufferedInputStream(input);
                ByteArrayOutputStream baos= new ByteArrayOutputStream();
                int current = 0;
                while ((current = buf.read()) != -1) {
                    baos.write((byte) current);
                }
                buf.close();
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(baos.toByteArray());
                fos.close();
                return file;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        public void onPostExecute(Object result) {
            File file = (File) result;
            super.onPostExecute(file);
            if (file == null) {
                return;
            }
            // The path is committed before setLiveWallpaper runs, so it is already written when
            // the wallpaper screen opens.
            prefsEditor.putString("filepath","" + file.getPath());
            prefsEditor.commit();
            setLiveWallpaper();
        }
    }

    /**
     * Fetches the GIF into memory and returns the ByteArrayOutputStream, or null on IOException.
     * It declares no onPostExecute, so callers subclass it to use the result.
     */
    public class DownloadGifTask extends AsyncTask {
        /**
         * Field initializers run when the task is constructed, reading the outer activity's
         * imageUrl and imageName at that moment.
         */
        final String url = imageUrl, name = imageName;

        public DownloadGifTask() {
        }

        public Object doInBackground(Object[] objArr) {
            // The parameters are otherwise unused; callers pass an empty Void array to execute.
            objArr = (Void[]) objArr;
            try {
                // The download reads the imageUrl value captured when the task was created, not
                // the field at run time, which a later tap may have changed.
                InputStream input = new URL(url).openStream();
                BufferedInputStream buf = new BufferedInputStream(input);
                ByteArrayOutputStream baos= new ByteArrayOutputStream();
                int current = 0;
                // Each read returns one byte as a value from 0 to 255. The cast and write keep
                // only the low eight bits, so the bytes are copied unchanged.
                while ((current = buf.read()) != -1) {
                    baos.write((byte) current);
                }
                buf.close();
                return baos;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

    }

}
