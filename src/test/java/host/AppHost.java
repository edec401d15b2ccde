/*
 * Runs the app's launch path once under Robolectric with native graphics, so drawing produces real
 * pixels. Inside the try block it starts the stub server, sets up the two SDK init providers,
 * builds the splash activity and then the home activity from the intent the splash started. It
 * then lets about 3 s of looper and wall time pass for the server's answers, prints the visible
 * named or text-bearing views as an indented tree and writes the decor view to a PNG. The server
 * is closed when the try block ends, even on failure.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;
import com.google.android.gms.ads.MobileAdsInitProvider;
import com.velnedor.Activities.HomeActivity;
import com.velnedor.Activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import support.StubServer;

/**
 * The host: starts the app from its launcher as a device would, against the wallpaper server
 * stand-in, prints what the home screen shows and saves target/home-screen.png.
 * Run with: mvn -B -q test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        try (StubServer server = new StubServer()) {
            // What the device does before the first activity: the SDKs' init providers.
            Robolectric.setupContentProvider(FacebookInitProvider.class, "com.velnedor.FacebookInitProvider");
            Robolectric.setupContentProvider(MobileAdsInitProvider.class, "com.velnedor.mobileadsinitprovider");

            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent next = shadowOf(splash).getNextStartedActivity();
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
            // Runs 30 rounds of 100 ms, idling the looper and sleeping so answers from the server
            // process can arrive; no condition is checked, so the output shows whatever loaded in
            // that time.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }

            View screen = home.getWindow().getDecorView();
            System.out.println("Home screen (" + next.getComponent().getShortClassName() + "):");
            print(screen, "  ");
            // createBitmap throws on a zero width or height, so this relies on setup() having laid
            // out the decor view.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and FileOutputStream throws if the
            // target folder does not exist.
            try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/home-screen.png");
        }
    }

    // Prints the visible views that show text or an image, indented by depth.
    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        // Text views print their text, and other views print only when they have an id; children
        // are walked either way.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + name + ": " + ((TextView) view).getText());
        } else if (!name.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + name);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
