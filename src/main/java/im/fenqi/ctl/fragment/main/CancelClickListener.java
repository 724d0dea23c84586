/*
 * Shared negative-button handler for dialogs: it reports the click to GrowingIO and then dismisses
 * the dialog through MainLoanConfirmFragment.dismissDialog.
 */
package im.fenqi.ctl.fragment.main;

import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class CancelClickListener implements DialogInterface.OnClickListener {
    /**
     * The listener holds no state, so this one instance serves every dialog; the private
     * constructor keeps it the only instance.
     */
    static final DialogInterface.OnClickListener cancelListener = new CancelClickListener();

    private CancelClickListener() { }

    @Override
    @Instrumented
    public void onClick(DialogInterface dialog, int which) {
        VdsAgent.onClick(this, dialog, which);
        MainLoanConfirmFragment.dismissDialog(dialog, which);
    }
}
