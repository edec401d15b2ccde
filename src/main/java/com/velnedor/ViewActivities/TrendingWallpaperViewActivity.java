/*
 * Shows a swipeable pager of trending wallpapers from the shared WallpaperAdapter2 list and lets
 * the user download, share, edit, favorite or apply the current image. onCreate binds the views,
 * loads one banner and asks for storage permission. It then wires each control to a task, and each
 * task reads viewPager.getCurrentItem() at tap time, so it acts on the page showing then. Every
 * AsyncTask subclass downloads AppConfig.imageBaseUrl plus the item's imageUrl on a background
 * thread and finishes in onPostExecute on the main thread, by saving to storage, inserting into
 * the media store for a chooser, or handing the bitmap to WallpaperManager. The set-as panel's
 * open state lives in setAsPanelOpen, which hidePanels resets.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.velnedor.Activities.EditActivity;
import com.velnedor.Activities.HomeActivity;
import com.velnedor.Activities.ScrollingActivity;
import com.velnedor.R;
import com.velnedor.Utilities.AppController;

import app.core.Utils;
import app.wallpapers.adapters.WallpaperAdapter2;
import app.favorites.StoryFavorites;
import app.model.ImageItem;
import app.wallpapers.transformers.ScalePageTransformer;
import app.util.AppConfig;
import app.util.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TrendingWallpaperViewActivity extends AppCompatActivity {
    public FrameLayout fabFrame;
    public ImageView menuButton;
    public ImageView downloadButton;
    public ImageView downloadIcon;
    public TextView downloadCountText;
    public ViewPager viewPager;
    public ImageView closeButton;
    public TextView nameTextView;
    public ImageView backgroundImage;
    public ImageView setAsButton;
    public LinearLayout wallpaperLayout;
    public ImageView editButton;
    public LinearLayout lockLayout;
    public LinearLayout bothLayout;

    /**
     * True only while the wallpaper, lock and both rows and fabFrame are visible; the set-as click
     * and hidePanels are the only places that change it, so it stays in step with those views.
     */
    public boolean setAsPanelOpen = false;
    /**
     * Starting page index, read from the "position" intent extra (0 when absent); click handlers
     * below declare their own local position, so after start this field only feeds the delayed
     * header update.
     */
    public int position;
    public ScalePageTransformer pageTransformer;
    /**
     * Backs both the add-to-favorites menu item and isFavorite, which reloads its list on every
     * check.
     */
    public StoryFavorites favoriteStore;
    public LinearLayout bottomLayout;


    @Override
    public void onBackPressed() {
        // Clears the home screen's restart flag and the shared state helper before finishing;
        // super is not called, so finish() alone closes the screen, and the close button routes
        // here too.
        HomeActivity.showWallpapersOnRestart = false;
        ActivityStateHelper.reset();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_view_trending);

        downloadIcon = findViewById(R.id.downloadiv);
        viewPager = findViewById(R.id.viewPager1);
        setAsButton = findViewById(R.id.setaswallpaper);
        editButton = findViewById(R.id.editwallpaper);
        nameTextView = findViewById(R.id.imagenametv);
        downloadCountText = findViewById(R.id.downloadtv);
        downloadButton = findViewById(R.id.downloadwallpaper);
        closeButton = findViewById(R.id.closeiv);
        menuButton = findViewById(R.id.menuiv);
        backgroundImage = findViewById(R.id.bgimageiv);
        bottomLayout = findViewById(R.id.bottomll);
        // Looked up but not used further in this method.
        RelativeLayout topLayout = findViewById(R.id.toprl);
        ((ImageView) findViewById(R.id.blurbgiv)).getBackground().setAlpha(200);
        wallpaperLayout = findViewById(R.id.layoutwallpaper);
        lockLayout = findViewById(R.id.layoutlock);
        bothLayout = findViewById(R.id.layoutboth);
        fabFrame = findViewById(R.id.fabFrame);

        // Only one banner source is used: the ad view built from AppConfig.adMobBannerId when ads are
        // enabled, otherwise the Facebook banner; failures in the first path are logged and the
        // screen continues without a banner.
        if (AppConfig.useAdMob) {
            try {
                LinearLayout adContainer = findViewById(R.id.ad_layout);
                AdView adView = new AdView(this);
                adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                adView.setAdUnitId(AppConfig.adMobBannerId);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                adContainer.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {

            // The Facebook banner is 50dp high; it is only attached and loaded when the ad_layout
            // container exists.
            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(TrendingWallpaperViewActivity.this, AppConfig.facebookBannerId, AdSize.BANNER_HEIGHT_50);

            LinearLayout adContainer = findViewById(R.id.ad_layout);

            // A layout without ad_layout simply shows no banner instead of failing.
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

                // Request an ad
                adView.loadAd();
            }
        }

        // Runs before any image work; the result arrives in onRequestPermissionsResult under
        // request code 0.
        checkStoragePermission();

        // The index must be valid for WallpaperAdapter2.items, since several lines below call
        // items.get(position) with it directly.
        position = getIntent().getIntExtra("position", 0);
        favoriteStore = new StoryFavorites();
        Log.e("clickedposIN", "" + position);


        fabFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the dim frame behind the set-as rows closes them the same way a second
                // tap on the set-as button does.
                hidePanels();
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(TrendingWallpaperViewActivity.this);
                // The page is read at tap time, so a swipe just before the tap saves the newly
                // shown wallpaper.
                int position = viewPager.getCurrentItem();
                Log.e("Downloadd", AppConfig.imageBaseUrl + WallpaperAdapter2.items.get(position).imageUrl);

                // Posts the numeric id as a string to the server counter; this runs alongside the
                // save, and the count shown on screen is not changed here.
                recordDownload(WallpaperAdapter2.items.get(position).imageId + "");
                // The String[] becomes the task's varargs array itself, so doInBackground sees it
                // at index 0.
                new SaveForShareTask().execute(new String[]{AppConfig.imageBaseUrl + WallpaperAdapter2.items.get(position).imageUrl});
            }
        });


        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(TrendingWallpaperViewActivity.this);

                int position = viewPager.getCurrentItem();
                // The editor gets the full remote URL under FINAL_URI, not a local file.
                Intent i = new Intent(TrendingWallpaperViewActivity.this, EditActivity.class);
                i.putExtra("FINAL_URI", AppConfig.imageBaseUrl + WallpaperAdapter2.items.get(position).imageUrl);
                startActivity(i);
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(TrendingWallpaperViewActivity.this);
                // The popup is anchored to menuButton and built fresh on each tap.
                PopupMenu popup = new PopupMenu(TrendingWallpaperViewActivity.this, menuButton);
                //Inflating the Popup using xml file
                popup.inflate(R.menu.popupmenu);

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {
                            case R.id.menu_setas:
                                int position = viewPager.getCurrentItem();
                                Utils.hideKeyboard(TrendingWallpaperViewActivity.this);
                                // Goes through the same ACTION_ATTACH_DATA chooser as the
                                // wallpaper row of the set-as panel.
                                new SetAsTask().execute(new String[]{AppConfig.imageBaseUrl + WallpaperAdapter2.items.get(position).imageUrl});
                                return true;
                            case R.id.menu_download:
                                position = viewPager.getCurrentItem();
                                Utils.hideKeyboard(TrendingWallpaperViewActivity.this);

                                Log.e("Downloadd", AppConfig.imageBaseUrl + WallpaperAdapter2.items.get(position).imageUrl);

                                // Unlike the download button, this path does not call
                                // recordDownload, so only the button raises the server count.
                                new SaveForShareTask().execute(new String[]{AppConfig.imageBaseUrl + WallpaperAdapter2.items.get(position).imageUrl});
                                return true;
                            case R.id.menu_share:
                                position = viewPager.getCurrentItem();
                                Utils.hideKeyboard(TrendingWallpaperViewActivity.this);
                                // The share task inserts the image into the media store to get a
                                // URI that other apps can read.
                                new ShareImageTask().execute(new String[]{AppConfig.imageBaseUrl + WallpaperAdapter2.items.get(position).imageUrl});
                                return true;
                            case R.id.menu_add_fav:
                                position = viewPager.getCurrentItem();
                                Utils.hideKeyboard(TrendingWallpaperViewActivity.this);

                                String imageURI = AppConfig.imageBaseUrl + WallpaperAdapter2.items.get(position).imageUrl;
                                // Duplicates are detected by imageId through isFavorite; a repeat
                                // tap shows a toast instead of adding a second copy.
                                if (!isFavorite(WallpaperAdapter2.items.get(position))) {
                                    favoriteStore.addFavorite(TrendingWallpaperViewActivity.this, WallpaperAdapter2.items.get(position));
                                } else {
                                    Toast.makeText(TrendingWallpaperViewActivity.this, "Already Added in Collection", Toast.LENGTH_SHORT).show();
                                }
                                return true;
                            default:
                                // Returning false for unknown ids leaves the click unhandled for
                                // other listeners.
                                return false;
                        }
                    }
                });
                popup.show();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // The transformer gets the pager and the same shared adapter the pager uses, so both see
        // the same page set.
        pageTransformer = new ScalePageTransformer(
                viewPager,
                WallpaperAdapter2.adapter
        );

        // Pages come from a static adapter, so page index i must line up with
        // WallpaperAdapter2.items index i; every handler here depends on that.
        viewPager.setAdapter(WallpaperAdapter2.adapter);
        viewPager.setPageTransformer(false, pageTransformer);
        // Keeps three pages on each side of the current one alive, so short swipes back and forth
        // do not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        pageTransformer.enableScaling(true);
        nameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the item at the current page, so the artist opened matches the wallpaper
                // on screen.
                ImageItem ii = WallpaperAdapter2.items.get(viewPager.getCurrentItem());

                Utils.hideKeyboard(TrendingWallpaperViewActivity.this);

                Intent intent = new Intent(TrendingWallpaperViewActivity.this, ScrollingActivity.class);
                intent.putExtra("artistname", ii.name);
                // The user id is turned into a string before being put in the extra.
                intent.putExtra("userid", ii.userId + "");
                startActivity(intent);
            }
        });
        // The page listener is registered only after this call, so onPageSelected does not run for
        // the starting page; the lines below fill its header instead.
        viewPager.setCurrentItem(position);


        // After 100 ms on the main thread, this loads the background with Glide and repeats the
        // header text; it uses the starting index field, not the page showing by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                String url = AppConfig.imageBaseUrl + WallpaperAdapter2.items.get(position).imageUrl;
                // Header format, for example categoryName "Nature" and name "artist" give
                // "Nature", a line break, then "By - artist".
                nameTextView.setText(String.valueOf(WallpaperAdapter2.items.get(position).categoryName + "\nBy - " + WallpaperAdapter2.items.get(position).name));
                downloadCountText.setText("" + WallpaperAdapter2.items.get(position).downloadCount);

                Glide.with(TrendingWallpaperViewActivity.this).load(url).into(backgroundImage);

            }
        }, 100);

        // Sets the header at once, so text shows before the delayed background load.
        nameTextView.setText(String.valueOf(WallpaperAdapter2.items.get(position).categoryName + "\nBy - " + WallpaperAdapter2.items.get(position).name));
        downloadCountText.setText("" + WallpaperAdapter2.items.get(position).downloadCount);


        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // Here position is the listener's parameter, the newly selected page, not the
                // field.
                String url = AppConfig.imageBaseUrl + WallpaperAdapter2.items.get(position).imageUrl;

                Glide.with(TrendingWallpaperViewActivity.this).load(url).into(backgroundImage);

                nameTextView.setText(String.valueOf(WallpaperAdapter2.items.get(position).categoryName + "\nBy - " + WallpaperAdapter2.items.get(position).name));
                downloadCountText.setText("" + WallpaperAdapter2.items.get(position).downloadCount);

                // Ad slot example: with selectedIndex 2, page 5 or 10 hides the controls, while
                // page 0 and page 2 stay normal; with selectedIndex 5, page 5 is shown as a normal
                // wallpaper.
                int status = View.VISIBLE;
                // every fifth page (except the first and the selected one) is an ad slot
                if (position % 5 == 0 && position != 0 && position != HomeActivity.selectedIndex) {
                    // Hiding the bottom bar and menu keeps download, edit and set-as away from ad
                    // pages.
                    bottomLayout.setVisibility(View.GONE);
                    menuButton.setVisibility(View.GONE);
                    status = View.GONE;
                    // Loading a color resource replaces the previous wallpaper with a plain
                    // background.
                    Glide.with(TrendingWallpaperViewActivity.this).load(R.color.colorPrimaryDark).into(backgroundImage);
                    // This must run after the header was set above, otherwise the item text would
                    // overwrite it.
                    nameTextView.setText("Advertisement");

                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                    menuButton.setVisibility(View.VISIBLE);
                }

                // status is VISIBLE again on any regular page, so the count and icon come back
                // after leaving an ad page.
                downloadCountText.setVisibility(status);
                downloadIcon.setVisibility(status);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Logs each scroll state change (idle, dragging or settling).
                Log.e("StateChanged", "" + state);
            }

        });

        setAsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Utils.hideKeyboard(TrendingWallpaperViewActivity.this);

                // The button toggles: a second tap closes the panel, the first shows all three
                // rows and the dim frame behind them.
                if (setAsPanelOpen) {
                    hidePanels();
                } else {
                    wallpaperLayout.setVisibility(View.VISIBLE);
                    lockLayout.setVisibility(View.VISIBLE);
                    bothLayout.setVisibility(View.VISIBLE);
                    fabFrame.setVisibility(View.VISIBLE);

                    setAsButton.setImageResource(R.drawable.setas);
                    setAsPanelOpen = true;
                }

            }
        });

        // Starts the screen with the panel closed and the flag false; this needs the four panel
        // views found above, or it would hit null views.
        hidePanels();

        wallpaperLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each row closes the panel before starting its task, so it is already gone when
                // the chooser or toast appears.
                hidePanels();
                Utils.hideKeyboard(TrendingWallpaperViewActivity.this);

                // This row uses the system chooser instead of WallpaperManager, so the receiving
                // app decides where the image goes.
                new SetAsTask().execute(new String[]{AppConfig.imageBaseUrl + WallpaperAdapter2.items.get(viewPager.getCurrentItem()).imageUrl});
            }
        });
        lockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePanels();
                Utils.hideKeyboard(TrendingWallpaperViewActivity.this);

                // Applies the image to the lock screen only.
                new LockWallpaperTask().execute(new String[]{AppConfig.imageBaseUrl + WallpaperAdapter2.items.get(viewPager.getCurrentItem()).imageUrl});

            }
        });
        bothLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePanels();
                Utils.hideKeyboard(TrendingWallpaperViewActivity.this);

                // Applies the image to both the home and lock screens.
                new BothWallpaperTask().execute(new String[]{AppConfig.imageBaseUrl + WallpaperAdapter2.items.get(viewPager.getCurrentItem()).imageUrl});

            }
        });
    }


    /**
     * Items count as the same when their imageId matches, whatever their other fields hold.
     */
    public boolean isSameItem(ImageItem wallpaper1, ImageItem wallpaper2) {
        return wallpaper1.imageId == wallpaper2.imageId;
    }

    /**
     * INVISIBLE keeps the rows' layout space, unlike GONE, so nearby views do not shift when the
     * panel opens or closes.
     */
    public final void hidePanels() {
        wallpaperLayout.setVisibility(View.INVISIBLE);
        lockLayout.setVisibility(View.INVISIBLE);
        bothLayout.setVisibility(View.INVISIBLE);
        fabFrame.setVisibility(View.INVISIBLE);

        setAsButton.setImageResource(R.drawable.setas);
        setAsPanelOpen = false;
    }

    public void checkStoragePermission() {
        // The application context is enough for a permission check; nothing happens when the
        // permission is already granted.
        int permission = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission();
        }
    }


    public final void requestStoragePermission() {

        // Should we show an explanation?
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Both branches request with code 0, the only code onRequestPermissionsResult handles
            // itself; the rationale branch only adds a toast.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    0);
            Toast.makeText(this, "Permission needed to save images and videos", Toast.LENGTH_SHORT).show();

        } else {
            // No explanation needed, we can request the permission.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    0);
        }
    }

    /**
     * Writes into a folder named after the app under external storage; the name holds the current
     * time in ms (for example Image-1700000000000.jpg), so a later save keeps the earlier ones.
     */
    public final void saveBitmap(Activity activity, Bitmap bmp) {
        // The target folder is the external storage root plus the app_name string; mkdirs has no
        // effect when the folder already exists.
        String path = Environment.getExternalStorageDirectory().toString();
        File root = new File(path + "/"
                + getResources().getString(R.string.app_name) + "");
        root.mkdirs();
        String fname = "Image-" + System.currentTimeMillis() + ".jpg";
        File sdImageMainDirectory = new File(root, fname);
        // A same-named file exists only when two saves land in the same millisecond; it is
        // replaced.
        if (sdImageMainDirectory.exists())
            sdImageMainDirectory.delete();


        try {
            FileOutputStream fOut = new FileOutputStream(sdImageMainDirectory);
            // JPEG at quality 90, a second lossy pass since the downloaded image was already
            // written once at quality 100.
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.flush();
            fOut.close();
            // The toast uses the passed activity, which the task sets to this screen.
            Toast.makeText(activity, "Image Saved to Gallery", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {

            e.printStackTrace();
            Toast.makeText(activity, R.string.msg_not_saved, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Download-and-save task: the raw AsyncTask type passes Object arrays, so the URL and the
     * result are cast by hand.
     */
    public class SaveForShareTask extends AsyncTask {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] objects) {
            // The String[] given to execute arrives as this array itself, so element 0 is the URL.
            String path = ((String[]) objects)[0];
            Bitmap bitmap = null;
            try {
                URL url = new URL(path);
                // decodeStream returns null when the data is not a decodable image; any network or
                // URL exception also leaves bitmap null.
                bitmap = BitmapFactory.decodeStream(url.openStream());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        @SuppressLint("WrongThread")
        public void onPostExecute(Object obj) {
            Bitmap b = (Bitmap) obj;
            // A failed download ends here with the not-saved message, before any file is touched.
            if (b == null) { Toast.makeText(TrendingWallpaperViewActivity.this, R.string.msg_not_saved, Toast.LENGTH_SHORT).show(); return; }
            File tempImageFile;
            FileOutputStream out;
            File imageFileFolder = getExternalCacheDir();
            // A fixed name in the external cache folder, so each save overwrites the previous temp
            // file.
            tempImageFile = new File(imageFileFolder, "toshare.jpg");
            try {
                out = new FileOutputStream(tempImageFile);
                // Quality 100 keeps this intermediate copy as close as JPEG allows to the
                // downloaded bitmap.
                b.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
            } catch (IOException e) {
                Log.d("Exceptionforshare", "" + e);
                Toast.makeText(TrendingWallpaperViewActivity.this, R.string.msg_not_saved, Toast.LENGTH_SHORT).show();
                return;
            }
            // The bitmap is decoded again from the temp file and only then passed to saveBitmap
            // for the gallery copy.
            Bitmap bitmap1 = BitmapFactory.decodeFile(String.valueOf(tempImageFile));
            saveBitmapFromTask(TrendingWallpaperViewActivity.this, TrendingWallpaperViewActivity.this, bitmap1);
        }
    }

    /**
     * Download task that ends in an ACTION_ATTACH_DATA chooser, letting another app use the image,
     * for example as a wallpaper.
     */
    public class SetAsTask extends AsyncTask {


        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] objects) {
            // Same single-URL input and null-on-failure download as the save task.
            String path = ((String[]) objects)[0];
            Bitmap bitmap = null;
            try {
                URL url = new URL(path);
                bitmap = BitmapFactory.decodeStream(url.openStream());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public void onPostExecute(Object obj) {
            Bitmap b = (Bitmap) obj;
            // insertImage gives null when the download failed or the media store refused the image.
            String path = MediaStore.Images.Media.insertImage(getContentResolver(), b, "", null);
            if (path == null) { Toast.makeText(TrendingWallpaperViewActivity.this, R.string.error_went_wrong, Toast.LENGTH_SHORT).show(); return; }
            // insertImage returns a content URI string, which is parsed so it can be passed as the
            // intent data.
            Uri uri = Uri.parse(path);
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            // The read grant lets the app chosen in the chooser open the media store entry.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "image/jpg");
            intent.putExtra("mimeType", "image/jpg");
            // Request code 200 is passed with the chooser.
            startActivityForResult(Intent.createChooser(intent, "Set As"), 200);

        }
    }

    /**
     * Download task that sets only the lock-screen wallpaper through WallpaperManager.
     */
    public class LockWallpaperTask extends AsyncTask {


        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] objects) {
            String path = ((String[]) objects)[0];
            Bitmap bitmap = null;
            try {
                URL url = new URL(path);
                bitmap = BitmapFactory.decodeStream(url.openStream());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public void onPostExecute(Object obj) {

            // A null bitmap means the download or decode failed, so nothing is applied.
            Bitmap b = (Bitmap) obj;
            if (b == null) { Toast.makeText(TrendingWallpaperViewActivity.this, R.string.error_went_wrong, Toast.LENGTH_SHORT).show(); return; }

            // permitAll is set on the main thread, where onPostExecute runs, before
            // WallpaperManager work; the policy stays on that thread afterwards.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

            StrictMode.setThreadPolicy(policy);
            WallpaperManager manager = WallpaperManager.getInstance(getApplicationContext());

            try {
                // The desired minimum size is a hint from the system; when either side is 0 or
                // less, the bitmap is used as downloaded.
                int desiredWidth = manager.getDesiredMinimumWidth();
                int desiredHeight = manager.getDesiredMinimumHeight();
                if (desiredWidth > 0 && desiredHeight > 0) {
                    b = BitmapUtils.cropToSize(BitmapUtils.getCropSize(desiredWidth,
                            desiredHeight), b);
                }
                // The null crop hint applies the whole bitmap, true allows backup, and FLAG_LOCK
                // limits the change to the lock screen, a call added in API 24.
                manager.setBitmap(b, null, true, WallpaperManager.FLAG_LOCK);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), R.string.error_went_wrong, Toast.LENGTH_SHORT).show();
                return;
            }
            // Shown only when setBitmap returned without an IOException.
            Toast.makeText(getApplicationContext(), "Wallpaper Applied",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Download task that sets the same bitmap first as the system wallpaper, then on the lock
     * screen.
     */
    public class BothWallpaperTask extends AsyncTask {


        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] objects) {
            String path = ((String[]) objects)[0];
            Bitmap bitmap = null;
            try {
                URL url = new URL(path);
                bitmap = BitmapFactory.decodeStream(url.openStream());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public void onPostExecute(Object obj) {

            // A null bitmap stops here with the error toast, before WallpaperManager is touched.
            Bitmap b = (Bitmap) obj;
            if (b == null) { Toast.makeText(TrendingWallpaperViewActivity.this, R.string.error_went_wrong, Toast.LENGTH_SHORT).show(); return; }

            // Same thread policy change as the lock-only task, made before the two setBitmap
            // calls.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

            StrictMode.setThreadPolicy(policy);
            WallpaperManager manager = WallpaperManager.getInstance(getApplicationContext());

            try {
                // Same size-hint rule as the lock-only task: the image is cropped only when both
                // sides are positive.
                int desiredWidth = manager.getDesiredMinimumWidth();
                int desiredHeight = manager.getDesiredMinimumHeight();
                if (desiredWidth > 0 && desiredHeight > 0) {
                    b = BitmapUtils.cropToSize(BitmapUtils.getCropSize(desiredWidth,
                            desiredHeight), b);
                }
                // If the second call throws, the first one may already have changed the system
                // wallpaper even though the error toast shows.
                manager.setBitmap(b);
                manager.setBitmap(b, null, true, WallpaperManager.FLAG_LOCK);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), R.string.error_went_wrong, Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(getApplicationContext(), "Wallpaper Applied",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Download task that inserts the image into the media store and opens a send chooser with it.
     */
    public class ShareImageTask extends AsyncTask {


        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] objects) {
            String path = ((String[]) objects)[0];
            Bitmap bitmap = null;
            try {
                URL url = new URL(path);
                bitmap = BitmapFactory.decodeStream(url.openStream());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        public void onPostExecute(Object obj) {
            Bitmap b = (Bitmap) obj;

            // insertImage saves a copy in the media store and returns its content URI string, or
            // null when nothing was stored.
            String path = MediaStore.Images.Media.insertImage(getContentResolver(), b, "", null);
            if (path == null) { Toast.makeText(TrendingWallpaperViewActivity.this, R.string.msg_not_shared, Toast.LENGTH_SHORT).show(); return; }
            Intent share = new Intent(Intent.ACTION_SEND);
            // EXTRA_STREAM carries the content URI, so the receiving app reads the stored copy,
            // not the remote URL.
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
            share.setType("image/*");
            startActivity(Intent.createChooser(share, "Share image via..."));
        }

    }

    /**
     * Static bridge from the task: saveBitmap runs on activity, while toasts go to activity1; this
     * screen passes itself as both.
     */
    public static void saveBitmapFromTask(TrendingWallpaperViewActivity activity, Activity activity1, Bitmap bitmap) {
        activity.saveBitmap(activity1, bitmap);
    }

    public boolean isFavorite(ImageItem wallpaper) {
        // The whole list is reloaded from the store on every call; a null list counts as not
        // favorite.
        List<ImageItem> arrayList = favoriteStore.loadFavorites(this);
        boolean isFavorite = false;
        if (arrayList != null) {
            Iterator iterator = arrayList.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                // Linear scan that stops at the first match; for example, with stored imageIds 3
                // and 9, asking about imageId 9 returns true on the second item.
                ImageItem w = (ImageItem) iterator.next();
                if (isSameItem(w, wallpaper)) {
                    Log.d("Check", "" + w);
                    isFavorite = true;
                    break;
                }
            }
        }
        return isFavorite;
    }

    public static void hideOptions(TrendingWallpaperViewActivity activity) {
        // Static wrapper that closes the set-as panel of the given screen.
        activity.hidePanels();
    }

    public void recordDownload(final String wallpaper_id) {

        // Volley POST to AppConfig.apiBaseUrl + "wallpaper_download_count"; it runs
        // asynchronously, so the save starts without waiting for it.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.apiBaseUrl + "wallpaper_download_count", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // Expects a body like {"video-status-image":{"message":"..."}}; the message is
                    // only logged, and a missing key or invalid JSON ends in the empty catch.
                    String msg = jsonObject.getJSONObject("video-status-image").getString("message");
                    Log.e("meessage", msg);

                } catch (JSONException e) {
                    // JSON error
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error1) {
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                // Volley sends these as form fields in the POST body, here a single wallpaper_id.
                Map<String, String> params = new HashMap<String, String>();
                params.put("wallpaper_id", wallpaper_id);

                return params;
            }
        };

        // Queued on the app-wide request queue from AppController.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 0:

                // Needs exactly one result and it granted; an empty array, as when the request is
                // interrupted, counts as a denial.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Storage Permission Granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Storage permission required\nto save images & videos", Toast.LENGTH_SHORT).show();
                    // A denial asks again only while the system still offers to ask, so "don't ask
                    // again" ends the prompts.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    requestStoragePermission();
                }

                // Request code 0 matches the code used in requestStoragePermission.
                break;

            default:
                // Any other request code goes to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
