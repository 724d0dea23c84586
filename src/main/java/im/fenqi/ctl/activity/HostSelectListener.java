/*
 * Click listener that reports the click to VdsAgent before handing the view to
 * MainActivity.applyDebugHost.
 */
package im.fenqi.ctl.activity;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * OK button of the debug host dialog: tracks the click, then opens the typed host.
 */
final class HostSelectListener implements View.OnClickListener {
    private final MainActivity activity;

    HostSelectListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Tracking comes first, so the click is recorded before any work of the handler runs.
        VdsAgent.onClick(this, v);
        activity.applyDebugHost(v);
    }
}
