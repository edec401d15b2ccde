/*
 * Drives both wallpaper viewers, WallpaperViewActivity and TrendingWallpaperViewActivity, through
 * Robolectric against a local StubServer. Each test loops over VIEWERS and opens a viewer the way
 * a grid tap on position 2 would. It then taps views or popup-menu entries and checks toasts,
 * started intents, saved files, server download counts and what DeviceWallpaperManager recorded.
 * Before each test, start() builds a fresh server, reads the first catalogue page and resets the
 * static wallpaper state; stop() closes the server afterwards. settle and waitFor alternate idling
 * the main looper with real sleeps, so background work and HTTP replies can land.
 */
package com.velnedor.ViewActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.api.ApiClient;
import app.api.WallpaperApi;
import app.core.adapter.WallpaperAdapter;
import app.favorites.StoryFavorites;
import app.model.ImageItem;
import app.wallpapers.adapters.WallpaperAdapter2;

import com.velnedor.Activities.EditActivity;
import com.velnedor.Activities.HomeActivity;
import com.velnedor.Activities.ScrollingActivity;
import com.velnedor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import support.StubServer;

/**
 * The jobs of both wallpaper viewers, each opened as a grid tap on item 2 opens it, against the
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperViewersTest.DeviceWallpaperManager.class)
public class WallpaperViewersTest {

    /**
     * The device's wallpaper service, asking for 1080x1920 and keeping what is set on each screen.
     * (Robolectric 4.18.1's own ShadowWallpaperManager names an API 36 class and cannot load on SDK 35.)
     */
    @Implements(WallpaperManager.class)
    public static class DeviceWallpaperManager {
        /**
         * Static because Robolectric creates the shadow instance itself, so tests read the last
         * bitmap set for each screen through the class; start() and setAsHomeLockAndBoth set both
         * back to null.
         */
        static Bitmap home, lock;
        /**
         * The which flags of every setBitmap call, in order, so a test can require exactly one
         * FLAG_LOCK call, or no call at all when the image is missing.
         */
        static List<Integer> calls = new ArrayList<>();

        @Implementation
        protected int getDesiredMinimumWidth() {
            return 1080;
        }

        @Implementation
        protected int getDesiredMinimumHeight() {
            return 1920;
        }

        /**
         * which is a bitmask, so one call with FLAG_SYSTEM | FLAG_LOCK fills both home and lock; a
         * non-zero id is returned.
         */
        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
            calls.add(which);
            if ((which & WallpaperManager.FLAG_SYSTEM) != 0) home = bitmap;
            if ((which & WallpaperManager.FLAG_LOCK) != 0) lock = bitmap;
            return 1;
        }
    }

    /**
     * Every test runs WallpaperViewActivity first and the trending viewer second, so files saved
     * or prefs written in the first pass are still there in the second.
     */
    private static final List<Class<? extends Activity>> VIEWERS =
            Arrays.asList(WallpaperViewActivity.class, TrendingWallpaperViewActivity.class);

    private StubServer server;
    private ImageItem item2, item3;

    @Before
    public void start() throws Exception {
        server = new StubServer();
        List<ImageItem> page = catalogue();
        // Indices 2 and 3 match the grid position openFromGrid taps and the page the tests swipe
        // to.
        item2 = page.get(2);
        item3 = page.get(3);
        DeviceWallpaperManager.home = null;
        DeviceWallpaperManager.lock = null;
        DeviceWallpaperManager.calls.clear();
    }

    @After
    public void stop() {
        server.close();
    }

    private static List<ImageItem> catalogue() throws Exception {
        // Goes through the app's own ApiClient, so it reads whatever server that client points at.
        // It runs synchronously and is re-run on each call, so counts are always current.
        return ApiClient.getRetrofit().create(WallpaperApi.class).getHomeImages("key", 1, "").execute().body().images;
    }

    // A grid holding the stand-in's first page, tapped at position 2.
    private static Activity openFromGrid(Class<? extends Activity> viewer) throws Exception {
        // A bare activity hosts the grid; the adapter is told which viewer class to start, fed
        // page 1, and opened at position 2.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        WallpaperAdapter grid = new WallpaperAdapter(home, 1);
        grid.viewer = viewer;
        grid.addAll(catalogue());
        grid.open(2);
        // The viewer is built from the exact intent the adapter started, so its extras are the
        // real ones.
        Activity activity = Robolectric.buildActivity(viewer, shadowOf(home).getNextStartedActivity()).setup().get();
        // It asks for the storage permission on entry.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        // About 200 ms of looper time and 200 ms of real time, letting the viewer load its page
        // before the caller checks it.
        settle(4);
        return activity;
    }

    private static void settle(int rounds) throws InterruptedException {
        // Each round advances the paused main looper by 50 ms, then sleeps 50 ms of real time so
        // background threads and the server can progress between looper runs.
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    // Idles the main looper, with the background tasks and the stand-in running, until done.
    private static void waitFor(String what, Callable<Boolean> done) throws Exception {
        // The condition is checked before the first settle, so one that already holds returns at
        // once; 200 rounds give at least 10 s of real time before failing.
        for (int i = 0; i < 200; i++) {
            if (done.call()) return;
            settle(1);
        }
        fail("timed out waiting for " + what);
    }

    private static void tap(Activity viewer, int id) throws InterruptedException {
        viewer.findViewById(id).performClick();
        // Runs whatever the click posted with a delay of up to 1.1 s before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private static String text(Activity viewer, int id) {
        return ((TextView) viewer.findViewById(id)).getText().toString();
    }

    // Opens the viewer's popup menu and taps the entry with this id.
    public static void tapMenu(Activity viewer, int itemId) throws InterruptedException {
        tap(viewer, R.id.menuiv);
        // The popup opened by the menu icon is the application's latest PopupWindow; its ListView
        // may sit at any depth in the content view.
        ListView list = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                // The adapter's entries are MenuItems, so the match is on item id; the position
                // doubles as the row id and no view is passed.
                list.performItemClick(null, i, i);
                return;
            }
        }
        fail("no menu entry " + itemId);
    }

    private static ListView listIn(View view) {
        // Depth-first: the first ListView found wins, and null means none. A plain View ends the
        // loop at once through the instanceof test.
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    private int serverCount(int id) throws Exception {
        // Re-fetches page 1 every time, so the count is the server's current one; an id not on
        // page 1 fails the test.
        for (ImageItem item : catalogue()) {
            if (item.imageId == id) return item.downloadCount;
        }
        throw new AssertionError("no wallpaper " + id);
    }

    // The chooser the viewer started, and the intent it offers.
    private static Intent chosen(Activity viewer) throws Exception {
        // A one-element array lets the lambda keep the intent. getNextStartedActivity removes it
        // from the queue, so it could not be read a second time.
        final Intent[] started = new Intent[1];
        waitFor("a chooser", () -> (started[0] = shadowOf(viewer).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
        // The chooser wraps the real intent in EXTRA_INTENT; callers check that inner intent.
        return started[0].getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void titleAndCountFollowThePage() throws Exception {
        for (Class<? extends Activity> viewerClass : VIEWERS) {
            Activity viewer = openFromGrid(viewerClass);
            // The title is the category, a newline, "By - " and the artist name, all taken from
            // item 2 of the page.
            assertEquals(item2.categoryName + "\nBy - " + item2.name, text(viewer, R.id.imagenametv));
            assertEquals("" + item2.downloadCount, text(viewer, R.id.downloadtv));

            ((ViewPager) viewer.findViewById(R.id.viewPager1)).setCurrentItem(3, true);
            settle(4);
            // The viewer's class name is the failure message, so a mismatch shows which of the two
            // viewers fell behind the page.
            assertEquals(viewerClass.getSimpleName(), item3.categoryName + "\nBy - " + item3.name, text(viewer, R.id.imagenametv));
            assertEquals("" + item3.downloadCount, text(viewer, R.id.downloadtv));
        }
    }

    @Test
    public void downloadCountsOnTheServerAndSavesTheImage() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Velnedor");
        for (Class<? extends Activity> viewerClass : VIEWERS) {
            Activity viewer = openFromGrid(viewerClass);
            int before = serverCount(item2.imageId);
            // Counted per viewer, because the first viewer's saved file is still in the folder
            // when the second viewer runs.
            int saved = folder.exists() ? folder.list().length : 0;

            tap(viewer, R.id.downloadwallpaper);
            waitFor("the saved file", () -> folder.exists() && folder.list().length == saved + 1);
            waitFor("the server's count", () -> serverCount(item2.imageId) == before + 1);
            assertEquals("Image Saved to Gallery", ShadowToast.getTextOfLatestToast());
        }
        // Every file in the folder, from both viewers, must decode to a bitmap 160 pixels high.
        for (File file : folder.listFiles()) {
            Bitmap image = BitmapFactory.decodeFile(file.getPath());
            assertEquals(file.getName(), 160, image.getHeight());
        }
    }

    @Test
    public void setAsHomeLockAndBoth() throws Exception {
        for (Class<? extends Activity> viewerClass : VIEWERS) {
            // Reset per viewer, because the previous pass left both bitmaps set and its flags in
            // calls.
            DeviceWallpaperManager.home = null;
            DeviceWallpaperManager.lock = null;
            DeviceWallpaperManager.calls.clear();
            Activity viewer = openFromGrid(viewerClass);

            // Home hands the image to the system's "Set As" chooser.
            tap(viewer, R.id.setaswallpaper);
            // The set-as button reveals the home, lock and both choices; picking home hides them
            // again.
            assertEquals(View.VISIBLE, viewer.findViewById(R.id.layoutlock).getVisibility());
            tap(viewer, R.id.layoutwallpaper);
            assertEquals(View.INVISIBLE, viewer.findViewById(R.id.layoutlock).getVisibility());
            Intent attach = chosen(viewer);
            assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
            // Home does not call setBitmap: it offers the image as a content URI through an
            // ATTACH_DATA chooser.
            assertEquals("content", attach.getData().getScheme());

            tap(viewer, R.id.setaswallpaper);
            tap(viewer, R.id.layoutlock);
            waitFor("the lock wallpaper", () -> DeviceWallpaperManager.lock != null);
            assertNull(DeviceWallpaperManager.home);
            // Lock alone must be exactly one setBitmap call with FLAG_LOCK, sized to the 1080x1920
            // the shadow asks for.
            assertEquals(Arrays.asList(WallpaperManager.FLAG_LOCK), DeviceWallpaperManager.calls);
            assertEquals(1080, DeviceWallpaperManager.lock.getWidth());
            assertEquals(1920, DeviceWallpaperManager.lock.getHeight());

            // Cleared so the next waitFor only passes once the "both" choice has set the lock
            // screen again.
            DeviceWallpaperManager.lock = null;
            tap(viewer, R.id.setaswallpaper);
            tap(viewer, R.id.layoutboth);
            // Both screens must be set and sized; the number of calls is not checked here.
            waitFor("both wallpapers", () -> DeviceWallpaperManager.home != null && DeviceWallpaperManager.lock != null);
            assertEquals(1080, DeviceWallpaperManager.home.getWidth());
            assertEquals(1920, DeviceWallpaperManager.home.getHeight());
            assertEquals(1920, DeviceWallpaperManager.lock.getHeight());
            assertEquals("Wallpaper Applied", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void shareOffersTheImage() throws Exception {
        for (Class<? extends Activity> viewerClass : VIEWERS) {
            Activity viewer = openFromGrid(viewerClass);
            tapMenu(viewer, R.id.menu_share);
            Intent send = chosen(viewer);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/*", send.getType());
            assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        }
    }

    @Test
    public void addToFavouritesOnceOnly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (Class<? extends Activity> viewerClass : VIEWERS) {
            // Clears the "Stories" prefs so each viewer starts with no favourites and its first
            // add succeeds.
            context.getSharedPreferences("Stories", Context.MODE_PRIVATE).edit().clear().commit();
            Activity viewer = openFromGrid(viewerClass);

            tapMenu(viewer, R.id.menu_add_fav);
            assertEquals("Added to Collection", ShadowToast.getTextOfLatestToast());
            tapMenu(viewer, R.id.menu_add_fav);
            assertEquals("Already Added in Collection", ShadowToast.getTextOfLatestToast());

            List<ImageItem> stored = new StoryFavorites().loadFavorites(context);
            // The second add must not store a duplicate: one entry, holding item 2's id.
            assertEquals(1, stored.size());
            assertEquals(item2.imageId, stored.get(0).imageId);
        }
    }

    @Test
    public void artistNameEditAndCloseLeadOn() throws Exception {
        for (Class<? extends Activity> viewerClass : VIEWERS) {
            Activity viewer = openFromGrid(viewerClass);

            tap(viewer, R.id.imagenametv);
            // Tapping the title starts ScrollingActivity with the artist's name and the user id,
            // the id passed as a string.
            Intent artist = shadowOf(viewer).getNextStartedActivity();
            assertEquals(ScrollingActivity.class.getName(), artist.getComponent().getClassName());
            assertEquals(item2.name, artist.getStringExtra("artistname"));
            assertEquals("" + item2.userId, artist.getStringExtra("userid"));

            tap(viewer, R.id.editwallpaper);
            Intent edit = shadowOf(viewer).getNextStartedActivity();
            assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
            // The editor gets the server URL joined to the image's relative path.
            assertEquals(server.url + item2.imageUrl, edit.getStringExtra("FINAL_URI"));
            if (viewerClass == TrendingWallpaperViewActivity.class) {
                // A wallpaper opened from the artist page leaves the trending viewer its own list.
                Activity page = Robolectric.buildActivity(ScrollingActivity.class, artist).setup().get();
                RecyclerView grid = page.findViewById(R.id.allwallpapers);
                // Position 5 exists only once the artist's wallpapers have loaded and been laid
                // out.
                waitFor("the artist's wallpapers", () -> grid.findViewHolderForAdapterPosition(5) != null);
                grid.findViewHolderForAdapterPosition(5).itemView.performClick();
                tap(Robolectric.buildActivity(WallpaperViewActivity.class, shadowOf(page).getNextStartedActivity()).setup().get(), R.id.closeiv);
                ((ViewPager) viewer.findViewById(R.id.viewPager1)).setCurrentItem(3, true);
                settle(4);
                assertEquals(item3.categoryName + "\nBy - " + item3.name, text(viewer, R.id.imagenametv));
            }

            // Set to true first, so the assertion below proves that closing the viewer clears it.
            HomeActivity.showWallpapersOnRestart = true;
            tap(viewer, R.id.closeiv);
            assertTrue(viewer.isFinishing());
            assertEquals(false, HomeActivity.showWallpapersOnRestart);
        }
    }

    // Waits for a toast, checks its text and clears the toasts for the next step.
    private static void toasted(String text) throws Exception {
        // Waits for any toast and reads the latest one. The reset means the next call waits for a
        // new toast, not this one.
        waitFor(text, () -> ShadowToast.shownToastCount() > 0);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    @Test
    public void aMissingImageIsReportedNotSavedSharedOrSet() throws Exception {
        for (Class<? extends Activity> viewerClass : VIEWERS) {
            Activity viewer = openFromGrid(viewerClass);
            (viewerClass == WallpaperViewActivity.class ? WallpaperAdapter.images : WallpaperAdapter2.items).get(2).imageUrl = "images/missing.png";
            // Drops earlier toasts so the first toasted call cannot be met by one shown on entry.
            ShadowToast.reset();

            tap(viewer, R.id.downloadwallpaper);
            toasted("Image not saved");
            tapMenu(viewer, R.id.menu_share);
            toasted("Image not shared");
            tapMenu(viewer, R.id.menu_setas);
            toasted("Something went wrong");
            // Lock and both go through setBitmap, so each must also fail with a toast.
            for (int target : new int[]{R.id.layoutlock, R.id.layoutboth}) {
                tap(viewer, R.id.setaswallpaper);
                tap(viewer, target);
                toasted("Something went wrong");
            }
            // No chooser or other screen may be started; the permission request was already taken
            // off the queue in openFromGrid.
            assertNull(shadowOf(viewer).getNextStartedActivity());
            // No setBitmap call may be made for any choice.
            assertTrue(DeviceWallpaperManager.calls.isEmpty());
        }
    }

    @Test
    public void savingKeepsEveryEarlierImage() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Velnedor");
        folder.mkdirs();
        // 10,000 files named Image-0.jpg to Image-9999.jpg fill the folder, so the count below
        // only grows if a save keeps every existing name and writes a new file.
        for (int n = 0; n < 10000; n++) new File(folder, "Image-" + n + ".jpg").createNewFile();
        for (Class<? extends Activity> viewerClass : VIEWERS) {
            Activity viewer = openFromGrid(viewerClass);
            int saved = folder.list().length;
            ShadowToast.reset();
            // Saves through the menu entry, not the download button used in the other test.
            tapMenu(viewer, R.id.menu_download);
            toasted("Image Saved to Gallery");
            assertEquals(saved + 1, folder.list().length);
        }
    }

    @Test
    public void aDeniedStoragePermissionIsNotAskedAgain() throws Exception {
        for (Class<? extends Activity> viewerClass : VIEWERS) {
            Activity viewer = openFromGrid(viewerClass);
            // The denial is delivered straight to the viewer; it must show the toast and start no
            // second permission request.
            viewer.onRequestPermissionsResult(0, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new int[]{PackageManager.PERMISSION_DENIED});
            assertEquals("Storage permission required\nto save images & videos", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(viewer).getNextStartedActivity());
        }
    }
}
