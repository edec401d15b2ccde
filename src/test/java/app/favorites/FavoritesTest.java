/*
 * Robolectric tests of the two favourites stores against the application context. One stores three
 * images, checks that a fresh StoryFavorites reads them back in insertion order, and that saving a
 * trimmed list replaces the stored one; the other removes a gif by index and checks the neighbours
 * and their names. Reads use new instances so results come from what was persisted, not from the
 * writing object.
 */
package app.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import app.model.GifItem;
import app.model.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The URL embeds the id, so a loaded entry can be matched to what was stored.
     */
    private static ImageItem image(int id) {
        ImageItem item = new ImageItem();
        item.imageId = id;
        item.imageUrl = "images/w" + id + ".png";
        return item;
    }

    private static GifItem gif(int id) {
        GifItem item = new GifItem();
        item.gifId = id;
        item.gifName = "gif " + id;
        return item;
    }

    private static List<Integer> imageIds(List<ImageItem> items) {
        List<Integer> ids = new ArrayList<>();
        for (ImageItem item : items) ids.add(item.imageId);
        return ids;
    }

    @Test
    public void storyFavoritesKeepOrderAndSurviveReload() {
        // With nothing stored yet, loading gives null rather than an empty list.
        assertNull(new StoryFavorites().loadFavorites(context));
        StoryFavorites favorites = new StoryFavorites();
        favorites.addFavorite(context, image(3));
        favorites.addFavorite(context, image(1));
        favorites.addFavorite(context, image(2));
        // The add path shows this toast; only the latest one is inspected.
        assertEquals("Added to Collection", ShadowToast.getTextOfLatestToast());

        List<ImageItem> loaded = new StoryFavorites().loadFavorites(context);
        // Order is insertion order 3, 1, 2, not sorted by id, so index 1 holds image 1.
        assertEquals(List.of(3, 1, 2), imageIds(loaded));
        assertEquals("images/w1.png", loaded.get(1).imageUrl);

        // Callers remove by rewriting the list.
        loaded.remove(0);
        // saveFavorites overwrites the whole list: dropping index 0 from 3, 1, 2 leaves 1, 2.
        favorites.saveFavorites(context, loaded);
        assertEquals(List.of(1, 2), imageIds(new StoryFavorites().loadFavorites(context)));
    }

    @Test
    public void liveWallFavoritesRemoveByIndexKeepsTheRestInOrder() {
        LiveWallFavorites favorites = new LiveWallFavorites();
        favorites.addFavorite(context, gif(7));
        favorites.addFavorite(context, gif(8));
        favorites.addFavorite(context, gif(9));

        // Index 1 is the middle gif, id 8; ids 7 and 9 must stay, in order, with names intact.
        favorites.removeFavorite(context, 1);
        assertEquals("Removed from Collection", ShadowToast.getTextOfLatestToast());

        List<GifItem> loaded = new LiveWallFavorites().loadFavorites(context);
        assertEquals(2, loaded.size());
        assertEquals(7, loaded.get(0).gifId);
        assertEquals(9, loaded.get(1).gifId);
        assertEquals("gif 9", loaded.get(1).gifName);
    }
}
