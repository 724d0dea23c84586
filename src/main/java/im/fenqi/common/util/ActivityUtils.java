/*
 * A null activity counts as destroyed, as does one that is finishing or already destroyed.
 */
package im.fenqi.common.util;

import android.app.Activity;

public class ActivityUtils {

    public static boolean hasDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
