// Stand-in for LeanCloud's AVAnalytics (not served by any registry): logs events, reads online params from a local file.
package com.avos.avoscloud;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Analytics calls are logged. The online parameters that LeanCloud's server would hold
 * come from the file {@code online_config.json} in the app's files directory.
 */
public final class AVAnalytics {

    /**
     * Every analytics call here only writes a debug log line and sends nothing, whereas
     * LeanCloud's SDK reports these events to its analytics service.
     */
    private static final String TAG = "AVAnalytics";
    private static final String CONFIG_FILE = "online_config.json";

    private static AVOnlineConfigureListener onlineConfigureListener;
    private static JSONObject onlineParams;

    private AVAnalytics() {
    }

    /** Logs the channel the app was distributed through. */
    public static void setAppChannel(String channel) {
        Log.d(TAG, "app channel: " + channel);
    }

    /** Logs whether crash reporting is enabled. */
    public static void enableCrashReport(Context ctx, boolean enabled) {
        Log.d(TAG, "crash report enabled: " + enabled);
    }

    /** Logs the start of a fragment page. */
    public static void onFragmentStart(String page) {
        Log.d(TAG, "fragment start: " + page);
    }

    /** Logs the end of a fragment page. */
    public static void onFragmentEnd(String page) {
        Log.d(TAG, "fragment end: " + page);
    }

    /** Logs that an activity was resumed. */
    public static void onResume(Context ctx) {
        Log.d(TAG, "resume: " + ctx.getClass().getName());
    }

    /** Logs that an activity was paused. */
    public static void onPause(Context ctx) {
        Log.d(TAG, "pause: " + ctx.getClass().getName());
    }

    /** Logs that the app was opened with the given intent. */
    public static void trackAppOpened(Intent intent) {
        Log.d(TAG, "app opened: " + intent);
    }

    /** Sets the listener told about each loaded set of online parameters. */
    public static void setOnlineConfigureListener(AVOnlineConfigureListener listener) {
        onlineConfigureListener = listener;
    }

    /** Loads the online parameters from the local file and tells the listener, if any. */
    public static void updateOnlineConfig(Context ctx) {
        JSONObject params = readParams(new File(ctx.getFilesDir(), CONFIG_FILE));
        onlineParams = params;
        AVOnlineConfigureListener listener = onlineConfigureListener;
        if (listener != null) {
            listener.onDataReceived(params);
        }
    }

    /** Returns the loaded value for key as a string, or null when absent or never loaded. */
    public static String getConfigParams(Context ctx, String key) {
        JSONObject params = onlineParams;
        if (params == null) {
            return null;
        }
        Object value = params.opt(key);
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }

    /** Parses the file as a JSON object; a missing or unreadable file gives an empty object. */
    private static JSONObject readParams(File file) {
        if (!file.isFile()) {
            return new JSONObject();
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new JSONObject(new String(data, 0, read, Charset.forName("UTF-8")));
        } catch (IOException | JSONException e) {
            Log.w(TAG, "cannot read " + file + ": " + e);
            return new JSONObject();
        }
    }
}
