/*
 * Runs the app's main screen: a navigation drawer, a title bar that swaps with a search bar, a
 * banner ad slot, and a container that holds either the wallpaper list or the live wallpaper list.
 * onCreate binds the views, wires the click handlers and loads the wallpaper fragment. onRestart
 * refreshes the avatar and reloads that fragment once when the static showWallpapersOnRestart flag
 * is set. The login state kept in AppPreferences decides which drawer entries appear and where the
 * avatar and upload entries lead, and logout resets that state before opening LoginActivity. A
 * background task logs a version string read from a store page, and back shows a dialog that
 * either finishes the task's activities or opens the store listing.
 */
package com.velnedor.Activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.core.Utils;
import app.wallpaper.fragments.LiveWallpapersFragment;
import app.wallpaper.fragments.WallpapersFragment;
import app.util.AppConfig;
import app.util.AppPreferences;
import app.core.network.NetworkChecker;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.velnedor.R;
import com.velnedor.Utilities.AppController;

import de.hdodenhof.circleimageview.CircleImageView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;

/**
 * Implements the connection-failure callback because enableAutoManage below registers this
 * activity as the listener for each GoogleApiClient it builds.
 */
public class HomeActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    public CircleImageView userImage;
    public TextView userNameText, userEmailText, titleText;
    /**
     * Static, and reassigned on each onCreate, so it always holds the layout of the most recently
     * created instance.
     */
    public static LinearLayout mainLinearLayout;
    public Button loginButton;
    public LinearLayout wallpapersLayout, uploadLayout, notificationLayout, favoritesLayout,downloadLayout,
            liveWallpapersLayout, aboutUsLayout, userLayout, logoutLayout;
    public static int selectedIndex = 0;
    public RelativeLayout searchBarLayout, titleBarLayout;
    public ImageView searchVideoButton, searchButton, backButton, drawerOpenIcon;
    public Toolbar toolbar;
    /**
     * Static; the live wallpaper entry hides it and the wallpaper entry makes it visible again.
     */
    public static ImageView filterIcon;
    public EditText searchBox;
    public DrawerLayout drawerLayout;
    /**
     * Read and cleared by onRestart: while true, the next restart loads a new WallpapersFragment
     * and then sets the flag to false, so later restarts keep the current fragment. It starts
     * true, and this class never sets it back to true.
     */
    public static boolean showWallpapersOnRestart = true;
    public AppPreferences session;
    /**
     * Set in onCreate from the launching intent's "wallpapertype" extra. Being static, it is
     * readable without an instance and keeps the value from the last onCreate.
     */
    public static int wallpaperType;
    /**
     * Built only when the network check passes, either in onCreate or from the reload button, so
     * it stays null until then; logout's Google sign-out call sits inside its own try block.
     */
    public GoogleApiClient googleApiClient;
    /**
     * True while the search bar replaces the title bar. The search button swaps the bars only when
     * it is false; back clears it and so does a submitted search.
     */
    public boolean isSearchOpen = false;
    public ActionBarDrawerToggle drawerToggle;
    public LinearLayout errorLayout;
    public Button reloadButton;

    /**
     * Asks the input method to show the soft keyboard for whichever view currently has focus.
     * SHOW_IMPLICIT marks the request as implicit rather than user-initiated.
     */
    public static void showKeyboard(Activity activity) {

        View currentFocus = activity.getCurrentFocus();
        InputMethodManager imm = ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.showSoftInput(currentFocus, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hides the keyboard through a window token. If nothing has focus, a new View is created so
     * the call still gets a view to take a token from rather than dereferencing null.
     */
    public static void hideKeyboard(Activity activity) {

        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus == null) {
            currentFocus = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }


    /**
     * Required by the interface; a failed Google API connection is ignored here and changes
     * nothing on this screen.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Overrides back without calling super, so back never closes the activity directly; it posts a
     * dialog built from R.layout.custom to show after a 10 ms delay.
     */
    @Override
    public void onBackPressed() {
        // Kept in a final local so the yes handler can clear whatever is still queued on it before
        // leaving for the store.
        final Handler handler2 = new Handler();

        handler2.postDelayed(new Runnable() {
                                     @Override
                                     public void run() {
                                         final Dialog dialog = new Dialog(HomeActivity.this);
                                         dialog.setContentView(R.layout.custom);
                                         dialog.setTitle(R.string.app_name);
                                         final TextView notNowView = (TextView) dialog.findViewById(R.id.tv_dialog_not_now);

                                         notNowView.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 SplashActivity.disablefor1sec(notNowView);
                                                 // finishAffinity finishes this activity and the ones
                                                 // below it in the task that share its affinity, so
                                                 // this choice leaves the whole stack, not just this
                                                 // screen.
                                                 finishAffinity();
                                                 dialog.dismiss();
                                             }
                                         });
                                         final TextView yesSureView = (TextView) dialog.findViewById(R.id.tv_dialog_yes_sure);

                                         yesSureView.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 SplashActivity.disablefor1sec(yesSureView);
                                                 // Points a view intent at this app's own Play Store
                                                 // page, built from getPackageName, and wraps it in a
                                                 // chooser. FLAG_ACTIVITY_NEW_TASK starts the chosen
                                                 // app in its own task.
                                                 final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                                                         + getPackageName()));
                                                 final Intent chooser = Intent.createChooser(i, "Share via");
                                                 chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                 // Clears every callback and message pending on
                                                 // handler2. The dialog runnable has already run by
                                                 // the time this button can be tapped.
                                                 handler2.removeCallbacksAndMessages(null);
                                                 startActivity(chooser);
                                                 dialog.dismiss();
                                             }
                                         });
                                         dialog.show();
                                     }
                                 }
                , 10);
    }

    /**
     * Sets up the screen in order: ads, session, view binding, listeners, the network check, the
     * first fragment, the drawer toggle, and the visibility that depends on login. Each view must
     * be looked up before any listener that captures it is created. The session must exist before
     * any click handler that reads it can fire.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        AppController application = (AppController) getApplication();
        errorLayout = (LinearLayout) findViewById(R.id.layoutError);
        reloadButton = (Button) findViewById(R.id.btnReload);

        // A missing extra yields null, and the string concatenation in the toast renders it as the
        // text null.
        String openURL = getIntent().getStringExtra("openURL");
        Toast.makeText(this, " " + openURL, Toast.LENGTH_LONG).show();

        VersionFetchTask versionFetchTask = new VersionFetchTask();
        // The page is fetched in the background and onCreate does not wait for it; onPostExecute
        // logs the version. The result can be null, and concatenating it into the
        // log message prints "null" rather than throwing.
        versionFetchTask.execute();
        //for admob
        Log.e("SplashActivity", "" + AppConfig.useAdMob);
        // AppConfig.useAdMob picks the ad network. True puts an AdMob banner into ad_layout; false
        // puts a Facebook Audience Network banner there. Each branch catches any exception, so an
        // ad failure does not stop the rest of onCreate.
        if (AppConfig.useAdMob) {
            try {
                LinearLayout adLayout = findViewById(R.id.ad_layout);
                com.google.android.gms.ads.AdView adMobView = new com.google.android.gms.ads.AdView(HomeActivity.this);
                adMobView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                adMobView.setAdUnitId(AppConfig.adMobBannerId);

                AdRequest adRequest = new AdRequest.Builder().build();
                adMobView.loadAd(adRequest);
                // MATCH_PARENT in both directions lets the banner view take whatever space
                // ad_layout gives it.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                adLayout.addView(adMobView, lp);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            LinearLayout adLayout = findViewById(R.id.ad_layout);
            Log.e("bannerad", AppConfig.facebookBannerId);
            try {
                // BANNER_HEIGHT_50 requests a 50dp tall banner. The view is added to the layout
                // before loadAd is called.
                AdView adView = new AdView(this, AppConfig.facebookBannerId, AdSize.BANNER_HEIGHT_50);
                adLayout.addView(adView);
                adView.loadAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This instance is read by the click handlers below, while the drawer's name, email and
        // image come from AppPreferences' static getters.
        session = new AppPreferences(this);
        Log.e("UserId", "" + session.getUserId());

        // Defaults to 0 when the launching intent has no "wallpapertype" extra.
        wallpaperType = getIntent().getIntExtra("wallpapertype", 0);
        notificationLayout = (LinearLayout) findViewById(R.id.notificationll);
        mainLinearLayout = (LinearLayout) findViewById(R.id.linearlayout);
        titleText = (TextView) findViewById(R.id.applicationtitletv);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerOpenIcon = (ImageView) findViewById(R.id.draweropenicon);
        aboutUsLayout = (LinearLayout) findViewById(R.id.aboutusll);
        favoritesLayout = (LinearLayout) findViewById(R.id.favoritesll);
        wallpapersLayout = (LinearLayout) findViewById(R.id.wallpaperll);
        downloadLayout = (LinearLayout) findViewById(R.id.download);
        liveWallpapersLayout = (LinearLayout) findViewById(R.id.livewallpaperll);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        uploadLayout = (LinearLayout) findViewById(R.id.uploadll);
        filterIcon = (ImageView) findViewById(R.id.filtericoniv);
        loginButton = (Button) findViewById(R.id.loginbtn);
        userNameText = (TextView) findViewById(R.id.usernametv);
        userImage = (CircleImageView) findViewById(R.id.userimageiv);
        userEmailText = (TextView) findViewById(R.id.useremailtv);
        userLayout = (LinearLayout) findViewById(R.id.userll);

        // Drawer entries that open another screen close the drawer first, so it is shut when the
        // user comes back.
        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                Intent downloadIntent = new Intent(HomeActivity.this, NotificationActivity.class);
                startActivity(downloadIntent);
            }
        });
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                Intent downloadIntent = new Intent(HomeActivity.this, DownloadActivity.class);
                startActivity(downloadIntent);
            }
        });

        // A stored image value that starts with images/ is treated as a path under
        // AppConfig.imageBaseUrl, and anything else goes to Glide unchanged. For example,
        // images/a.jpg becomes imageBaseUrl followed by images/a.jpg, while a full URL loads as
        // is. The defaultuser drawable shows while loading, and onRestart repeats this check.
        if (AppPreferences.getUserImage().startsWith("images/")) {
            Glide.with(HomeActivity.this).load(AppConfig.imageBaseUrl + AppPreferences.getUserImage()).
                    placeholder(R.drawable.defaultuser).into(userImage);
        } else {
            Glide.with(HomeActivity.this).load(AppPreferences.getUserImage()).placeholder(R.drawable.defaultuser).into(userImage);
        }
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SplashActivity.disablefor1sec(userImage);
                Utils.hideKeyboard(HomeActivity.this);
                Intent scrollingIntent;
                // Verified users go to the profile screen with their name and id; appending an
                // empty string turns the id into a String whatever type getUserId returns.
                // Everyone else goes to login.
                if (session.getVerified()) {
                    scrollingIntent = new Intent(HomeActivity.this, ScrollingActivity.class);
                    scrollingIntent.putExtra("artistname", session.getUserName());
                    scrollingIntent.putExtra("userid", session.getUserId() + "");
                } else {
                    scrollingIntent = new Intent(HomeActivity.this, LoginActivity.class);
                }
                startActivity(scrollingIntent);
            }
        });
        userNameText.setText(AppPreferences.getUserName());
        userEmailText.setText(AppPreferences.getUserEmail());
        titleBarLayout = (RelativeLayout) findViewById(R.id.rel1);
        searchBarLayout = (RelativeLayout) findViewById(R.id.rel2);
        searchButton = (ImageView) findViewById(R.id.searchbutton);
        backButton = (ImageView) findViewById(R.id.mBackButton);
        searchVideoButton = (ImageView) findViewById(R.id.mSearchVideo);
        searchBox = (EditText) findViewById(R.id.mSearchBoxView);
        titleBarLayout.setVisibility(View.VISIBLE);
        searchBarLayout.setVisibility(View.GONE);

        // Opens the search bar in place of the title bar and requests focus on the search box. The
        // bars swap only while search is closed, so a second tap just refocuses the box.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeyboard(HomeActivity.this);
                HomeActivity.showKeyboard(HomeActivity.this);
                searchBox.requestFocus();
                SplashActivity.disablefor1sec(searchButton);
                if (!isSearchOpen) {
                    titleBarLayout.setVisibility(View.GONE);
                    searchBarLayout.setVisibility(View.VISIBLE);
                    isSearchOpen = true;
                }
            }
        });

        // Closes the search bar and brings back the title bar, calling both keyboard helpers: the
        // one in Utils and the one in this class.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.disablefor1sec(backButton);
                Utils.hideKeyboard(HomeActivity.this);
                hideKeyboard(HomeActivity.this);
                titleBarLayout.setVisibility(View.VISIBLE);
                searchBarLayout.setVisibility(View.GONE);
                isSearchOpen = false;
            }
        });

        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action submits; every other editor action falls
                // through to return false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utils.hideKeyboard(HomeActivity.this);
                    hideKeyboard(HomeActivity.this);
                    String searchString = searchBox.getText().toString();
                    // Submits unless the text equals a single space. An empty box passes this
                    // check, so SearchActivity receives "" as the search string.
                    if (searchString != null && !searchString.equalsIgnoreCase(" ")) {
                        isSearchOpen = false;
                        Intent searchIntent = new Intent(HomeActivity.this, SearchActivity.class);
                        searchIntent.putExtra("searchstring", searchString);
                        startActivity(searchIntent);
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // for it still runs.
                return false;
            }
        });
        // Submits the same way as the keyboard's search action, with the same single-space check
        // and the same "searchstring" extra.
        searchVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.disablefor1sec(searchVideoButton);
                Utils.hideKeyboard(HomeActivity.this);
                hideKeyboard(HomeActivity.this);
                String searchString = searchBox.getText().toString();
                if (searchString != null && !searchString.equalsIgnoreCase(" ")) {
                    isSearchOpen = false;
                    Intent searchIntent = new Intent(HomeActivity.this, SearchActivity.class);
                    searchIntent.putExtra("searchstring", searchString);
                    startActivity(searchIntent);
                }
            }
        });
        // All three callbacks are empty, so typing does nothing until a search is submitted.
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SplashActivity.disablefor1sec(loginButton);
                Utils.hideKeyboard(HomeActivity.this);
                Intent loginIntent = new Intent(HomeActivity.this, LoginActivity.class);
                startActivity(loginIntent);
            }
        });
        // Retries after a failed connectivity check. With a connection, it hides the error layout
        // and builds the Google sign-in client that onCreate skipped; without one, it shows the
        // same toast again.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new NetworkChecker(HomeActivity.this).isConnected()) {
                    errorLayout.setVisibility(View.GONE);
                    googleApiClient = new GoogleApiClient.Builder(HomeActivity.this).enableAutoManage(HomeActivity.this, HomeActivity.this).addApi(Auth.GOOGLE_SIGN_IN_API).build();
                } else {
                    Toast.makeText(HomeActivity.this, "Please Check Your Internet Connection...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Without a connection, the error layout is shown and no Google client is built, so
        // googleApiClient stays null until reload succeeds. enableAutoManage ties the client to
        // this activity's lifecycle, so it connects and disconnects with the activity.
        if (!new NetworkChecker(HomeActivity.this).isConnected()) {
            errorLayout.setVisibility(View.VISIBLE);
            Toast.makeText(HomeActivity.this, "Please Check Your Internet Connection...", Toast.LENGTH_SHORT).show();
        } else {
            googleApiClient = new GoogleApiClient.Builder(HomeActivity.this).enableAutoManage(HomeActivity.this, HomeActivity.this).addApi(Auth.GOOGLE_SIGN_IN_API).build();
        }

        // The wallpaper list is the starting content; replace removes whatever fragment the
        // container already holds before adding the new one.
        titleText.setText(getString(R.string.wallpapers));
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.container, new WallpapersFragment());
        transaction.commit();

        drawerLayout.setDrawerListener(drawerToggle);
        setupDrawerToggle();
        // Each tap registers the current toggle as the drawer listener, builds and syncs a new
        // toggle, then opens the drawer from the left edge.
        drawerOpenIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.disablefor1sec(drawerOpenIcon);
                Utils.hideKeyboard(HomeActivity.this);
                drawerLayout.setDrawerListener(drawerToggle);
                setupDrawerToggle();
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        setSupportActionBar(toolbar);
        // Returns to the wallpaper list. It restores the title, and the filter icon and search
        // button that the live wallpaper entry hides, then replaces the container's fragment with
        // a new WallpapersFragment.
        wallpapersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.disablefor1sec(wallpapersLayout);
                Utils.hideKeyboard(HomeActivity.this);
                titleText.setText(getString(R.string.wallpapers));
                drawerLayout.closeDrawer(Gravity.LEFT);
                filterIcon.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.VISIBLE);
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.container, new WallpapersFragment());
                transaction.commit();

            }
        });
        logoutLayout = (LinearLayout) findViewById(R.id.logoutll);
        // Login state decides the drawer header: verified users see their details and the logout
        // entry, everyone else sees only the login button. This runs in onCreate only, not in
        // onRestart.
        if (session.getVerified()) {
            loginButton.setVisibility(View.GONE);
            userLayout.setVisibility(View.VISIBLE);
            logoutLayout.setVisibility(View.VISIBLE);
        } else {
            loginButton.setVisibility(View.VISIBLE);
            userLayout.setVisibility(View.GONE);
            logoutLayout.setVisibility(View.GONE);
        }

        // Resets the session twice: once immediately, and again in the Google sign-out callback.
        // The user id becomes the string "0" and the name, email, phone and image become empty
        // strings.
        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(HomeActivity.this);
                SplashActivity.disablefor1sec(logoutLayout);
                try {
                    // Logs out of Facebook login first. An exception here jumps to the outer catch
                    // and skips everything after it, including the Google sign-out.
                    LoginManager.getInstance().logOut();
                    session.setVerified(false);
                    session.setUserId(String.valueOf(0));
                    session.setUserName("");
                    session.setUserEmail("");
                    session.setUserPhone("");
                    session.setUserImage("");
                    AppController.getInstance().trackEvent("Logout Clicked");
                    AppController.getInstance().clearSession(getApplicationContext());
                    Intent login = new Intent(HomeActivity.this, LoginActivity.class);
                    startActivity(login);
                    // finish runs before the Google sign-out is requested, so isFinishing already
                    // returns true when the callback fires and the callback does not navigate
                    // again.
                    finish();
                    try {
                        // When the Google sign-out reports back, the same clearing and navigation
                        // run again (navigation only if not already finishing), so both paths leave the session reset.
                        Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<Status>() {
                            @Override
                            public void onResult(@NonNull Status status) {

                                session.setVerified(false);
                                session.setUserId(String.valueOf(0));
                                session.setUserName("");
                                session.setUserEmail("");
                                session.setUserPhone("");
                                session.setUserImage("");
                                AppController.getInstance().trackEvent("Logout Clicked");
                                AppController.getInstance().clearSession(getApplicationContext());
                                if (!isFinishing()) {
                                    Intent login = new Intent(HomeActivity.this, LoginActivity.class);
                                    startActivity(login);
                                    finish();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Opens favourites for the stored user id whether or not the user is verified; after
        // logout that id is "0".
        favoritesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                Utils.hideKeyboard(HomeActivity.this);
                SplashActivity.disablefor1sec(favoritesLayout);
                Intent scrollingIntent = new Intent(HomeActivity.this, FavScrollingActivity.class);
                // Stores this activity in the static AppPreferences.context field before the
                // favourites screen starts.
                AppPreferences.context = HomeActivity.this;
                scrollingIntent.putExtra("userid", session.getUserId() + "");
                startActivity(scrollingIntent);
            }
        });

        // Verified users close the drawer and open the upload screen; everyone else goes to login
        // with the drawer still open.
        uploadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.disablefor1sec(uploadLayout);
                Utils.hideKeyboard(HomeActivity.this);
                Intent loginIntent;
                if (session.getVerified()) {
                    HomeActivity.this.drawerLayout.closeDrawer(Gravity.LEFT);
                    loginIntent = new Intent(HomeActivity.this, UploadActivity.class);
                } else {
                    loginIntent = new Intent(HomeActivity.this, LoginActivity.class);
                }
                startActivity(loginIntent);
            }
        });

        aboutUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.this.drawerLayout.closeDrawer(Gravity.LEFT);
                SplashActivity.disablefor1sec(aboutUsLayout);
                Utils.hideKeyboard(HomeActivity.this);
                Intent settingsIntent = new Intent(HomeActivity.this, AboutUsActivity.class);
                startActivity(settingsIntent);
            }
        });

        // Switches the container to live wallpapers. It hides the filter icon and search button
        // and puts the title bar back in place of any open search bar.
        liveWallpapersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.this.drawerLayout.closeDrawer(Gravity.LEFT);
                SplashActivity.disablefor1sec(liveWallpapersLayout);
                Utils.hideKeyboard(HomeActivity.this);
                titleText.setText(getString(R.string.livewalls));
                filterIcon.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                titleBarLayout.setVisibility(View.VISIBLE);
                searchBarLayout.setVisibility(View.GONE);
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.container, new LiveWallpapersFragment());
                transaction.commit();
            }
        });
    }

    // Reads a version string from a Play Store listing page.
    @SuppressLint("NewApi")
    @TargetApi(3)
    public class VersionFetchTask extends AsyncTask<String, String, String> {

        /**
         * Stays null unless the selector matches, so a failed request or a page whose structure
         * differs makes doInBackground return null.
         */
        public String version;

        @Override
        public String doInBackground(String... strings) {

            try {
                // A blocking request made on the background thread, limited by a 30000 ms (30
                // second) timeout. An IOException is printed and leaves version as it was.
                Document doc =
                        Jsoup
                                .connect(
                                        "https://play.google.com/store/apps/details?id="
                                                + "com.example.sampleapp"
                                                + "&hl=en")
                                .timeout(30000)
                                .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                                .referrer("http://www.google.com")
                                .get();

                // The CSS selector follows a fixed chain of nth-child positions; first returns
                // null when nothing matches, and the check below skips that case.
                Element versionElement = doc.select("div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)").first();
                if (versionElement != null) version = versionElement.text();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return version;
        }

        /**
         * Runs on the main thread with doInBackground's result and only logs it, followed by a
         * fixed suffix.
         */
        @Override
        public void onPostExecute(String versional) {
            Log.e("versionn", versional+" dvcx");
        }

    }

    /**
     * Runs when the stopped activity comes back, before onStart. It reloads the avatar with the
     * same images/ rule as onCreate, so a changed stored image shows on return, then handles a
     * pending wallpaper reload request.
     */
    @Override
    public void onRestart() {
        if (AppPreferences.getUserImage().startsWith("images/")) {
            Glide.with(HomeActivity.this).load(AppConfig.imageBaseUrl + AppPreferences.getUserImage()).
                    placeholder(R.drawable.defaultuser).into(userImage);
        } else {
            Glide.with(HomeActivity.this).load(AppPreferences.getUserImage()).placeholder(R.drawable.defaultuser).into(userImage);
        }
        if (showWallpapersOnRestart) {
            titleText.setText(getString(R.string.wallpapers));
            // The activity is still stopped here, before onStart, so its state counts as saved
            // and a plain commit would throw. Any other exception is swallowed so
            // onRestart still reaches super.
            try {
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.container, new WallpapersFragment());
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {

            }
            // Cleared even if the transaction threw, so a failed reload is not tried again on the
            // next restart.
            showWallpapersOnRestart = false;
        }
        super.onRestart();
    }

    /**
     * Builds a new toggle that links drawerLayout to this activity, using app_name for both the
     * open and close descriptions, and replaces whatever drawerToggle held before.
     */
    public void setupDrawerToggle() {
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name);
        //This is necessary to change the icon of the Drawer Toggle upon state change.
        drawerToggle.syncState();
    }
}
