/*
 * Click listener for the info dialog's confirm button: each click goes to VdsAgent.onClick first,
 * then to ShowInfoDialog.handlePositiveClick, which dismisses and runs the positive callback.
 */
package im.fenqi.ctl.fragment.dialog;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ConfirmClickListener implements View.OnClickListener {
    private final ShowInfoDialog dialog;

    ConfirmClickListener(ShowInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        dialog.handlePositiveClick(v);
    }
}
