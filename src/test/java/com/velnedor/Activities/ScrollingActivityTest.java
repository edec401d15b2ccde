/*
 * Drives the artist page end to end against a StubServer created for each test. A helper marks a
 * user as verified in AppPreferences, taps the home screen's user image and builds
 * ScrollingActivity from the intent that tap started. One test checks the listed wallpapers and
 * that a tap opens WallpaperViewActivity at the tapped position. Another checks the no-uploads
 * view. The last swaps the fragment's WallpaperApi for one that gets error statuses, to see a
 * failed next page asked for again and a failed reload show the error layout. All waiting goes
 * through SearchActivityTest.waitFor.
 */
package com.velnedor.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.WallpaperApi;
import app.core.adapter.WallpaperAdapter;
import app.model.ImageItem;
import app.util.AppPreferences;

import com.velnedor.R;
import com.velnedor.ViewActivities.WallpaperViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

import app.ui.WallpaperUsersFragment;
import support.StubServer;

/** A verified user's image on the home screen opens their artist page, ScrollingActivity. */
@RunWith(RobolectricTestRunner.class)
public class ScrollingActivityTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = new StubServer();
    }

    @After
    public void stop() {
        server.close();
    }

    // Signs the user in, taps the user image on the home screen and opens what it starts.
    private static ScrollingActivity artistPage(String userId, String name) {
        // The created instance is discarded; only the static setters that follow are used, and
        // they all run before HomeActivity is built, so home starts with this user signed in and
        // verified.
        new AppPreferences(RuntimeEnvironment.getApplication());
        AppPreferences.setVerified(true);
        AppPreferences.setUserId(userId);
        AppPreferences.setUserName(name);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.userimageiv).performClick();
        // The intent is captured rather than run, so the next line can check its target and the
        // artist page can be built with whatever extras home put in.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ScrollingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ScrollingActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheUsersWallpapersAndATapOpensTheViewer() throws Exception {
        ScrollingActivity page = artistPage("1", "Mira Sol");
        assertEquals("Mira Sol", page.getTitle().toString());
        RecyclerView list = page.findViewById(R.id.allwallpapers);
        WallpaperAdapter adapter = (WallpaperAdapter) list.getAdapter();
        // Loading is asynchronous: the list starts empty and fills once the server answers.
        SearchActivityTest.waitFor(() -> adapter.items.size() > 0);
        assertEquals(9, adapter.items.size());
        for (ImageItem item : adapter.items) {
            assertEquals("Mira Sol", item.name);
        }
        assertFalse("no footer on the only page", adapter.isLoadingAdded);
        assertEquals(View.GONE, page.findViewById(R.id.nouploadll).getVisibility());

        // Clicking the row's item view goes through the adapter's click handling, which starts the
        // viewer with the row's adapter position.
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent viewer = shadowOf(page).getNextStartedActivity();
        assertEquals(WallpaperViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(4, viewer.getIntExtra("position", -1));
        WallpaperViewActivity shown = Robolectric.buildActivity(WallpaperViewActivity.class, viewer).setup().get();
        // The caption joins the item's category name and the artist name with a line break and "By
        // - ", so it shows the item that the position extra points at.
        assertEquals(adapter.items.get(4).categoryName + "\nBy - Mira Sol",
                ((TextView) shown.findViewById(R.id.imagenametv)).getText().toString());
    }

    @Test
    public void aUserWithNoUploadsSeesTheNoUploadView() throws Exception {
        ScrollingActivity page = artistPage("5", "New User");
        SearchActivityTest.waitFor(() -> page.findViewById(R.id.nouploadll).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.allwallpapers)).getAdapter().getItemCount());
    }

    @Test
    public void aFailedNextPageIsAskedAgainAndAnErrorStatusShowsTheErrorLayout() throws Exception {
        // User 1 starts with nine wallpapers, as the first test asserts, so two uploads make
        // eleven: a full first page of ten and one more for page two.
        for (int i = 0; i < 2; i++) { // the stand-in's upload endpoint gives user 1 eleven wallpapers
            HttpURLConnection upload = (HttpURLConnection) new URL(server.url + "upload_wallpaper").openConnection();
            upload.setDoOutput(true);
            // Form-encoded body; a 200 response shows the server took the upload before the page
            // is opened.
            upload.getOutputStream().write("user_id=1&title=Extra&name=Mira+Sol&image=iVBORw0KGgo=".getBytes());
            assertEquals(200, upload.getResponseCode());
        }
        ScrollingActivity page = artistPage("1", "Mira Sol");
        RecyclerView list = page.findViewById(R.id.allwallpapers);
        WallpaperAdapter adapter = (WallpaperAdapter) list.getAdapter();
        SearchActivityTest.waitFor(() -> adapter.items.size() > 0);
        // The artist list lives in a WallpaperUsersFragment added to the activity's content root,
        // and its API field and loading flag are open to the test.
        WallpaperUsersFragment fragment = (WallpaperUsersFragment) page.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        WallpaperApi working = fragment.wallpaperApi;
        // From here on, the next-page request gets an error status instead of data.
        fragment.wallpaperApi = SearchActivityTest.erroring(server);
        list.scrollToPosition(adapter.getItemCount() - 1);
        // The wait is on the loading flag because a failed page adds nothing; ten items afterwards
        // show nothing was appended.
        SearchActivityTest.waitFor(() -> !fragment.loading);
        assertEquals(10, adapter.items.size());

        fragment.wallpaperApi = working;
        // Leaving the end and coming back makes a fresh scroll to the last row, which asks for the
        // next page again now that the working API is back.
        list.scrollToPosition(0);
        // This condition holds at once, so only the settle rounds run, letting the scroll to the
        // top be handled first.
        SearchActivityTest.waitFor(() -> true);
        list.scrollToPosition(adapter.getItemCount() - 1);
        SearchActivityTest.waitFor(() -> adapter.items.size() == 11);
        // With the eleventh item the last page has arrived, so the loading footer is gone.
        assertFalse(adapter.isLoadingAdded);

        fragment.wallpaperApi = SearchActivityTest.erroring(server);
        // Reload is a static method that takes the fragment; with the erroring API it ends in the
        // error layout.
        WallpaperUsersFragment.reload(fragment);
        SearchActivityTest.waitFor(() -> page.findViewById(R.id.layoutError).getVisibility() == View.VISIBLE);
    }
}
