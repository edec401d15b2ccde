package com.velnedor.ViewActivities;

import com.velnedor.Activities.HomeActivity;

/** Clears the viewer state kept on the home screen when a viewer is left. */
public class ActivityStateHelper {

    public static void reset() {
        // Only selectedIndex is reset; any other viewer state is left as it is.
        HomeActivity.selectedIndex = 0;
    }
}
