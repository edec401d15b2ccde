/*
 * Exercises GIFViewActivity and TrendingGIFViewActivity side by side; most tests loop over both
 * classes and repeat the same checks. Before each test a StubServer starts and the home GIF list
 * is fetched through the app's Retrofit client. A bare Activity then hosts the grid, and external
 * storage is arranged so the public folders sit under its root, with write permission granted.
 * open fills a LiveWallpaperAdapter with that list, taps a position and launches the chosen viewer
 * with the intent the tap started. Helpers drive the popup menu, wait on the main looper and
 * compare icon colours for paging, favourites, downloads, set-as, share, permission denial and
 * removal from favourites.
 */
package com.velnedor.ViewActivities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiClient;
import app.api.WallpaperApi;
import app.core.adapter.LiveWallpaperAdapter;
import app.favorites.LiveWallFavorites;
import app.model.GifItem;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.velnedor.Activities.FavScrollingActivity;
import com.velnedor.R;
import com.velnedor.Utilities.AleaService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import support.FileProviders;
import support.StubServer;

/** GIFViewActivity and TrendingGIFViewActivity, opened from the live wallpaper grid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifViewersTest {

    private StubServer server;
    /**
     * The list the grid shows; every expected name, id, download count and file is taken from it.
     */
    private List<GifItem> gifs;
    /**
     * A plain activity that hosts the grid's adapter, records the intents it starts and serves as
     * the context for favourites.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        FileProviders.forgetRoots();
        // Called synchronously with execute, so the list is ready before any viewer opens.
        gifs = ApiClient.getRetrofit().create(WallpaperApi.class).getHomeGifs("YOUR_API_KEY", 1).execute().body().gifs;
        home = Robolectric.buildActivity(Activity.class).setup().get();
        // As on a device, the public folders lie under the external storage root (Robolectric
        // keeps them apart), and the user has allowed the viewers to write there.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Granted up front so the viewers may write to external storage from the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.close();
    }

    // Taps the grid at this position and opens the viewer with the intent the grid started.
    private <T extends Activity> T open(Class<T> viewer, int position) {
        // A new adapter on each call, filled with the fetched list, so the tapped position maps to
        // the same index in gifs.
        LiveWallpaperAdapter grid = new LiveWallpaperAdapter(home, 1);
        grid.addAll(gifs);
        grid.open(position);
        Intent started = shadowOf(home).getNextStartedActivity();
        // setClass keeps the grid's extras but retargets the intent, so the same tap can open
        // either viewer class.
        return Robolectric.buildActivity(viewer, started.setClass(home, viewer)).setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of idling plus a real 25 ms sleep, about ten seconds, so image loading
        // and file work on other threads can finish.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    // The one-second tap guard of the buttons passes, as between two taps of a user.
    private static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(Activity viewer, int id) {
        return ((TextView) viewer.findViewById(id)).getText().toString();
    }

    // Opens the viewer's menu and picks the item with this title.
    private static void menu(Activity viewer, int title) {
        viewer.findViewById(R.id.menuiv).performClick();
        // Idling lets the click's work run before the latest popup is read.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findList(popup.getContentView());
        ListAdapter items = list.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Items are matched by their shown text against the string resource.
            if (items.getItem(i).toString().equals(viewer.getString(title))) {
                // A null view is enough, because the item click listener gets the position and id.
                list.performItemClick(null, i, items.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no menu item " + viewer.getString(title));
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // Anything that is not a group skips the loop and gives null; children are searched depth
        // first, and the first ListView found is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    // The centre colour of what an image view shows.
    private static int centre(Drawable drawable) {
        if (drawable == null) {
            // No drawable yet gives zero.
            return 0;
        }
        // Drawn at 44x44 and read at its middle, so whatever the view shows is compared by one
        // centre pixel.
        Bitmap bitmap = Bitmap.createBitmap(44, 44, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 44, 44);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(22, 22);
    }

    private static int iconColour(Context context, int drawable) {
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), drawable);
        // The centre of the resource bitmap, compared with the centre of what the button shows
        // once drawn at 44x44.
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    private static byte[] stubGif(GifItem gif) throws Exception {
        // Reads the file at the GIF's gifUrl under stubs/; saved, shared and set-as files must
        // match these bytes.
        return Files.readAllBytes(new File("stubs", gif.gifUrl).toPath());
    }

    private List<Integer> favouriteIds() {
        List<Integer> ids = new ArrayList<>();
        List<GifItem> stored = new LiveWallFavorites().loadFavorites(home);
        // A null store counts as no favourites, and order is kept so that tests can compare exact
        // lists.
        for (int i = 0; stored != null && i < stored.size(); i++) {
            ids.add(stored.get(i).gifId);
        }
        return ids;
    }

    @Test
    public void eachViewerOpensOnTheTappedGifAndFollowsThePage() throws Exception {
        for (Class<? extends Activity> screen : List.of(GIFViewActivity.class, TrendingGIFViewActivity.class)) {
            Activity viewer = open(screen, 2);
            // The tapped item's name and download count show at once, before any image loads.
            assertEquals(gifs.get(2).gifName, text(viewer, R.id.imagenametv));
            assertEquals(String.valueOf(gifs.get(2).download), text(viewer, R.id.downloadtv));

            ViewGroup pager = viewer.findViewById(R.id.viewPager1);
            // There must be at least one pager child, and every child must hold a running
            // GifDrawable, so the shown page and the pages kept beside it all animate.
            waitFor(() -> {
                for (int i = 0; i < pager.getChildCount(); i++) {
                    Drawable shown = ((ImageView) pager.getChildAt(i)).getDrawable();
                    if (!(shown instanceof GifDrawable) || !((GifDrawable) shown).isRunning()) {
                        return false;
                    }
                }
                return pager.getChildCount() > 0;
            });

            ((androidx.viewpager.widget.ViewPager) pager).setCurrentItem(3);
            // After moving to index 3, the caption and count follow the new page.
            assertEquals(screen.getSimpleName(), gifs.get(3).gifName, text(viewer, R.id.imagenametv));
            assertEquals(String.valueOf(gifs.get(3).download), text(viewer, R.id.downloadtv));
        }
    }

    @Test
    public void favouriteButtonAddsThenRemovesAndSwitchesItsIcon() throws Exception {
        // Reference colours for the favourite button's two states.
        int fav = iconColour(home, R.drawable.favimage);
        int unfav = iconColour(home, R.drawable.unfavimage);
        for (Class<? extends Activity> screen : List.of(GIFViewActivity.class, TrendingGIFViewActivity.class)) {
            Activity viewer = open(screen, 1);
            ImageView button = viewer.findViewById(R.id.favoriteiv);

            button.performClick();
            // The store is checked right after the click, while the icon is waited for separately.
            assertEquals(screen.getSimpleName(), List.of(gifs.get(1).gifId), favouriteIds());
            waitFor(() -> centre(button.getDrawable()) == fav);

            // Lets the guard pass, so this second click counts as a new tap.
            pause();
            button.performClick();
            // Removing the only favourite leaves an empty list.
            assertEquals(List.of(), favouriteIds());
            waitFor(() -> centre(button.getDrawable()) == unfav);
        }
    }

    @Test
    public void downloadTwiceSavesTwoGifFiles() throws Exception {
        // Downloads land in a folder named after the app under external storage, which setUp made
        // the root of the public folders.
        File folder = new File(Environment.getExternalStorageDirectory(), home.getString(R.string.app_name));
        for (Class<? extends Activity> screen : List.of(GIFViewActivity.class, TrendingGIFViewActivity.class)) {
            Activity viewer = open(screen, 0);
            // Cleared so the wait below sees only this download's toast.
            ShadowToast.reset();

            viewer.findViewById(R.id.gifdownloadiv).performClick();
            waitFor(() -> "Gif save into gallery".equals(ShadowToast.getTextOfLatestToast()));
            pause();
            // Cleared again, and the pager moved to index 1, so the menu's download saves the
            // second GIF and the wait sees its own toast.
            ShadowToast.reset();
            ((androidx.viewpager.widget.ViewPager) viewer.findViewById(R.id.viewPager1)).setCurrentItem(1);
            menu(viewer, R.string.download);
            waitFor(() -> "Gif save into gallery".equals(ShadowToast.getTextOfLatestToast()));

            File[] saved = folder.listFiles();
            assertEquals(screen.getSimpleName(), 2, saved.length);
            for (File file : saved) {
                // A name that starts with the first GIF's name belongs to it; any other is checked
                // as the second GIF's.
                GifItem gif = file.getName().startsWith(gifs.get(0).gifName) ? gifs.get(0) : gifs.get(1);
                // Each name is the GIF's name plus digits and .gif, and its bytes equal the stub
                // file.
                assertTrue(file.getName(), file.getName().matches(gif.gifName + "\\d+\\.gif"));
                assertArrayEquals(file.getName(), stubGif(gif), Files.readAllBytes(file.toPath()));
            }
            // Exactly one of the two names starts with the first GIF's name, so the two saves are
            // of different GIFs.
            assertTrue(saved[0].getName().startsWith(gifs.get(0).gifName) != saved[1].getName().startsWith(gifs.get(0).gifName));
            for (File file : saved) {
                // Deleted so the next viewer's run counts only its own two files.
                file.delete();
            }
        }
    }

    @Test
    public void setAsStoresThePathAndOpensTheLiveWallpaperChange() throws Exception {
        for (Class<? extends Activity> screen : List.of(GIFViewActivity.class, TrendingGIFViewActivity.class)) {
            Activity viewer = open(screen, 1);
            // Cleared so the path read below can only come from this click.
            viewer.getSharedPreferences("my_prefs", Context.MODE_PRIVATE).edit().clear().commit();

            viewer.findViewById(R.id.setaswallpaper).performClick();
            // Waited for, because the intent may start only after work that follows the click.
            waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);

            Intent change = shadowOf(viewer).getNextStartedActivity();
            // The system's live wallpaper change screen, preset to AleaService.
            assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, change.getAction());
            assertEquals(new ComponentName(viewer, AleaService.class),
                    change.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
            // The path that AleaService's engine reads must hold the second GIF's bytes.
            String path = viewer.getSharedPreferences("my_prefs", Context.MODE_PRIVATE).getString("filepath", null);
            assertArrayEquals(screen.getSimpleName(), stubGif(gifs.get(1)), Files.readAllBytes(new File(path).toPath()));
        }
    }

    @Test
    public void shareStartsTheChooserWithAContentUri() throws Exception {
        for (Class<? extends Activity> screen : List.of(GIFViewActivity.class, TrendingGIFViewActivity.class)) {
            Activity viewer = open(screen, 2);

            menu(viewer, R.string.share);
            waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);

            Intent chooser = shadowOf(viewer).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/gif", send.getType());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The trailing temp<digits>.gif name varies, so only the rest of the URI is compared.
            assertEquals(screen.getSimpleName(), "content://com.velnedor.com.velnedor.provider/external/Download/", stream.toString().replaceAll("temp\\d+\\.gif$", ""));
            // The provider resolves the URI to the downloaded GIF.
            try (Cursor shared = viewer.getContentResolver().query(stream, null, null, null, null)) {
                assertTrue(shared.moveToFirst());
                assertEquals(stubGif(gifs.get(2)).length, shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
            }
        }
    }

    @Test
    public void deniedStoragePermissionIsNotAskedForAgainOnceTheSystemStopsOffering() {
        for (Class<? extends Activity> screen : List.of(GIFViewActivity.class, TrendingGIFViewActivity.class)) {
            Activity viewer = open(screen, 0);
            // No rationale is offered (as after "don't ask again"), so the denial must not re-ask.
            viewer.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_DENIED});
            // Null means no permission request was recorded for this viewer.
            assertNull(screen.getSimpleName(), shadowOf(viewer).getLastRequestedPermission());
        }
    }

    @Test
    public void removeMenuOnAFavouritesGifRemovesItAndReopensTheFavourites() throws Exception {
        LiveWallFavorites favourites = new LiveWallFavorites();
        // Three favourites stored in this order: GIFs 4, 6 and 7.
        favourites.addFavorite(home, gifs.get(4));
        favourites.addFavorite(home, gifs.get(6));
        favourites.addFavorite(home, gifs.get(7));

        FavScrollingActivity screen = Robolectric.buildActivity(FavScrollingActivity.class,
                new Intent().putExtra("position", 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = null;
        // Pager pages are searched for a favgrid whose adapter is the GIF adapter, and the last
        // match found is used.
        for (int i = 0; i < screen.viewPager.getChildCount(); i++) {
            RecyclerView page = screen.viewPager.getChildAt(i).findViewById(R.id.favgrid);
            if (page != null && page.getAdapter() instanceof LiveWallpaperAdapter) {
                grid = page;
            }
        }
        // The grid has no size until it is measured and laid out, and without layout it creates no
        // view holders to click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // Row 1 of the stored order is the GIF at index 6 of the list.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent started = shadowOf(screen).getNextStartedActivity();
        // The favourites grid's intent is expected to carry type 2, read here with a default of 0.
        assertEquals(2, started.getIntExtra("type", 0));
        GIFViewActivity viewer = Robolectric.buildActivity(GIFViewActivity.class, started).setup().get();
        assertEquals(gifs.get(6).gifName, text(viewer, R.id.imagenametv));

        // Removing through the menu deletes the shown GIF from the store at once, leaving 4 and 7
        // in their order.
        menu(viewer, R.string.remove_from_collection);
        assertEquals(List.of(gifs.get(4).gifId, gifs.get(7).gifId), favouriteIds());
        Intent back = shadowOf(viewer).getNextStartedActivity();
        assertEquals(FavScrollingActivity.class.getName(), back.getComponent().getClassName());
        // The same position the favourites screen was opened with.
        assertEquals(1, back.getIntExtra("position", 0));
        // The viewer closes itself after starting the favourites screen.
        assertTrue(viewer.isFinishing());
    }
}
