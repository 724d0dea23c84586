/*
 * Formats doubles for display.
 */
package im.fenqi.common.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberUtils {

    /**
     * At most two decimals, without trailing zeros: 2.0 gives "2", 1.905 gives "1.91".
     */
    public static String getDoubleStr(double value) {
        // US symbols keep the decimal point a dot on every device; 3.14159 gives "3.14" and 0.5
        // gives "0.5".
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }
}
