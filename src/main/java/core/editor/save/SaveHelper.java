package core.editor.save;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Starts a save from the editor: below API 29 writing to shared storage needs
 * WRITE_EXTERNAL_STORAGE, so that is asked for first; once it is held, listener.onFinish runs.
 */
public class SaveHelper {

    public static final int REQUEST_WRITE_STORAGE = 101;
    public Activity activity;
    public Listener listener;

    /**
     * The bounds make one object serve as both the activity and the listener.
     */
    public <T extends Activity & Listener> SaveHelper(T host) {
        this.activity = host;
        this.listener = host;
    }

    public void requestSave() {
        // From API 29 no permission is checked, and onFinish runs at once.
        if (Build.VERSION.SDK_INT < 29 && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in BaseActivity.onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
            return;
        }
        listener.onFinish();
    }

    /**
     * requestSave calls only onFinish. The other two methods are not called from this class.
     */
    public interface Listener {
        void onFinish();

        void onRequest(int requestCode);

        void onOpacityChanged(int opacity);
    }
}
