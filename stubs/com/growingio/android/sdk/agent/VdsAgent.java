// Stand-in for GrowingIO's VdsAgent (not served by any registry): logs clicks, shows dialogs.
package com.growingio.android.sdk.agent;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

/** Hooks that instrumented code calls around clicks and dialogs. */
public final class VdsAgent {

    /**
     * Clicks are only logged here; GrowingIO's agent records them as tracked events.
     */
    private static final String TAG = "VdsAgent";

    private VdsAgent() {
    }

    /** Logs a view click. */
    public static void onClick(Object listener, View v) {
        Log.d(TAG, "click on view " + v + " by " + listener);
    }

    /** Logs a dialog button click. */
    public static void onClick(Object listener, DialogInterface dialog, int which) {
        Log.d(TAG, "click on dialog button " + which + " by " + listener);
    }

    /** Logs a menu item click. */
    public static void onMenuItemClick(Object listener, MenuItem item) {
        Log.d(TAG, "click on menu item " + item + " by " + listener);
    }

    /** Logs whether the last click was handled. */
    public static void handleClickResult(Boolean handled) {
        Log.d(TAG, "click handled: " + handled);
    }

    /** Shows the dialog fragment. */
    public static void showDialogFragment(DialogFragment df, FragmentManager fm, String tag) {
        df.show(fm, tag);
    }

    /** Shows the builder's dialog and returns it. */
    public static AlertDialog showAlertDialogBuilder(AlertDialog.Builder builder) {
        return builder.show();
    }
}
