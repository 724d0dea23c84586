/*
 * Picks the cache directory path for files, preferring external storage.
 */
package im.fenqi.common.util;

import android.content.Context;

import im.fenqi.common.CommonInit;

import java.io.File;

public class StorageUtils {

    /**
     * The external cache when there is one, else the internal cache.
     */
    public static String getDiskCacheDir() {
        Context context = CommonInit.getApplication();
        // getExternalCacheDir returns null when external storage is not available, and then the
        // internal cache is used; CommonInit must have run first.
        File dir = context.getExternalCacheDir();
        return (dir != null ? dir : context.getCacheDir()).getPath();
    }
}
