/*
 * Opens a local file in another app by turning it into a content URI and sending a view intent;
 * with no viewer installed it only logs.
 */
package im.fenqi.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileOpener {

    /**
     * Hands the file to the app that views its mime type, through the manifest's FileProvider.
     */
    public static void openFile(Context context, String mimeType, File file) {
        // The authority is the package name plus ".files" and must match the provider in the
        // manifest; a file outside that provider's paths makes getUriForFile throw.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".files", file);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimeType)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e("no app opens " + mimeType);
        }
    }
}
