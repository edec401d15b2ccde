/*
 * Robolectric tests of FavScrollingActivity, reached the way the app reaches it. The first taps
 * the drawer entry on HomeActivity, replays the captured intent to build the screen, and checks
 * the pager's titles and the empty-state text of each page. The second stores three wallpapers
 * from the stub server's listing, opens one in WallpaperViewActivity from the grid, removes it
 * through the viewer's menu, then checks the stored list, the intent that reopens the favourites,
 * and that the first screen refreshes on resume.
 */
package com.velnedor.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiClient;
import app.api.WallpaperApi;
import app.core.adapter.LiveWallpaperAdapter;
import app.core.adapter.WallpaperAdapter;
import app.favorites.StoryFavorites;
import app.model.ImageItem;

import com.velnedor.R;
import com.velnedor.ViewActivities.WallpaperViewActivity;
import com.velnedor.ViewActivities.WallpaperViewersTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import support.StubServer;

/** The favourites screen, opened from the drawer, and the viewer's remove menu that leads back to it. */
@RunWith(RobolectricTestRunner.class)
public class FavScrollingActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Scans the pager's child pages for a favgrid with the given adapter type; only pages the
     * pager has created are children and can be found.
     */
    private static RecyclerView grid(FavScrollingActivity screen, Class<?> adapter) {
        ViewGroup pager = screen.findViewById(R.id.favpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView grid = pager.getChildAt(i).findViewById(R.id.favgrid);
            if (grid != null && adapter.isInstance(grid.getAdapter())) return grid;
        }
        // Fails with the adapter's name when no created page matches.
        throw new AssertionError("no page with " + adapter.getSimpleName());
    }

    /**
     * The empty-state TextView sits beside the grid in the same page layout.
     */
    private static TextView emptyText(RecyclerView grid) {
        return ((View) grid.getParent()).findViewById(R.id.favemptytv);
    }

    @Test
    public void drawerOpensTheWallpaperPageAndAnEmptyPageSaysSo() throws Exception {
        Intent intent;
        // HomeActivity is created while the stub server is open; the favourites screen is built
        // after it closes.
        try (StubServer server = new StubServer()) {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            home.findViewById(R.id.favoritesll).performClick();
            // The drawer item's intent is captured rather than launched, then replayed to build
            // the screen.
            intent = shadowOf(home).getNextStartedActivity();
        }
        FavScrollingActivity screen = Robolectric.buildActivity(FavScrollingActivity.class, intent).setup().get();

        assertEquals("Favorites", screen.getTitle().toString());
        // The drawer's intent opens page 0; the position extra, used below, selects page 1.
        assertEquals(0, screen.viewPager.getCurrentItem());
        assertEquals("Wallpapers", screen.viewPager.getAdapter().getPageTitle(0).toString());
        assertEquals("Live Wallpapers", screen.viewPager.getAdapter().getPageTitle(1).toString());
        TextView empty = emptyText(grid(screen, WallpaperAdapter.class));
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No favorite wallpapers yet", empty.getText().toString());

        // An intent with position 1 opens the live wallpaper page, whose grid is also empty.
        FavScrollingActivity live = Robolectric.buildActivity(FavScrollingActivity.class, new Intent().putExtra("position", 1)).setup().get();
        assertEquals(1, live.viewPager.getCurrentItem());
        assertEquals("No favorite live wallpapers yet", emptyText(grid(live, LiveWallpaperAdapter.class)).getText().toString());
    }

    @Test
    public void removeMenuRemovesTheTappedEntryAndReopensTheFavourites() throws Exception {
        List<ImageItem> stored;
        try (StubServer server = new StubServer()) {
            // The first three images of the stub server's home listing carry the categoryName and
            // name the viewer shows.
            stored = ApiClient.getRetrofit().create(WallpaperApi.class).getHomeImages("key", 1, "").execute().body().images.subList(0, 3);
        }
        // Written before the screen is built, so the wallpaper grid shows all three on creation.
        new StoryFavorites().saveFavorites(context, stored);
        // The controller is kept so this same screen can be paused and resumed at the end.
        ActivityController<FavScrollingActivity> controller = Robolectric.buildActivity(FavScrollingActivity.class).setup();
        FavScrollingActivity screen = controller.get();
        RecyclerView grid = grid(screen, WallpaperAdapter.class);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, emptyText(grid).getVisibility());

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(WallpaperViewActivity.class.getName(), open.getComponent().getClassName());
        // The viewer receives type 2 and the tapped adapter position 1.
        assertEquals(2, open.getIntExtra("type", 0));
        assertEquals(1, open.getIntExtra("position", -1));
        WallpaperViewActivity viewer = Robolectric.buildActivity(WallpaperViewActivity.class, open).setup().get();
        // The viewer shows the tapped entry, stored item 1, as its category, a newline, then By -
        // and the name.
        assertEquals(stored.get(1).categoryName + "\nBy - " + stored.get(1).name, viewer.nameText.getText().toString());

        // In a viewer opened from favourites, the add-favourite item removes the current entry.
        WallpaperViewersTest.tapMenu(viewer, R.id.menu_add_fav);

        assertEquals("Removed from Collection", ShadowToast.getTextOfLatestToast());
        List<ImageItem> left = new StoryFavorites().loadFavorites(context);
        assertEquals(2, left.size());
        assertEquals(stored.get(0).imageId, left.get(0).imageId);
        assertEquals(stored.get(2).imageId, left.get(1).imageId);
        // Removing finishes the viewer and starts the favourites again.
        assertTrue(viewer.isFinishing());
        Intent reopen = shadowOf(viewer).getNextStartedActivity();
        // Skips started intents without a component; the loop stops at the first explicit one or
        // when none remain.
        while (reopen != null && reopen.getComponent() == null) {
            reopen = shadowOf(viewer).getNextStartedActivity(); // the storage permission request
        }
        assertEquals(FavScrollingActivity.class.getName(), reopen.getComponent().getClassName());
        // Page 0 is reopened because the removed entry was a wallpaper.
        assertEquals(0, reopen.getIntExtra("position", -1));
        FavScrollingActivity reopened = Robolectric.buildActivity(FavScrollingActivity.class, reopen).setup().get();
        // A newly built screen reads only the two remaining entries.
        assertEquals(2, grid(reopened, WallpaperAdapter.class).getAdapter().getItemCount());

        // The screen the viewer was opened from shows the new list when it is back on top.
        controller.pause().resume();
        // 100 ms of looper time lets work posted on resume run before the count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, grid(screen, WallpaperAdapter.class).getAdapter().getItemCount());
    }
}
