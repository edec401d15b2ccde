/*
 * Volley error callback for the about screen's app-details request. It hides the shimmer
 * placeholder and shows a short error toast.
 */
package app.core.callbacks;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velnedor.Activities.AboutUsActivity;
import com.velnedor.R;

/** Stops the shimmer and says that the app details could not be loaded. */
public class AppDetailsErrorListener implements Response.ErrorListener {

    public final AboutUsActivity activity;

    public AppDetailsErrorListener(AboutUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Hides the placeholder so it does not keep showing after the request has failed.
        activity.findViewById(R.id.shimmer).setVisibility(View.GONE);
        Toast.makeText(activity, R.string.error_went_wrong, Toast.LENGTH_SHORT).show();
    }
}
