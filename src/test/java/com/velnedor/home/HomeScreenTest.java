/*
 * Drives the app under Robolectric against one stub HTTP server shared by every test in the class.
 * Each test starts the home screen through the splash activity and uses Screens.await, which idles
 * the main looper in 25 ms steps up to 200 times, to wait for the server's pages to reach a grid
 * adapter. It then checks the item ids shown and the viewer that a tap on a cell starts. The
 * helpers grid, ids and tap read an adapter's items and click cells, and pickFilter drives the
 * filter popup.
 */
package com.velnedor.home;

import static com.velnedor.home.Screens.await;
import static com.velnedor.home.Screens.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.adapter.GridAdapter;
import app.core.adapter.LiveWallpaperAdapter;
import app.core.adapter.WallpaperAdapter;
import app.model.GifItem;
import app.model.ImageItem;
import app.util.AppPreferences;
import app.wallpaper.fragments.WallpapersFragment;
import app.wallpapers.adapters.WallpaperAdapter2;

import com.velnedor.Activities.HomeActivity;
import com.velnedor.R;
import com.velnedor.ViewActivities.GIFViewActivity;
import com.velnedor.ViewActivities.TrendingGIFViewActivity;
import com.velnedor.ViewActivities.TrendingWallpaperViewActivity;
import com.velnedor.ViewActivities.WallpaperViewActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import support.StubServer;

/** The home screen's wallpaper grid with its filter, and the live wallpapers' two GIF grids. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    /**
     * Finds the RecyclerView under the given view and casts its adapter: a missing id gives a
     * NullPointerException, and an adapter that is not a GridAdapter gives a ClassCastException.
     */
    private static GridAdapter<?> grid(View screen, int id) {
        return (GridAdapter<?>) ((RecyclerView) screen.findViewById(id)).getAdapter();
    }

    /**
     * Reduces the items to their ids so a whole page can be compared with one List.of; an item
     * that is neither ImageItem nor GifItem fails the GifItem cast.
     */
    private static List<Integer> ids(GridAdapter<?> adapter) {
        List<Integer> ids = new ArrayList<>();
        for (Object item : adapter.items) {
            ids.add(item instanceof ImageItem ? ((ImageItem) item).imageId : ((GifItem) item).gifId);
        }
        return ids;
    }

    // Taps the grid cell at this position and returns the screen it started.
    private static Intent tap(HomeActivity home, int id, int position) {
        RecyclerView grid = home.findViewById(id);
        // findViewHolderForAdapterPosition returns null for a cell that is not laid out, so the
        // position must be on screen or this throws.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // tap reads only what it started, or null if nothing was started.
        return shadowOf(home).getNextStartedActivity();
    }

    private static void pickFilter(HomeActivity home, int index) throws InterruptedException {
        final GridAdapter<?> adapter = grid(home.getWindow().getDecorView(), R.id.allwallpapers);
        // Emptied first so that the wait below ends only when the newly filtered page arrives;
        // otherwise the old page would satisfy it at once.
        adapter.items.clear();
        HomeActivity.filterIcon.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the menu item at this index, without clicking a
        // drawn menu row.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(index));
        await(() -> !adapter.items.isEmpty());
    }

    @Test
    public void filterSwitchesTheListAndATapOpensTheViewerAtThatPosition() throws Exception {
        HomeActivity home = startHome();
        final GridAdapter<?> adapter = grid(home.getWindow().getDecorView(), R.id.allwallpapers);
        await(() -> !adapter.items.isEmpty());
        // With no filter picked, the first page holds ids 1 to 10 in order.
        assertEquals(List.of(1, 2, 3, 4, 5, 6, 7, 8, 9, 10), ids(adapter));
        Intent viewer = tap(home, R.id.allwallpapers, 2);
        assertEquals(TrendingWallpaperViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives only a position and looks the image up in the static
        // WallpaperAdapter2.items, so position 2 must resolve to id 3, the third id in the grid.
        assertEquals(2, viewer.getIntExtra("position", -1));
        assertEquals(3, WallpaperAdapter2.items.get(2).imageId);

        pickFilter(home, 1);
        // Menu item 1 is saved as "Recent", and under it a tap opens WallpaperViewActivity, which
        // reads WallpaperAdapter.images instead of the trending pair checked above.
        assertEquals("Recent", AppPreferences.getImageFilter());
        assertEquals(List.of(14, 28, 11, 25, 8, 22, 5, 19, 2, 16), ids(adapter));
        viewer = tap(home, R.id.allwallpapers, 1);
        assertEquals(WallpaperViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
        // Position 1 of the Recent list (14, 28, ...) is id 28, so the static images list must
        // follow the grid's order.
        assertEquals(28, WallpaperAdapter.images.get(1).imageId);

        pickFilter(home, 2);
        // Menu item 2 gives a third order, and the grid holds exactly these 10 ids.
        assertEquals(List.of(20, 9, 29, 18, 7, 27, 16, 5, 25, 14), ids(adapter));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        HomeActivity home = startHome();
        final GridAdapter<?> adapter = grid(home.getWindow().getDecorView(), R.id.allwallpapers);
        await(() -> !adapter.items.isEmpty());
        RecyclerView grid = home.findViewById(R.id.allwallpapers);
        // Scrolling 10000 px is far past the ten cells of the first page, so the last cell comes
        // into view.
        grid.scrollBy(0, 10000);
        await(() -> adapter.items.size() == 20);
        // Items 10 to 19 are ids 11 to 20, so the second page was appended after the first rather
        // than replacing it.
        assertEquals(List.of(11, 12, 13, 14, 15, 16, 17, 18, 19, 20), ids(adapter).subList(10, 20));
    }

    @Test
    public void liveWallpapersShowBothGifListsAndOpenTheirViewers() throws Exception {
        HomeActivity home = startHome();
        home.findViewById(R.id.livewallpaperll).performClick();
        // Idling runs the work the click queued on the main looper, such as a fragment
        // transaction, before the title and icon are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Live Wallpapers", ((TextView) home.findViewById(R.id.applicationtitletv)).getText().toString());
        assertEquals(View.GONE, HomeActivity.filterIcon.getVisibility());
        final GridAdapter<?> all = grid(home.getWindow().getDecorView(), R.id.homegifs);
        final GridAdapter<?> trending = grid(home.getWindow().getDecorView(), R.id.trendinggifs);
        // Waits until both lists have 10 items, so neither is read while its request is still
        // unanswered.
        await(() -> all.items.size() == 10 && trending.items.size() == 10);
        assertEquals(List.of(1, 2, 3, 4, 5, 6, 7, 8, 9, 10), ids(all));
        assertEquals(List.of(9, 5, 12, 2, 8, 11, 3, 7, 4, 10), ids(trending));

        Intent viewer = tap(home, R.id.homegifs, 1);
        assertEquals(GIFViewActivity.class.getName(), viewer.getComponent().getClassName());
        // Both GIF viewers read the static LiveWallpaperAdapter.gifItems at the position extra, so
        // tapping cell 1 of the all list must lead to id 2.
        assertEquals(2, LiveWallpaperAdapter.gifItems.get(viewer.getIntExtra("position", -1)).gifId);
        viewer = tap(home, R.id.trendinggifs, 0);
        assertEquals(TrendingGIFViewActivity.class.getName(), viewer.getComponent().getClassName());
        // Trending cell 0 must lead to id 9, the first trending id, through the same static list
        // that the all grid's viewer reads.
        assertEquals(9, LiveWallpaperAdapter.gifItems.get(viewer.getIntExtra("position", -1)).gifId);
    }

    @Test
    public void offlineShowsTheErrorLayoutAndReloadLoadsOnceOnline() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network info can be put back later; setting null makes
        // getActiveNetworkInfo report no network.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        HomeActivity home = startHome();
        View grid = home.findViewById(R.id.container);
        final GridAdapter<?> adapter = grid(grid, R.id.allwallpapers);
        assertEquals(View.VISIBLE, grid.findViewById(R.id.layoutError).getVisibility());
        assertEquals(0, adapter.items.size());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The reload click has to start the load; once the page arrives, the error layout hides
        // again.
        grid.findViewById(R.id.btnReload).performClick();
        await(() -> !adapter.items.isEmpty());
        assertEquals(10, adapter.items.size());
        assertEquals(View.GONE, grid.findViewById(R.id.layoutError).getVisibility());
    }

    @Test
    public void homeOpensWithoutWaitingForTheVersionPageAndARestartCanAskForTheWallpapers() throws Exception {
        CountDownLatch answer = new CountDownLatch(1); // the version page answers when the test says so
        boolean[] waitedFor = {false};
        // Every AsyncTask run under this override gets its own thread, which waits on the latch
        // for up to 15 s and only then runs. If onCreate blocked on such a task, setup() would
        // stall until the wait timed out, and waitedFor[0] would already be true.
        ShadowPausedAsyncTask.overrideExecutor(command -> new Thread(() -> {
            try {
                waitedFor[0] = !answer.await(15, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            command.run();
        }).start());
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // False means setup() returned while the task thread was still held at the latch.
        assertFalse("onCreate waited for the version page", waitedFor[0]);
        // Releases the held thread: await returns true, so waitedFor stays false, and the task
        // runs.
        answer.countDown();

        HomeActivity home = controller.get();
        // Switching to live wallpapers first shows that the Wallpapers screen checked below comes
        // from the restart and not from the initial state.
        home.findViewById(R.id.livewallpaperll).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The assertions after the restart expect WallpapersFragment back in the container while
        // this static flag is true.
        HomeActivity.showWallpapersOnRestart = true;
        controller.pause().stop().restart().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WallpapersFragment);
        assertEquals("Wallpapers", ((TextView) home.findViewById(R.id.applicationtitletv)).getText().toString());
    }
}
