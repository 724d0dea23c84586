// Stand-in for Meituan Walle's WalleChannelReader (not served by any registry).
package com.meituan.android.walle;

import android.content.Context;

/** Reads the distribution channel written into the APK. */
public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    /**
     * Returns the channel. Walle writes it into a signed APK's signing block, which this
     * build does not produce, so there is never a channel to read: returns null.
     */
    public static String getChannel(Context context) {
        return null;
    }
}
