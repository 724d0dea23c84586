/*
 * Shows short toasts through the application context from CommonInit, so no activity is needed,
 * but init must run first.
 */
package im.fenqi.common.util;

import android.text.TextUtils;
import android.widget.Toast;

import im.fenqi.common.CommonInit;

public class ToastUtils {

    public static void show(CharSequence text) {
        // Null or empty text shows nothing, also for a resource whose text is empty.
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(CommonInit.getApplication(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(int resId) {
        show(CommonInit.getApplication().getText(resId));
    }
}
