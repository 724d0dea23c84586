/*
 * Dialog button listener that reports the click to VdsAgent, then passes the dialog and button
 * index to MainActivity.onLogoutConfirmed.
 */
package im.fenqi.ctl.activity;

import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Positive button of the logout dialog: tracks the click, then logs out.
 */
final class LogoutListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;

    LogoutListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(DialogInterface dialog, int which) {
        // Recording first means the click is counted before the logout work starts.
        VdsAgent.onClick(this, dialog, which);
        activity.onLogoutConfirmed(dialog, which);
    }
}
