/*
 * Reports a failed download either as a dialog on the given activity or, once that activity is
 * gone, as a toast with the same text.
 */
package im.fenqi.ctl.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import im.fenqi.common.util.ActivityUtils;
import im.fenqi.common.util.ToastUtils;
import im.fenqi.ctl.lightning.R;

/**
 * The two errors of a download: storage can't be written, or the download manager is off. Without
 * a live activity the message is a toast.
 */
public class StorageErrorDialogs {

    public static void showStorageRWPermissionErrorDialog(Activity activity) {
        // A dialog needs a live window, so a destroyed activity falls back to the toast.
        if (ActivityUtils.hasDestroyed(activity)) {
            ToastUtils.show(R.string.error_storage);
        } else {
            // A single OK button that only dismisses; no action follows.
            new AlertDialog.Builder(activity).setMessage(R.string.error_storage)
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    /**
     * Offers the download manager's settings, where it can be turned on again.
     */
    public static void showDownloadManagerDisableErrorDialog(Activity activity) {
        if (ActivityUtils.hasDestroyed(activity)) {
            ToastUtils.show(R.string.error_download_manager);
        } else {
            // The package URI points the app-details screen at the system downloads provider. OK
            // opens that screen from the still-live activity, while Cancel only dismisses.
            new AlertDialog.Builder(activity).setMessage(R.string.error_download_manager)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.startActivity(
                            new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:com.android.providers.downloads"))))
                    .setNegativeButton(android.R.string.cancel, null).show();
        }
    }
}
