/*
 * Runs the search flow under Robolectric, with HomeActivity built fresh before each test. A helper
 * taps the search button, types a word, sends the keyboard's search action and builds
 * SearchActivity from the intent that starts. Results come from a StubServer created per test. The
 * tests check page sizes, the loading footer, the empty and offline states and retries after error
 * statuses, reading the WallpaperAdapter and the SearchResultsFragment's fields. waitFor and
 * erroring are package-visible so that ScrollingActivityTest can reuse the same waiting loop and
 * the same way of forcing error statuses.
 */
package com.velnedor.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiClient;
import app.api.WallpaperApi;
import app.core.adapter.WallpaperAdapter;
import app.search.SearchResultsFragment;

import com.velnedor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import support.StubServer;

/** The home screen's search bar opens SearchActivity, which lists the stand-in's matches page by page. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private StubServer server;
    private HomeActivity home;

    @Before
    public void start() throws Exception {
        server = new StubServer();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.close();
    }

    // Lets the main looper run (delayed tasks too) until the condition holds, then a little more.
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds. idleFor advances the paused looper's clock by 100 ms so delayed
        // tasks run, and the real 50 ms sleep gives HTTP calls on other threads time to answer,
        // about five seconds of wall time in all.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // If the rounds run out, this fails with a timeout message instead of a later, less clear
        // mismatch.
        assertTrue("timed out", condition.getAsBoolean());
        // Five more rounds let callbacks queued right after the condition turned true run before
        // the caller asserts.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    // Taps the search icon, types the word and presses the keyboard's search key; opens what it starts.
    private SearchActivity search(String word) {
        home.findViewById(R.id.searchbutton).performClick();
        EditText box = home.findViewById(R.id.mSearchBoxView);
        box.setText(word);
        // Fires the box's editor action listener the way the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the captured intent hands SearchActivity the word, which becomes its title
        // in the first test.
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private static SearchResultsFragment results(SearchActivity activity) {
        // The results fragment is looked up in the activity's content root, and the cast fails at
        // once if another fragment is there.
        return (SearchResultsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void aWordInElevenWallpapersShowsTenThenScrollingLoadsTheLast() throws Exception {
        SearchActivity activity = search("nature");
        assertEquals("nature", activity.getTitle().toString());
        final RecyclerView list = activity.findViewById(R.id.allwallpapers);
        final WallpaperAdapter adapter = (WallpaperAdapter) list.getAdapter();
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        // Eleven matches at ten per page: the first page fills ten rows and, because a page
        // remains, a loading footer is added.
        assertEquals(10, adapter.items.size());
        assertTrue("footer while a page remains", adapter.isLoadingAdded);
        assertEquals(View.GONE, activity.findViewById(R.id.shimmerGifs).getVisibility());

        // Bringing the last row into view is what asks for page two.
        list.scrollToPosition(adapter.getItemCount() - 1);
        waitFor(() -> adapter.items.size() == 11);
        assertFalse("footer gone after the last page", adapter.isLoadingAdded);
        assertEquals("Nature", adapter.items.get(10).categoryName);
        // The single item on page two ends the results, so the fragment marks the last page and
        // drops the footer.
        assertTrue(results(activity).isLastPage);
    }

    @Test
    public void aWordInFewerThanTenShowsThemWithNoFooterAndOneInNoneShowsNoResult() throws Exception {
        SearchActivity cars = search("cars");
        final RecyclerView list = cars.findViewById(R.id.allwallpapers);
        final WallpaperAdapter adapter = (WallpaperAdapter) list.getAdapter();
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(5, adapter.items.size());
        assertFalse("no footer on the only page", adapter.isLoadingAdded);
        // Scrolling to the last of the five items must not ask for more, since the one page was
        // already the last; pageNumber staying at 1 shows that.
        list.scrollToPosition(4);
        waitFor(() -> true);
        assertEquals("no further page asked for", 1, results(cars).pageNumber);
        assertEquals(View.GONE, cars.findViewById(R.id.nosearchfoundll).getVisibility());

        // A second search from the same home screen; "ocean" has no matches, so the no-result view
        // shows and the adapter stays empty.
        SearchActivity none = search("ocean");
        waitFor(() -> none.findViewById(R.id.nosearchfoundll).getVisibility() == View.VISIBLE);
        WallpaperAdapter empty = (WallpaperAdapter) ((RecyclerView) none.findViewById(R.id.allwallpapers)).getAdapter();
        assertEquals(0, empty.getItemCount());
    }

    @Test
    public void offlineShowsTheErrorLayoutAndReloadLoadsOnceTheServerAnswers() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be restored before reloading; a null active network makes the
        // app treat the device as offline.
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        SearchActivity activity = search("nature");
        // The offline path needs no server answer, so the settle rounds alone are enough before
        // checking the error layout and the toast.
        waitFor(() -> true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutError).getVisibility());
        assertEquals("Please Check Your Internet Connection...", ShadowToast.getTextOfLatestToast());
        RecyclerView list = activity.findViewById(R.id.allwallpapers);
        assertEquals(0, list.getAdapter().getItemCount());

        shadowOf(network).setActiveNetworkInfo(online);
        // With the network back, the reload button repeats the first-page load: the error layout
        // hides and a first page of ten arrives.
        activity.findViewById(R.id.btnReload).performClick();
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.layoutError).getVisibility());
        assertEquals(10, ((WallpaperAdapter) list.getAdapter()).items.size());
    }

    // The stand-in answers 404 for every endpoint asked under images/.
    static WallpaperApi erroring(StubServer server) {
        // newBuilder keeps the app's converters and HTTP client and moves only the base URL, so
        // each WallpaperApi call reaches a path the server answers with an error status instead of
        // failing to connect.
        return ApiClient.getRetrofit().newBuilder().baseUrl(server.url + "images/").build().create(WallpaperApi.class);
    }

    @Test
    public void anErrorStatusShowsTheErrorLayoutAndAFailedNextPageIsAskedAgain() throws Exception {
        SearchActivity activity = search("nature");
        RecyclerView list = activity.findViewById(R.id.allwallpapers);
        WallpaperAdapter adapter = (WallpaperAdapter) list.getAdapter();
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        SearchResultsFragment fragment = results(activity);
        WallpaperApi working = fragment.apiService;
        // Only the fragment's later requests use this API; the first page is already shown.
        fragment.apiService = erroring(server);
        list.scrollToPosition(adapter.getItemCount() - 1);
        // A failed page leaves the items unchanged, so the wait is on the loading flag dropping,
        // not on a count.
        waitFor(() -> !fragment.isLoading);
        assertEquals(10, adapter.items.size());

        fragment.apiService = working;
        // The list must leave the end and come back so the scroll reaches the end again and the
        // fragment asks for the page that failed.
        list.scrollToPosition(0);
        waitFor(() -> true);
        list.scrollToPosition(adapter.getItemCount() - 1);
        waitFor(() -> adapter.items.size() == 11);
        assertEquals("Nature", adapter.items.get(10).categoryName);

        fragment.apiService = erroring(server);
        // With the erroring API, loading the first page again replaces the list with the error
        // layout.
        fragment.loadFirstPage();
        waitFor(() -> activity.findViewById(R.id.layoutError).getVisibility() == View.VISIBLE);
    }
}
