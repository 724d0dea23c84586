/*
 * Ties an AppUpdater check to one activity. checkUpdate starts the check, showDevNoticeDialog
 * shows the result, and the positive button opens the updater's URI in whatever app views it.
 * destroyComponent drops the activity, after which checks and dialogs are skipped.
 */
package analytics;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import im.fenqi.ctl.fragment.dialog.ShowInfoDialog;
import im.fenqi.ctl.lightning.R;
import im.fenqi.ctl.model.AppUpdateInfo;

/**
 * Checks for a newer app for its screen and shows the update notice. A forced update can't be
 * dismissed without going to the new app.
 */
public class UpdateNotifier {
    private FragmentActivity activity;
    /**
     * Each notifier owns its own checker, so a running check is tracked per notifier.
     */
    private final AppUpdater updater = new UpdateChecker();

    public UpdateNotifier(FragmentActivity activity) {
        this.activity = activity;
    }

    public void checkUpdate() {
        // Skipping while a check runs keeps a second request from starting over the first.
        if (activity != null && !updater.isCheckingNewApp()) {
            updater.checkNewApp(this);
        }
    }

    public void showDevNoticeDialog(AppUpdateInfo info) {
        if (activity == null) {
            return;
        }
        // When force is true, both the cancel button and cancelability are switched off.
        boolean force = updater.appForceUpdate();
        new ShowInfoDialog.Builder()
                .setTitle(R.string.update_title)
                .setContent(activity.getString(R.string.update_content, info.getAppVersionNo()))
                .setPositiveButton(R.string.update_ok, this::openNewApp)
                .setNegativeButton(R.string.update_later, null)
                .setShowCancelBtn(!force)
                .setCancelable(!force)
                .create().show(activity, "update");
    }

    private void openNewApp() {
        try {
            // An activity already cleared by destroyComponent throws a NullPointerException here,
            // and that is only printed, like a missing viewer app.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updater.getNewAppUri())));
        } catch (ActivityNotFoundException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void cancelCheckUpdate() {
        updater.cancelCheck();
    }

    public void destroyComponent() {
        activity = null;
    }
}
