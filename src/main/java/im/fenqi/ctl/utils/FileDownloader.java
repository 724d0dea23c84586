/*
 * Downloads a URL into the public Downloads directory through the system DownloadManager and opens
 * the file once it is present. A lazily created singleton holds the DownloadManager, the id of the
 * last enqueued download and a broadcast receiver that is registered while a download is pending.
 * downloadFile builds a file name from the URL and MIME type, then either opens an existing file
 * of that name at once or enqueues a request. The receiver matches the completion broadcast
 * against the stored id, unregisters itself on success and opens the file with a MIME type derived
 * from its extension.
 */
package im.fenqi.ctl.utils;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import im.fenqi.common.util.DateUtils;
import im.fenqi.common.util.FileOpener;
import im.fenqi.common.util.Logger;
import im.fenqi.common.util.ToastUtils;
import im.fenqi.ctl.App;
import im.fenqi.ctl.lightning.R;

import java.io.File;
import java.util.Date;

public class FileDownloader {

    private static final String logTag = FileDownloader.class.getSimpleName();
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile FileDownloader instance;

    private DownloadManager downloadManager;
    /**
     * Only the most recent enqueue is tracked: starting a second download overwrites this id, so
     * the receiver then ignores the first download's completion.
     */
    private long downloadId;
    private int downloadStatus = -1;

    private FileDownloader() {
        downloadManager = (DownloadManager) App.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static FileDownloader getInstance() {
        if (instance == null) {
            synchronized (FileDownloader.class) {
                if (instance == null) {
                    instance = new FileDownloader();
                }
            }
        }

        return instance;
    }

    public void downloadFile(String url) {

    }

    public void downloadFile(String url, String mimeType, long contentLength, AppCompatActivity activity) {
        // mkdir creates only the final directory, so the download goes ahead only if Downloads
        // exists or can be made directly. A SecurityException leaves it treated as missing.
        File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        boolean isDirectoryCreated = downloadsDir.exists();

        if (!isDirectoryCreated) {
            try {
                isDirectoryCreated = downloadsDir.mkdir();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

        if (isDirectoryCreated) {
            String fileExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            Logger.d(logTag, "extension: " + fileExtension);
            String fileName = buildFileName(fileExtension, url);

            File downloadFile = new File(downloadsDir, fileName);
            // A file with the same name is taken as an earlier download and opened instead of
            // fetched again, so different content at an identically named URL is not downloaded.
            if (!downloadFile.exists()) {
                // The receiver is registered before enqueueing so that the completion broadcast
                // can be caught.
                registerDownloadReceiver();
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setTitle(fileName)
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                        .setAllowedOverRoaming(false)
                        .setMimeType(mimeType)
                        .addRequestHeader("User-Agent", UserAgentHelper.getUserAgent("DemoApp"))
                        .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

                try {
                    // An IllegalArgumentException from enqueue skips the toast and shows a dialog
                    // for the given activity; the receiver registered above stays registered.
                    downloadId = downloadManager.enqueue(request);
                    ToastUtils.show(App.getInstance().getString(R.string.downloading, fileName));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    StorageErrorDialogs.showDownloadManagerDisableErrorDialog(activity);
                }
            } else {
                FileOpener.openFile(App.getInstance(), mimeType, downloadFile);
            }
        } else {
            // Reached when Downloads is missing and could not be created; no activity is passed to
            // this dialog.
            StorageErrorDialogs.showStorageRWPermissionErrorDialog(null);
        }
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            // Every download-complete broadcast reaches this receiver, so only the one for the
            // stored id is handled. The default 0 covers a broadcast without the extra.
            if (FileDownloader.this.downloadId == downloadId) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(FileDownloader.this.downloadId);
                Cursor c = downloadManager.query(query);
                if (c.moveToFirst()) {
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    // Only a successful status unregisters the receiver and opens the file. After
                    // a failed download the receiver stays registered until a later tracked
                    // download succeeds.
                    if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                        unregisterDownloadReceiver();

                        int pathIndex = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
                        String path = c.getString(pathIndex);
                        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(path);
                        // A path without an extension gives no MIME type to look up, so the file
                        // stays downloaded but is not opened.
                        if (!TextUtils.isEmpty(fileExtension)) {
                            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
                            Logger.d(logTag, "mimeType: " + mimeType + ",path: " + path + ",fileExtension: " + fileExtension);
                            FileOpener.openFile(App.getInstance(), mimeType, new File(path));
                        }
                    }
                }
                // The cursor is closed whether or not a row was found.
                c.close();
            }
        }
    };

    /**
     * Guards both register and unregister, since unregistering a receiver that is not registered
     * throws IllegalArgumentException.
     */
    private boolean receiverRegistered;

    private void registerDownloadReceiver() {
        if (!receiverRegistered) {
            App.getInstance().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            receiverRegistered = true;
        }
    }

    private void unregisterDownloadReceiver() {
        if (receiverRegistered) {
            App.getInstance().unregisterReceiver(downloadReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Keeps the URL's last path segment and appends the extension if missing: ".../report" with
     * "pdf" gives "report.pdf", while ".../report.pdf" stays as it is. Of a segment that decodes to
     * a path, only its last name is kept, and "." or ".." count as no name, so the file stays in
     * Downloads.
     */
    @SuppressLint("SimpleDateFormat")
    private String buildFileName(String extension, String url) {
        Uri uri = Uri.parse(url);
        String fileName = uri.getLastPathSegment();
        if (fileName != null) {
            fileName = new File(fileName).getName().replaceAll("^\\.{1,2}$", "");
        }
        if (TextUtils.isEmpty(fileName)) {
            // Fallback when the URL has no usable last segment: the package name followed directly
            // by the current date as yyyy-MM-dd, then the extension if one is known.
            fileName = App.getInstance().getPackageName() + DateUtils.getDateStr(new Date(), "yyyy-MM-dd");
            if (!TextUtils.isEmpty(extension)) {
                fileName = fileName + "." + extension;
            }
        } else if (!TextUtils.isEmpty(extension) && !fileName.endsWith(extension)) {
            fileName = fileName + "." + extension;
        }

        Logger.d(logTag, "fileName: " + fileName);
        return fileName;
    }

    /**
     * Returns free bytes on external storage as block size times available blocks, computed in
     * long so large volumes do not overflow. For example, 4096-byte blocks with 1,000,000 free
     * give 4,096,000,000. If StatFs rejects the path it returns 0.
     */
    public long getAvailableSize() {
        long availableBlocks = 0;
        try {
            File file = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(file.getPath());
            long blockSize = sf.getBlockSize();
            availableBlocks = blockSize * sf.getAvailableBlocks();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return availableBlocks;
    }
}
