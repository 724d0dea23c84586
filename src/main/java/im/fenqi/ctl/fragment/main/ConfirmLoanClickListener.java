/*
 * Positive-button handler for the withdrawal confirmation dialog: it keeps the fragment and the
 * ExtraConfig read when the dialog was built, reports the click to GrowingIO, then passes both to
 * confirmLoan.
 */
package im.fenqi.ctl.fragment.main;

import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import im.fenqi.ctl.model.ExtraConfig;

final class ConfirmLoanClickListener implements DialogInterface.OnClickListener {
    private final MainLoanConfirmFragment fragment;
    /**
     * May be null; confirmLoan then skips the agreement checkbox check.
     */
    private final ExtraConfig config;

    ConfirmLoanClickListener(MainLoanConfirmFragment fragment, ExtraConfig config) {
        this.fragment = fragment;
        this.config = config;
    }

    @Override
    @Instrumented
    public void onClick(DialogInterface dialog, int which) {
        VdsAgent.onClick(this, dialog, which);
        fragment.confirmLoan(config, dialog, which);
    }

}
