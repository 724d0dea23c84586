// Stand-in for Tencent X5's WebView (not served by any registry): only the crash-info call.
package com.tencent.smtt.sdk;

import android.content.Context;

/** The X5 web view; only its crash-info helper is used. */
public class WebView {

    /** Returns extra crash information from the X5 core; the core is not loaded here, so it is empty. */
    public static String getCrashExtraMessage(Context ctx) {
        return "";
    }
}
