/*
 * Click listener bound to one PermissionDialog. Each click goes first to VdsAgent.onClick, then to
 * that dialog's handleFirstClick with the clicked view. The listener keeps no other state.
 */
package im.fenqi.ctl.fragment.dialog;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class PermissionFirstClickListener implements View.OnClickListener {
    private final PermissionDialog permissionDialog;

    PermissionFirstClickListener(PermissionDialog dialog) {
        this.permissionDialog = dialog;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        permissionDialog.handleFirstClick(v);
    }
}
