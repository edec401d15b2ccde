/*
 * Checks that the fixed ids in AppStringIds equal the generated R.string ids, so code that uses
 * them shows the app's own strings.
 */
package app.resources;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.velnedor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStringIdsTest {

    @Test
    public void hardCodedIdsNameTheAppsStrings() {
        Context context = RuntimeEnvironment.getApplication();
        // This one compares the resolved text rather than the raw id.
        assertEquals(context.getString(R.string.msg_save_image), context.getString(AppStringIds.msg_save_image));
        assertEquals(R.string.msg_not_saved, AppStringIds.msg_not_saved);
        assertEquals(R.string.msg_not_shared, AppStringIds.msg_not_shared);
        assertEquals(R.string.error_went_wrong, AppStringIds.error_went_wrong);
        assertEquals(R.string.error_space, AppStringIds.error_space);
    }
}
