package app.favorites;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import app.model.GifItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for managing images which are saved as favorites.<br>
 * Used to save image in <i>Shared preference</i> as <i>json</i> string.
 * Used for gif or live walls
 */
public class LiveWallFavorites {
    /**
     * Method load favorite images from shared preferences
     * @param context Application context
     * @return List of favorite images
     */
    public ArrayList<GifItem> loadFavorites(Context context) {
        // The file name and key must match saveFavorites exactly, or saved favorites will not be
        // found.
        SharedPreferences pref = context.getSharedPreferences("LiveWalls", Context.MODE_PRIVATE); // 0 - for private mode
        // Returns null rather than an empty list when nothing was ever saved, so every caller must
        // check for null.
        if (!pref.contains("LiveWalls_Favorite"))
            return null;

        String json = pref.getString("LiveWalls_Favorite", null); // getting String
        TypeToken<ArrayList<GifItem>> token = new TypeToken<ArrayList<GifItem>>() {
        };
        // The TypeToken keeps the generic element type, so the elements come back as GifItem and
        // not as generic maps.
        return new Gson().fromJson(json, token.getType());
    }

    /**
     * Removes image at chosen position from shared preferences and stores rest of them in it
     * @param context Application context
     * @param favPosition Position of the image to remove from favorites
     */
    public void removeFavorite(Context context, int favPosition) {
        // Each edit reloads the whole list, changes it, and rewrites the full JSON string.
        ArrayList<GifItem> favorites = loadFavorites(context);
        if (favorites != null) {
            // favPosition must be a valid index into the stored list, or remove throws
            // IndexOutOfBoundsException. The later items shift down by one.
            favorites.remove(favPosition);
            // The toast is shown before saving, and nothing is shown when no favorites exist.
            Toast.makeText(context, "Removed from Collection", Toast.LENGTH_SHORT).show();
            saveFavorites(context, favorites);
        }
    }

    /**
     * Adds image to existing favorites<br>
     * Appends image to list and saves it as json string in shared preferences
     * @param context Application context
     * @param gifitem Image to be added to favorites
     */
    public void addFavorite(Context context, GifItem gifitem) {
        List<GifItem> favorites = loadFavorites(context);
        if (favorites == null)
            favorites = new ArrayList<GifItem>();
        // Duplicates are not checked, so the same item added twice is stored twice.
        favorites.add(gifitem);
        Toast.makeText(context, "Added to Collection", Toast.LENGTH_SHORT).show();
        saveFavorites(context, favorites);
    }


    public void saveFavorites(Context context, List<GifItem> favorites) {
        SharedPreferences pref = context.getSharedPreferences("LiveWalls", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson(); //  Gson is a library
        String jsonFavorites = gson.toJson(favorites);
        editor.putString("LiveWalls_Favorite", jsonFavorites);
        // apply() writes asynchronously, but a load right after it still sees the new value
        // through the in-memory preferences.
        editor.apply();
    }
}
