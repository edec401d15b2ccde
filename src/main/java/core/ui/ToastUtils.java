package core.ui;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    // Shows a short toast of a string resource.
    public static void show(Context context, int resId) {
        // resId must name a string resource.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
