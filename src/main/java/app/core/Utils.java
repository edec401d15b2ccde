package app.core;

import android.app.Activity;

import com.velnedor.Activities.HomeActivity;

/**
 * Static helpers for screens; this class holds no state.
 */
public class Utils {

    // The keyboard helper every screen calls: hides the soft keyboard.
    public static void hideKeyboard(Activity activity) {
        // Delegates to HomeActivity's static helper, so any activity can be passed, not only
        // HomeActivity.
        HomeActivity.hideKeyboard(activity);
    }
}
