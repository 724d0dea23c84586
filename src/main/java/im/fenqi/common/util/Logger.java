/*
 * Thin wrappers over android.util.Log; the one-argument methods log under the fixed tag
 * "lightning".
 */
package im.fenqi.common.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "lightning";

    public static void d(String msg) {
        // String.valueOf makes a null message log as the text "null" rather than reach Log as
        // null.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
