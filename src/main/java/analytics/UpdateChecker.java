/*
 * Decides whether to offer an update, using the app info cached in OnlineConfig. Each value is
 * compared against the fixed number 310.
 */
package analytics;

import im.fenqi.ctl.model.AppUpdateInfo;

public class UpdateChecker implements AppUpdater {

    private AppUpdateInfo updateInfo;

    @Override
    public boolean isCheckingNewApp() {
        return false;
    }

    @Override
    public void checkNewApp(UpdateNotifier notifier) {
        updateInfo = OnlineConfig.get().getAppInfo();
        // Only a remote version number above 310 opens the dialog: 311 shows it, while 310 or a
        // null info does not.
        if (updateInfo != null && updateInfo.getAppVersionNo() > 310) {
            notifier.showDevNoticeDialog(updateInfo);
        }
    }

    @Override
    public String getNewAppUri() {
        return updateInfo != null ? updateInfo.getAppUrl() : null;
    }

    @Override
    public boolean appForceUpdate() {
        // An update is forced when the remote flag is set or the minimum version exceeds 310. It
        // is false before checkNewApp has stored any info.
        return updateInfo != null && (updateInfo.isAppForce() || updateInfo.getMinVersionCode() > 310);
    }

    @Override
    public void cancelCheck() {

    }
}
