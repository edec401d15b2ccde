package core.editor.base;

import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;

import core.editor.save.SaveHelper;

/**
 * Base of the editor screen. When the storage permission that SaveHelper asked for is granted,
 * the save it held back goes on with onFinish.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the request was cancelled, and only the first result is
        // checked. On a denial nothing happens, and only a subclass that is a SaveHelper.Listener
        // resumes the save.
        if (requestCode == SaveHelper.REQUEST_WRITE_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && this instanceof SaveHelper.Listener) {
            ((SaveHelper.Listener) this).onFinish();
        }
    }
}
