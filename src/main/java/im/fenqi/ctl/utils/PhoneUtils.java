/*
 * Hands a phone number to the system dialer from the application context.
 */
package im.fenqi.ctl.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import im.fenqi.ctl.App;

public class PhoneUtils {

    /**
     * Opens the dialer with the number filled in.
     */
    public static void dial(String number) {
        // The application context has no task of its own, so the new-task flag is needed; if no
        // app can dial, the exception is only printed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            App.getInstance().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
