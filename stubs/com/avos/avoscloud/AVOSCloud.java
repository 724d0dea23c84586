// Stand-in for LeanCloud's AVOSCloud (not served by any registry): keeps the app context and keys.
package com.avos.avoscloud;

import android.content.Context;

/** Holds the LeanCloud application context and keys given at start-up. */
public final class AVOSCloud {

    static Context applicationContext;
    static String applicationId;
    static String clientKey;
    static boolean debugLogEnabled;

    private AVOSCloud() {
    }

    /** Keeps the application context and the application keys. */
    public static void initialize(Context ctx, String appId, String appKey) {
        applicationContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        applicationId = appId;
        clientKey = appKey;
    }

    /** Turns the SDK's debug logging on or off. */
    public static void setDebugLogEnabled(boolean enabled) {
        // The flag is only stored and nothing in this stub reads it, while LeanCloud's SDK uses it
        // to switch its own logging.
        debugLogEnabled = enabled;
    }
}
