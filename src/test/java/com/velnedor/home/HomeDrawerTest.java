/*
 * Drives the home screen's drawer entries with Robolectric. Each test starts HomeActivity through
 * Screens.startHome and taps an entry with tap(). It opens the screen that entry started with
 * Screens.open, then checks its views, toasts, AppPreferences, saved files or notifications and
 * the StubServer's replies. One server is created in startServer and closed in stopServer, so
 * every test in the class talks to the same instance. Screens.await polls conditions that wait on
 * background network work.
 */
package com.velnedor.home;

import static com.velnedor.home.Screens.await;
import static com.velnedor.home.Screens.open;
import static com.velnedor.home.Screens.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.api.ApiClient;
import app.api.WallpaperApi;
import app.imageshare.ImageSharer;
import app.model.ImageItem;
import app.util.AppPreferences;

import com.facebook.internal.FacebookInitProvider;
import com.velnedor.Activities.AboutUsActivity;
import com.velnedor.Activities.DownloadActivity;
import com.velnedor.Activities.HomeActivity;
import com.velnedor.Activities.LoginActivity;
import com.velnedor.Activities.NotificationActivity;
import com.velnedor.Activities.UploadActivity;
import com.velnedor.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import support.StubServer;

/** The drawer's Login, Logout, Downloads, Notifications, Upload and About, from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeDrawerTest {

    /**
     * Static so the once-per-class BeforeClass and AfterClass methods can create and close it.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    // Taps a view of the home screen and returns the screen it started.
    private static Intent tap(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        // Null when the tap starts no screen.
        return shadowOf(home).getNextStartedActivity();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void loginShowsTheUserOnHomeAndLogoutClearsIt() {
        // The Facebook init provider is registered under its authority before the home and login
        // screens start.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.velnedor.FacebookInitProvider");
        HomeActivity home = startHome();
        // While nobody is logged in, the user panel is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.userll).getVisibility());
        LoginActivity login = open(LoginActivity.class, tap(home, R.id.loginbtn));

        ((EditText) login.findViewById(R.id.nameet)).setText("Ada Lovelace");
        login.findViewById(R.id.loginbutton).performClick();
        // A name without an email is refused: the toast shows, the user stays unverified and the
        // screen stays open.
        assertEquals("Please enter your name and email", ShadowToast.getTextOfLatestToast());
        assertFalse(AppPreferences.getVerified());
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.emailet)).setText("ada@example.org");
        login.findViewById(R.id.loginbutton).performClick();
        // With both fields filled, login finishes, the email becomes the user id, and the home
        // screen it starts shows the user in place of the login button.
        assertTrue(login.isFinishing());
        assertEquals("ada@example.org", AppPreferences.getUserId());
        home = open(HomeActivity.class, shadowOf(login).getNextStartedActivity());
        assertEquals(View.VISIBLE, home.findViewById(R.id.userll).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.loginbtn).getVisibility());
        assertEquals("Ada Lovelace", text(home, R.id.usernametv));
        assertEquals("ada@example.org", text(home, R.id.useremailtv));

        Intent next = tap(home, R.id.logoutll);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Logout finishes home, starts LoginActivity, and clears the verified flag and the name to
        // an empty string.
        assertTrue(home.isFinishing());
        assertFalse(AppPreferences.getVerified());
        assertEquals("", AppPreferences.getUserName());
    }

    @Test
    public void aboutShowsTheAppDetailsFromTheServer() throws Exception {
        AboutUsActivity about = open(AboutUsActivity.class, tap(startHome(), R.id.aboutusll));
        // The details show once the server replies; the shimmer placeholder must be gone by then.
        await(() -> about.findViewById(R.id.infos).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, about.findViewById(R.id.shimmer).getVisibility());
        assertEquals("Velnedor", text(about, R.id.appnametv));
        assertEquals("Version 1.0", text(about, R.id.versioncodetv));
    }

    @Test
    public void downloadsListTheSavedFilesOrSayThereAreNone() {
        HomeActivity home = startHome();
        DownloadActivity downloads = open(DownloadActivity.class, tap(home, R.id.download));
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.nodownloadll).getVisibility());
        // With nothing saved yet, the empty-state panel shows and the adapter holds no items.
        assertEquals(0, downloads.adapter.getItemCount());

        // The editor saves through ImageSharer into the app's folder.
        assertEquals("true", new ImageSharer(home, home.getString(R.string.app_name), "")
                .saveToGallery(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        // A fresh DownloadActivity is opened because the first one listed the folder before the
        // save.
        downloads = open(DownloadActivity.class, tap(home, R.id.download));
        assertEquals(View.GONE, downloads.findViewById(R.id.nodownloadll).getVisibility());
        assertEquals(1, downloads.adapter.items.size());
        File saved = downloads.adapter.items.get(0);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Velnedor"), saved.getParentFile());
        // ImageSharer names saves "Image_" plus digits with a .png extension, in the Velnedor
        // folder.
        assertTrue(saved.getName().matches("Image_\\d+\\.png"));
    }

    @Test
    public void notificationsListThoseStillShownOrSayThereAreNone() {
        HomeActivity home = startHome();
        NotificationActivity notifications = open(NotificationActivity.class, tap(home, R.id.notificationll));
        assertEquals(View.VISIBLE, notifications.findViewById(R.id.nonotificationll).getVisibility());

        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 8 on the "Wallpapers Collection" channel; the list shows it as its
        // title, a newline and its text.
        manager.notify(8, new Notification.Builder(home, "Wallpapers Collection")
                .setSmallIcon(R.drawable.logo).setContentTitle("Velnedor").setContentText("New wallpapers are in").build());
        notifications = open(NotificationActivity.class, tap(home, R.id.notificationll));
        assertEquals(View.GONE, notifications.findViewById(R.id.nonotificationll).getVisibility());
        ListView list = notifications.findViewById(R.id.notificationlv);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Velnedor\nNew wallpapers are in", list.getAdapter().getItem(0));
    }

    @Test
    public void uploadAddsAWallpaperThatTheServerListsForTheUser() throws Exception {
        // Created only for its side effect; the instance is not kept before the static setters
        // run.
        new AppPreferences(org.robolectric.RuntimeEnvironment.getApplication());
        AppPreferences.setVerified(true);
        AppPreferences.setUserId("ada@example.org");
        AppPreferences.setUserName("Ada Lovelace");
        HomeActivity home = startHome();
        final UploadActivity upload = open(UploadActivity.class, tap(home, R.id.uploadll));

        upload.findViewById(R.id.uploadbtn).performClick();
        // Uploading without an image is refused before anything is picked.
        assertEquals("Please choose an image", ShadowToast.getTextOfLatestToast());
        upload.findViewById(R.id.chooseimagebtn).performClick();
        Intent pick = shadowOf(upload).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        File image = new File(upload.getCacheDir(), "picked.png");
        // A copy of the stub image in the cache dir is returned as the gallery pick's file URI.
        Files.copy(new File("stubs/images/nature_01.png").toPath(), image.toPath());
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        upload.findViewById(R.id.uploadbtn).performClick();
        // With an image picked, the title is checked next.
        assertEquals("Please enter a title", ShadowToast.getTextOfLatestToast());
        ((EditText) upload.findViewById(R.id.titleet)).setText("Harbour at dusk");
        upload.findViewById(R.id.uploadbtn).performClick();
        // The upload runs in the background; the screen finishes once it is done.
        await(upload::isFinishing);
        assertEquals("Wallpaper uploaded", ShadowToast.getTextOfLatestToast());

        List<ImageItem> mine = ApiClient.getRetrofit().create(WallpaperApi.class)
                .getUserWallpapers("YOUR_API_KEY", "ada@example.org", 1).execute().body().images;
        assertEquals(1, mine.size());
        assertEquals("Harbour at dusk", mine.get(0).categoryName);
        assertEquals("Ada Lovelace", mine.get(0).name);
        byte[] served = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(server.url + mine.get(0).imageUrl).build()).execute().body().bytes();
        // The bytes the server serves for the new wallpaper must equal the picked file's bytes.
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(image.toPath()), served));
    }
}
