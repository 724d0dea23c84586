/*
 * Formats a date by pattern in Locale.US with a fresh SimpleDateFormat per call, so no formatter
 * is shared across threads.
 */
package im.fenqi.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String getDateStr(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
