package app.util;

import com.velnedor.R;

/**
 * The app's settings. The URLs point at the wallpaper server stand-in (stubs/wallpaper_server.py)
 * on this machine; each must end in "/".
 */
public class AppConfig {

    // true shows an AdMob banner, false a Facebook Audience Network banner.
    public static boolean useAdMob = true;

    // Google's test banner unit.
    public static String adMobBannerId = "ca-app-pub-3940256099942544/6300978111";

    /**
     * Placement used for the Facebook Audience Network banner, which is shown only when useAdMob
     * is false.
     */
    public static String facebookBannerId = "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID";

    // Root of the WallpaperApi endpoints, get_app_details and wallpaper_download_count.
    public static String apiBaseUrl = "http://127.0.0.1:8080/";

    // Prefix of the wallpaper image paths ("images/...").
    public static String imageBaseUrl = "http://127.0.0.1:8080/";

    // Prefix of the GIF file paths ("gifs/...").
    public static String gifBaseUrl = "http://127.0.0.1:8080/";

    // The editor's smileys (category "1"), indexed by SmileyActivity's SELECT_SMILEY_POSITION.
    public static Integer[] smileys = {R.drawable.smiley1, R.drawable.smiley2, R.drawable.smiley3, R.drawable.smiley4, R.drawable.smiley5, R.drawable.smiley6};
}
