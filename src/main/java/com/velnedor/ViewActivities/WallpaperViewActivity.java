/*
 * Shows the images of the static WallpaperAdapter.images list in a full-screen pager, starting at
 * the page given by the "position" extra, and lets the user download, share, edit, favorite or
 * unfavorite the current image, or set it as a wallpaper. Each action reads
 * viewPager.getCurrentItem(), builds the image address as AppConfig.imageBaseUrl plus imageUrl,
 * and hands it to one of the AsyncTask classes. That task decodes the image in doInBackground and
 * then saves it, shares it or applies it in onPostExecute on the main thread.
 * WallpaperAdapter.images and WallpaperAdapter.adapter must be filled before this activity starts,
 * because onCreate reads images.get(position) straight away.
 */
package com.velnedor.ViewActivities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.core.Utils;
import app.core.adapter.WallpaperAdapter;
import app.favorites.StoryFavorites;
import app.model.ImageItem;
import app.wallpapers.transformers.ScalePageTransformer;
import app.util.AppConfig;
import app.util.AppPreferences;
import app.util.BitmapUtils;
import com.bumptech.glide.Glide;
import com.velnedor.Activities.EditActivity;
import com.velnedor.Activities.FavScrollingActivity;
import com.velnedor.Activities.HomeActivity;
import com.velnedor.Activities.ScrollingActivity;
import com.velnedor.Activities.SplashActivity;
import com.velnedor.R;
import com.velnedor.Utilities.AppController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view fields are public and are assigned only in onCreate, so hideOptions and the task
 * callbacks depend on onCreate having run first.
 */
public class WallpaperViewActivity extends AppCompatActivity {


    public ViewPager viewPager;
    public ScalePageTransformer pageTransformer;
    /**
     * Starting page index taken from the intent. The pager listener's onPageSelected parameter has
     * the same name and hides this field inside that callback.
     */
    public int position;
    public TextView nameText, downloadLabel;
    public ImageView backgroundImage, downloadButton, closeButton, menuButton, editButton, downloadIcon;
    public StoryFavorites favoritesStore;
    public ImageView setAsButton;
    public LinearLayout homeLayout, lockLayout, bothLayout, bottomLayout;
    public FrameLayout fabFrame;
    /**
     * True while the home, lock and both choices are shown. The set-as button's click sets it, and
     * hideOptions clears it.
     */
    public boolean optionsVisible = false;
    /**
     * Picks the popup menu. 1, the default, inflates the menu whose favorite item adds. 2 inflates
     * popupmenu_remove, where the same item id removes. Any other value shows no menu.
     */
    public int imageType;

    /**
     * Two items count as the same only by comparing their imageId fields with ==. Names and URLs
     * are ignored, so isInFavorites finds a duplicate even if other data differs.
     */
    public boolean isSameImage(ImageItem item, ImageItem item1) {
        return item.imageId == item1.imageId;
    }

    @Override
    public void onBackPressed() {

        // Clears HomeActivity's static showWallpapersOnRestart flag before leaving. The close
        // button also passes through here, so both exits leave the flag false.
        HomeActivity.showWallpapersOnRestart = false;
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_view);
        // AppConfig.useAdMob decides which single banner network fills R.id.ad_layout. The other
        // network is never set up.
        if(AppConfig.useAdMob)
        {// Admob Banner Ad Code START

            // Any failure while building the AdMob banner is only printed, and the screen carries
            // on without an ad.
            try {
                LinearLayout layout = (LinearLayout)findViewById(R.id.ad_layout);
                com.google.android.gms.ads.AdView mView = new com.google.android.gms.ads.AdView(this);
                mView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                mView.setAdUnitId(AppConfig.adMobBannerId);
// Create an ad request.
                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();

// Start loading the ad in the background.
                mView.loadAd(adRequest);
                layout.addView(mView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else{// Admob Banner Ad Code END

            // The Facebook banner uses AppConfig.facebookBannerId with a 50-pixel-high size.
            // Unlike the AdMob branch, it is not inside a try block.
            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, AppConfig.facebookBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);

// Find the Ad Container
            LinearLayout adContainer = (LinearLayout) findViewById(R.id.ad_layout);

            // The ad is added and loaded only when the container exists in the layout.
            if (adContainer != null) {
                // Add the ad view to your activity layout
                adContainer.addView(adView);

                // Set an ad listener to get notified when an ad has been loaded,
                // an error has occurred, ad has been clicked, or logging impression.
                adView.setAdListener(new com.facebook.ads.AdListener() {
                    // All four listener callbacks are empty, so clicks, load errors and
                    // impressions have no effect on this screen.
                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(com.facebook.ads.Ad ad) {
                    }
                });

                // Initiate a request to load an ad.
                adView.loadAd();
            }
        }
// Created before any menu handler can run, because the favorite add, remove and lookup paths all
// call favoritesStore.
favoritesStore = new StoryFavorites();
        // Asks for storage permission on every creation. The request is asynchronous, so onCreate
        // keeps going without waiting for the answer.
        checkStoragePermission();
        imageType = getIntent().getIntExtra("type", 1);
        position = getIntent().getIntExtra("position", 0);
        downloadIcon = findViewById(R.id.downloadiv);
        closeButton = findViewById(R.id.closeiv);
        menuButton = findViewById(R.id.menuiv);
        viewPager = findViewById(R.id.viewPager1);
        setAsButton = findViewById(R.id.setaswallpaper);
        nameText = findViewById(R.id.imagenametv);
        backgroundImage = findViewById(R.id.bgimageiv);
        downloadButton = findViewById(R.id.downloadwallpaper);
        editButton = findViewById(R.id.editwallpaper);
        downloadLabel = findViewById(R.id.downloadtv);
        bottomLayout = findViewById(R.id.bottomll);
        RelativeLayout topLayout = findViewById(R.id.toprl);
        homeLayout = findViewById(R.id.layoutwallpaper);
        lockLayout = findViewById(R.id.layoutlock);
        bothLayout = findViewById(R.id.layoutboth);
        fabFrame = findViewById(R.id.fabFrame);
        // fabFrame becomes visible together with the three set-as choices, so a tap outside them
        // lands here and hides them again.
        fabFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.disablefor1sec(fabFrame);
                hideOptions();
            }
        });

        // Tapping the caption opens ScrollingActivity for the current page's image, passing its
        // name and its userId.
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageItem currentImage = WallpaperAdapter.images.get(viewPager.getCurrentItem());

                Utils.hideKeyboard(WallpaperViewActivity.this);
                Intent intent = new Intent(WallpaperViewActivity.this, ScrollingActivity.class);
                intent.putExtra("artistname", currentImage.name);
                // The user id is turned into a String by concatenating it with an empty string, so
                // the receiver reads it as text.
                intent.putExtra("userid", "" + (currentImage.userId));
                startActivity(intent);
            }
        });

        // The download-count POST is sent before the download starts and does not depend on it. A
        // failed download still counts.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.disablefor1sec(downloadButton);
                Utils.hideKeyboard(WallpaperViewActivity.this);
                int currentIndex = viewPager.getCurrentItem();
                incrementDownloadCount("" + WallpaperAdapter.images.get(currentIndex).imageId);
                Log.e("downloaddcount", "" + WallpaperAdapter.images.get(currentIndex).imageId);
                DownloadImageTask downloadImageTask = new DownloadImageTask();
                downloadImageTask.execute(AppConfig.imageBaseUrl + WallpaperAdapter.images.get(currentIndex).imageUrl);
            }
        });

        // EditActivity gets the full remote image address under FINAL_URI, not a local file.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.disablefor1sec(editButton);
                Utils.hideKeyboard(WallpaperViewActivity.this);
                int currentIndex = viewPager.getCurrentItem();
                Intent intent = new Intent(WallpaperViewActivity.this, EditActivity.class);
                intent.putExtra("FINAL_URI", AppConfig.imageBaseUrl + WallpaperAdapter.images.get(currentIndex).imageUrl);
                startActivity(intent);
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.disablefor1sec(menuButton);
                Utils.hideKeyboard(WallpaperViewActivity.this);
                PopupMenu popupMenu;
                // Only types 1 and 2 build a menu; for any other imageType a tap does nothing.
                switch (imageType) {
                    case 1:
                        popupMenu = new PopupMenu(WallpaperViewActivity.this, menuButton);
                        // Inflating popup menu
                        popupMenu.inflate(R.menu.popupmenu);


                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    // Adds the current image only when isInFavorites finds no
                                    // stored item with the same imageId. Otherwise a toast reports
                                    // it as already added.
                                    case R.id.menu_add_fav:
                                        int currentIndexFav = viewPager.getCurrentItem();
                                        Utils.hideKeyboard(WallpaperViewActivity.this);

                                        String wallpaperUrlFAV = AppConfig.imageBaseUrl + WallpaperAdapter.images.get(currentIndexFav).imageUrl;

                                        if (isInFavorites(WallpaperAdapter.images.get(currentIndexFav)))
                                            Toast.makeText(WallpaperViewActivity.this, "Already Added in Collection", Toast.LENGTH_SHORT).show();
                                        else
                                        favoritesStore.addFavorite(WallpaperViewActivity.this, WallpaperAdapter.images.get(currentIndexFav));

                                        return true;

                                    // The download, set-as and share items start the same tasks as
                                    // the on-screen buttons. Unlike the download button, this
                                    // download item does not post a download count.
                                    case R.id.menu_download:
                                        int currentIndexDown = viewPager.getCurrentItem();
                                        DownloadImageTask dTask = new DownloadImageTask();
                                        dTask.execute(AppConfig.imageBaseUrl + WallpaperAdapter.images.get(currentIndexDown).imageUrl);
                                        Utils.hideKeyboard(WallpaperViewActivity.this);
                                        return true;
                                    case R.id.menu_setas:
                                        int currentIndexSetAs = viewPager.getCurrentItem();
                                        Utils.hideKeyboard(WallpaperViewActivity.this);
                                        SetAsTask sTask = new SetAsTask();
                                        sTask.execute(AppConfig.imageBaseUrl + WallpaperAdapter.images.get(currentIndexSetAs).imageUrl);
                                        return true;
                                    case R.id.menu_share:
                                        int currentIndexShare = viewPager.getCurrentItem();
                                        Utils.hideKeyboard(WallpaperViewActivity.this);
                                        ShareImageTask shareTask = new ShareImageTask();
                                        shareTask.execute(AppConfig.imageBaseUrl + WallpaperAdapter.images.get(currentIndexShare).imageUrl);
                                        return true;
                                    default:
                                        return false;
                                }


                            }
                        });

                        popupMenu.show();
                        break;
                    case 2:
                        popupMenu = new PopupMenu(WallpaperViewActivity.this, menuButton);

                        // Inflating popup menu
                        popupMenu.inflate(R.menu.popupmenu_remove);
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    // In the remove menu this item id deletes an entry. It deletes
                                    // at the pager's current index, so it relies on the pager
                                    // showing the stored favorites list in the same order as
                                    // loadFavorites returns it.
                                    case R.id.menu_add_fav:
                                        Utils.hideKeyboard(WallpaperViewActivity.this);
                                        int rIndex = viewPager.getCurrentItem();
                                        ArrayList<ImageItem> messages = favoritesStore.loadFavorites(WallpaperViewActivity.this);
                                        if (messages != null) {
                                            messages.remove(rIndex);
                                            Toast.makeText(WallpaperViewActivity.this, "Removed from Collection", Toast.LENGTH_SHORT).show();
                                            favoritesStore.saveFavorites(WallpaperViewActivity.this, messages);
                                        }
                                        // After the removal, FavScrollingActivity is opened at
                                        // position 0 and this screen finishes, so going back does
                                        // not return to the removed image.
                                        Intent imagePreviewIntent = new Intent(WallpaperViewActivity.this, FavScrollingActivity.class);

                                        imagePreviewIntent.putExtra("position", 0);
                                        // AppPreferences.context is assigned right before
                                        // AppPreferences.getUserId is called.
                                        AppPreferences.context = WallpaperViewActivity.this;
                                        imagePreviewIntent.putExtra("userid", "" + AppPreferences.getUserId());

                                        startActivity(imagePreviewIntent);

                                        finish();

                                        return true;

                                    case R.id.menu_download:
                                        int currentIndexDown = viewPager.getCurrentItem();
                                        DownloadImageTask dTask = new DownloadImageTask();
                                        dTask.execute(AppConfig.imageBaseUrl + WallpaperAdapter.images.get(currentIndexDown).imageUrl);
                                        Utils.hideKeyboard(WallpaperViewActivity.this);
                                        return true;
                                    case R.id.menu_setas:
                                        int currentIndexSetAs = viewPager.getCurrentItem();
                                        Utils.hideKeyboard(WallpaperViewActivity.this);
                                        SetAsTask sTask = new SetAsTask();
                                        sTask.execute(AppConfig.imageBaseUrl + WallpaperAdapter.images.get(currentIndexSetAs).imageUrl);
                                        return true;
                                    case R.id.menu_share:
                                        int currentIndexShare = viewPager.getCurrentItem();
                                        Utils.hideKeyboard(WallpaperViewActivity.this);
                                        ShareImageTask shareTask = new ShareImageTask();
                                        shareTask.execute(AppConfig.imageBaseUrl + WallpaperAdapter.images.get(currentIndexShare).imageUrl);
                                        return true;
                                    default:
                                        return false;
                                }


                            }
                        });

                        popupMenu.show();
                        break;
                }
            }
        });

        // The close button routes through onBackPressed so the HomeActivity flag is cleared the
        // same way as a hardware back press.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.disablefor1sec(closeButton);
                onBackPressed();
            }
        });
        // The transformer is given the same static adapter that the pager uses.
        pageTransformer = new ScalePageTransformer(viewPager, WallpaperAdapter.adapter);
        viewPager.setAdapter(WallpaperAdapter.adapter);
        viewPager.setPageTransformer(false, pageTransformer);
        // Up to three pages on each side of the current one are kept alive.
        viewPager.setOffscreenPageLimit(3);
        pageTransformer.enableScaling(true);
        // The adapter is set before setCurrentItem, so the requested index is applied to a
        // populated pager.
        viewPager.setCurrentItem(position);
        // The first page's caption, count and background are filled in by hand. The page listener
        // is attached only further down, so it does not run for this initial setCurrentItem.
        nameText.setText(WallpaperAdapter.images.get(position).categoryName + "\nBy - " + WallpaperAdapter.images.get(position).name);


        downloadLabel.setText("" + WallpaperAdapter.images.get(position).downloadCount);

        // The background view shows the same remote image as the current page.
        Glide.with(this)
                .load(AppConfig.imageBaseUrl + WallpaperAdapter.images.get(position).imageUrl)
                .into(backgroundImage);


        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any exception in this callback, such as an index outside the list, is swallowed
                // and leaves the header as it was.
                try {
                    nameText.setText(WallpaperAdapter.images.get(position).categoryName + "\nBy - " + WallpaperAdapter.images.get(position).name);
                    Utils.hideKeyboard(WallpaperViewActivity.this);
                    Glide.with(WallpaperViewActivity.this)
                            .load(AppConfig.imageBaseUrl + WallpaperAdapter.images.get(position).imageUrl)
                            .into(backgroundImage);
                    // Every fifth page after 0 is treated as an advertisement slot unless it
                    // equals HomeActivity.selectedIndex. For example, with selectedIndex 3, page
                    // 10 hides the controls and shows a plain colour, while pages 0 and 3 show
                    // normally. With selectedIndex 10, page 10 shows normally.
                    if (position % 5 == 0 && position != 0 && position != HomeActivity.selectedIndex) {
                        bottomLayout.setVisibility(View.GONE);
                        menuButton.setVisibility(View.GONE);
                        Glide.with(WallpaperViewActivity.this)
                                .load(R.color.colorPrimaryDark)
                                .into(backgroundImage);
                        nameText.setText("Advertisement");
                        downloadLabel.setVisibility(View.GONE);
                        downloadIcon.setVisibility(View.GONE);
                    } else {
                        // A normal page restores everything that the advertisement branch hid.
                        bottomLayout.setVisibility(View.VISIBLE);
                        menuButton.setVisibility(View.VISIBLE);
                        downloadLabel.setVisibility(View.VISIBLE);
                        downloadIcon.setVisibility(View.VISIBLE);
                    }
                    // The count is written after the branch on every page; on advertisement pages
                    // the label is hidden.
                    downloadLabel.setText("" + WallpaperAdapter.images.get(position).downloadCount);
                } catch (Exception e) {
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Toggles the three set-as choices. A tap while they are shown hides them through
        // hideOptions.
        setAsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.disablefor1sec(setAsButton);
                Utils.hideKeyboard(WallpaperViewActivity.this);
                if (optionsVisible) {
                    hideOptions();
                } else {
                    homeLayout.setVisibility(View.VISIBLE);
                    lockLayout.setVisibility(View.VISIBLE);
                    bothLayout.setVisibility(View.VISIBLE);
                    fabFrame.setVisibility(View.VISIBLE);
                    // Both branches set the same drawable, so only the choices' visibility shows
                    // the state.
                    setAsButton.setImageResource(R.drawable.setas);
                    optionsVisible = true;
                }
            }
        });
        // Runs once after setup, so the choices start hidden and optionsVisible starts false.
        hideOptions();

        // The home choice uses SetAsTask, which opens the system "Set As" chooser. Lock and both
        // call WallpaperManager directly.
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each choice hides the option panel first, so the panel closes even while the
                // task is still downloading.
                hideOptions();
                SplashActivity.disablefor1sec(homeLayout);
                Utils.hideKeyboard(WallpaperViewActivity.this);
                SetAsTask task = new SetAsTask();
                task.execute(AppConfig.imageBaseUrl + WallpaperAdapter.images.get(viewPager.getCurrentItem()).imageUrl);
            }
        });
        lockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideOptions();
                SplashActivity.disablefor1sec(lockLayout);
                Utils.hideKeyboard(WallpaperViewActivity.this);
                SetLockWallpaperTask task = new SetLockWallpaperTask();
                task.execute(AppConfig.imageBaseUrl + WallpaperAdapter.images.get(viewPager.getCurrentItem()).imageUrl);
            }
        });
        bothLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideOptions();
                SplashActivity.disablefor1sec(bothLayout);
                Utils.hideKeyboard(WallpaperViewActivity.this);
                SetBothWallpaperTask task = new SetBothWallpaperTask();
                task.execute(AppConfig.imageBaseUrl + WallpaperAdapter.images.get(viewPager.getCurrentItem()).imageUrl);
            }
        });
    }

    /**
     * Only WRITE_EXTERNAL_STORAGE is checked, because saveImage writes under external storage.
     */
    public void checkStoragePermission() {
        int write = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (write != PackageManager.PERMISSION_GRANTED) {
            // Permission not granted yet, ask for it
            requestStoragePermission();
        }

    }

    /**
     * INVISIBLE keeps the hidden views' space in the layout, so the rest of the screen does not
     * shift when they appear.
     */
    public final void hideOptions() {
        optionsVisible = false;
        homeLayout.setVisibility(View.INVISIBLE);
        lockLayout.setVisibility(View.INVISIBLE);
        bothLayout.setVisibility(View.INVISIBLE);
        fabFrame.setVisibility(View.INVISIBLE);
        setAsButton.setImageResource(R.drawable.setas);
    }

    /**
     * Downloads the image, stores it in the media store to get a content URI, then lets the user
     * choose an app that accepts an image through ACTION_ATTACH_DATA.
     */
    public class SetAsTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        public Bitmap doInBackground(String... strings) {
            String url = strings[0];
            Bitmap bitmap = null;
            try {
                // Network or stream errors are printed and give a null bitmap. A stream that does
                // not decode also returns null from decodeStream.
                bitmap = BitmapFactory.decodeStream(new URL(url).openStream());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            String bitmapPath = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "", null);
            // insertImage gives null when the download failed or the media store refused the image.
            if (bitmapPath == null) { Toast.makeText(WallpaperViewActivity.this, R.string.error_went_wrong, Toast.LENGTH_SHORT).show(); return; }
            Uri bitmapUri = Uri.parse(bitmapPath);
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            // Grants the chosen app read access to the media-store URI so it can open the image.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(bitmapUri, "image/jpg");
            intent.putExtra("mimeType", "image/jpg");
            // The chooser is titled "Set As" and is started for a result with request code 200.
            startActivityForResult(Intent.createChooser(intent,"Set As"), 200);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Uses the media store only to get a shareable content URI for the downloaded bitmap. A null
     * path stops before any intent is sent.
     */
    public class ShareImageTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        public Bitmap doInBackground(String... strings) {
            String url = strings[0];
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeStream(new URL(url).openStream());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "", null);
            if (path == null) { Toast.makeText(WallpaperViewActivity.this, R.string.msg_not_shared, Toast.LENGTH_SHORT).show(); return; }
            Uri screenshotUri = Uri.parse(path);
            intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
            intent.setType("image/*");
            startActivity(Intent.createChooser(intent, "Share image via..."));
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Saving takes two steps. The bitmap is first written to toshare.jpg in the external cache at
     * JPEG quality 100, then read back and handed to saveImage, which writes a new quality-90
     * JPEG. Each download overwrites the same cache file.
     */
    public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        public Bitmap doInBackground(String... strings) {
            String url = strings[0];
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeStream(new URL(url).openStream());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        @SuppressLint("WrongThread")
        public void onPostExecute(Bitmap bitmap) {
            if (bitmap == null) { Toast.makeText(WallpaperViewActivity.this, R.string.msg_not_saved, Toast.LENGTH_SHORT).show(); return; }
            // getExternalCacheDir belongs to the activity and is resolved on the main thread
            // inside onPostExecute.
            File dir = getExternalCacheDir();
            File tmpFile = new File(dir, "toshare.jpg");

            try {
                FileOutputStream stream = new FileOutputStream(tmpFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.flush();
                stream.close();

            } catch (IOException e)   // Catch the exception
            {
                Log.d("Exceptionforshare", "" + e);
                Toast.makeText(WallpaperViewActivity.this, R.string.msg_not_saved, Toast.LENGTH_SHORT).show();
                return;
            }

// Now we create the bitmap from the file we just created.

            Bitmap mBitmap = BitmapFactory.decodeFile(tmpFile + "");

            saveImage(WallpaperViewActivity.this, mBitmap);

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Writes finalBitmap as a JPEG into a folder named after the app_name string at the root of
     * external storage. It reports the outcome with a toast on the given activity.
     */
    public final void saveImage(Activity activity, Bitmap finalBitmap) {
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/" + getResources().getString(R.string.app_name) + "");
        // The result of mkdirs is not checked; if the folder cannot be made, opening the stream
        // fails and the catch shows the not-saved toast.
        myDir.mkdirs();
        // The file name uses the current time in ms, for example Image-1700000000000.jpg, so a
        // later save does not replace an earlier one.
        String fname = "Image-" + System.currentTimeMillis() + ".jpg";
        File file = new File(myDir, fname);
        // A file with the same millisecond name is deleted first, so the new image replaces it.
        if (file.exists()) file.delete();
        try {
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

            out.flush();
            out.close();

            // The toast shows once the file is written and closed.
            Toast.makeText(activity, "Image Saved to Gallery", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.msg_not_saved, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both branches send the same request with code 0. The rationale branch only adds a toast
     * explaining why storage is needed.
     */
    public final void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // If the user has denied the permission previously your code will come to this block
            ActivityCompat.requestPermissions(WallpaperViewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            Toast.makeText(this, "Permission needed to save images and videos", Toast.LENGTH_SHORT).show();
        } else {
            // And finally ask for the permission
            ActivityCompat.requestPermissions(WallpaperViewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }


    /**
     * Only request code 0, the one used by requestStoragePermission, is handled here. Other codes
     * go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //Checking the request code of our request
        if (requestCode == 0) {

            //If permission is granted
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Storage Permission Granted", Toast.LENGTH_SHORT).show();
            } else {

                //Displaying another toast if permission is not granted
                Toast.makeText(this, "Storage permission required\nto save images & videos", Toast.LENGTH_SHORT).show();
                // On denial the permission is asked for again only while the system still offers
                // to ask, so "don't ask again" ends the prompts.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                requestStoragePermission();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Downloads the image and applies it to the lock screen only, cropped to the size the
     * wallpaper manager asks for when it reports one.
     */
    public class SetLockWallpaperTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        public Bitmap doInBackground(String... strings) {
            String url = strings[0];
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeStream(new URL(url).openStream());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        @TargetApi(24)
        public void onPostExecute(Bitmap bitmap) {
            if (bitmap == null) { Toast.makeText(WallpaperViewActivity.this, R.string.error_went_wrong, Toast.LENGTH_SHORT).show(); return; }
            // Lifts StrictMode limits on the main thread so setBitmap can do its disk and binder
            // work in onPostExecute. The relaxed policy stays in force for that thread afterwards.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            final WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                // If either desired dimension is 0 or less, the downloaded bitmap is used
                // uncropped.
                int desiredWidth = wallpaperManager.getDesiredMinimumWidth();
                int desiredHeight = wallpaperManager.getDesiredMinimumHeight();
                if (desiredWidth > 0 && desiredHeight > 0) {
                    // The crop size comes from BitmapUtils.getCropSize applied to the desired
                    // width and height, and cropToSize returns the bitmap that replaces the
                    // original.
                    bitmap = BitmapUtils.cropToSize(BitmapUtils.getCropSize(desiredWidth, desiredHeight), bitmap);
                }
                // FLAG_LOCK needs API 24, hence @TargetApi. This sets only the lock screen image.
                wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);

            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), R.string.error_went_wrong, Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(getApplicationContext(), "Wallpaper Applied", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Same download and crop steps as SetLockWallpaperTask, but the image is applied twice: once
     * to the lock screen and once as the home wallpaper.
     */
    public class SetBothWallpaperTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        public Bitmap doInBackground(String... strings) {
            String url = strings[0];
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeStream(new URL(url).openStream());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        @TargetApi(24)
        public void onPostExecute(Bitmap bitmap) {
            if (bitmap == null) { Toast.makeText(WallpaperViewActivity.this, R.string.error_went_wrong, Toast.LENGTH_SHORT).show(); return; }
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            final WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                int desiredWidth = wallpaperManager.getDesiredMinimumWidth();
                int desiredHeight = wallpaperManager.getDesiredMinimumHeight();
                if (desiredWidth > 0 && desiredHeight > 0) {
                    bitmap = BitmapUtils.cropToSize(BitmapUtils.getCropSize(desiredWidth, desiredHeight), bitmap);
                }
                // The lock screen is set first. If this call throws IOException, the home call
                // below never runs and the error toast is shown.
                wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                // The one-argument setBitmap applies the same cropped bitmap as the system
                // wallpaper.
                wallpaperManager.setBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), R.string.error_went_wrong, Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(getApplicationContext(), "Wallpaper Applied", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Reloads the whole stored favorites list on each call and scans it. A null list, or no
     * imageId match, gives false.
     */
    public boolean isInFavorites(ImageItem currentItem) {
        boolean imageExists = false;
        ArrayList<ImageItem> messages = favoritesStore.loadFavorites(this);
        if (messages != null) {
            for (ImageItem image : messages) {
                if (isSameImage(image, currentItem)) {
                    imageExists = true;
                    // Logs the matching item, which is found at most once because the loop breaks
                    // on the first match.
                    Log.d("Check", "" + image);
                    break;
                }
            }
        }
        return imageExists;
    }


    /**
     * Tells the server that an image was downloaded by posting wallpaper_id as a form field to
     * apiBaseUrl plus "wallpaper_download_count". The reply is only logged, and the on-screen
     * count is not updated.
     */
    public void incrementDownloadCount(final String wallpaperId) {

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.apiBaseUrl + "wallpaper_download_count", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    Log.e("meessage", response);
                    // Expects an object under the key "video-status-image" that holds a "message"
                    // string. A missing key or malformed JSON throws JSONException, which is
                    // ignored.
                    JSONObject jObj = new JSONObject(response.toString());
                    JSONObject mainword = jObj.getJSONObject("video-status-image");
                    String message = mainword.getString("message");
                    Log.e("meessage", message);

                } catch (JSONException e) {
                    // JSON error

                }

            }
        }, new Response.ErrorListener() {

            // Network and server errors are ignored, so a failed count leaves no trace on screen.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        })

        {

            @Override
            public Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                // getParams supplies the form body of the POST, here just the id passed in as
                // text.
                params.put("wallpaper_id", wallpaperId);
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }

}
