package app.favorites;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for managing images which are saved as favorites.<br>
 * Uses shared preferences to store string in json format
 */
public class StoryFavorites {
    public ArrayList<ImageItem> loadFavorites(Context context) {
        // The file name and key must match saveFavorites exactly.
        SharedPreferences pref = context.getSharedPreferences("Stories", Context.MODE_PRIVATE); // 0 - for private mode
        // Returns null rather than an empty list when nothing has been saved, so callers must
        // check for null.
        if (!pref.contains("Stories_Favorite"))
            return null;

        String json = pref.getString("Stories_Favorite", null); // getting String
        TypeToken<ArrayList<ImageItem>> token = new TypeToken<ArrayList<ImageItem>>() {
        };
        // The TypeToken keeps ImageItem as the element type so Gson does not produce generic maps.
        return new Gson().fromJson(json, token.getType());
    }



    /**
     * Adds image to existing favorite stories<br>
     * Appends image to list and saves it as json string in shared preferences
     * @param context Application context
     * @param storyItem story to be added to favorites
     */
    public void addFavorite(Context context, ImageItem storyItem) {
        // The whole list is reloaded and rewritten for every single addition.
        List<ImageItem> favorites = loadFavorites(context);
        if (favorites == null)
            favorites = new ArrayList<ImageItem>();
        // Duplicates are not checked, so adding the same story twice stores it twice.
        favorites.add(storyItem);
        Toast.makeText(context, "Added to Collection", Toast.LENGTH_SHORT).show();
        saveFavorites(context, favorites);
    }


    public void saveFavorites(Context context, List<ImageItem> favorites) {
        SharedPreferences pref = context.getSharedPreferences("Stories", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson(); //  Gson is a library
        String jsonFavorites = gson.toJson(favorites);
        editor.putString("Stories_Favorite", jsonFavorites);
        // apply() persists asynchronously, and later reads in the same process see the change at
        // once.
        editor.apply();
    }
}
