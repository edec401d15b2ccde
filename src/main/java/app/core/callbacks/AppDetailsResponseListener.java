/*
 * Volley success callback. It parses the response as JSON, reads its "video-status-image" object
 * and fills the about screen's name and version views. It then swaps the shimmer for the info
 * panel.
 */
package app.core.callbacks;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.velnedor.Activities.AboutUsActivity;
import com.velnedor.R;

import org.json.JSONException;
import org.json.JSONObject;

/** Shows the app name and version from get_app_details, in place of the shimmer. */
public class AppDetailsResponseListener implements Response.Listener<String> {

    public final AboutUsActivity activity;

    public AppDetailsResponseListener(AboutUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        // A missing key or malformed JSON jumps straight to the toast, skipping the visibility
        // swap, so the shimmer stays up and the info panel stays in its current state.
        try {
            JSONObject details = new JSONObject(response).getJSONObject("video-status-image");
            activity.appNameView.setText(details.getString("app_name"));
            activity.versionCodeView.setText(activity.getString(R.string.version, details.getString("app_version")));
            activity.findViewById(R.id.shimmer).setVisibility(View.GONE);
            activity.findViewById(R.id.infos).setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            Toast.makeText(activity, R.string.error_went_wrong, Toast.LENGTH_SHORT).show();
        }
    }
}
