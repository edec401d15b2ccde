package core.editor.base;

import android.view.View;

import com.velnedor.Activities.EditActivity;
import com.velnedor.Activities.SplashActivity;

// Set on each text sticker: a tap closes the opacity panel, shows the main menu and drops all selections.
public class TextClickListener implements View.OnClickListener {
    public EditActivity activity;

    public TextClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SplashActivity.disablefor1sec(view);
        // Cleared before refreshSelections runs so that the refresh sees nothing as selected.
        EditActivity.totalSelected = false;
        // The main menu comes back only when the opacity panel was showing. Any other open panel
        // is left alone.
        if (EditActivity.frame_opacity.getVisibility() == View.VISIBLE) {
            EditActivity.frame_opacity.setVisibility(View.GONE);
            EditActivity.frame_selection_panel.setVisibility(View.VISIBLE);
        }
        EditActivity.refreshSelections();
    }
}
