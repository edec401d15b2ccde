package support;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * FileProvider keeps each authority's roots in a static cache, built from the folders of the first
 * test that shared a file; Robolectric gives every test new folders, so a test that shares starts
 * with the cache emptied, as a new process would.
 */
public final class FileProviders {

    private FileProviders() {
    }

    public static void forgetRoots() throws Exception {
        // Looks up a private field by name, giving NoSuchFieldException if the library lacks it.
        // The field is static, hence get(null).
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
