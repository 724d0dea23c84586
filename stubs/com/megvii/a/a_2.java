// Stand-in for Megvii's licence manager base (not served by any registry): holds the granted expiry.
package com.megvii.a;

import android.content.Context;

/** Base of Megvii's licence managers. */
public abstract class a_2 {

    protected final Context context;
    /** Expiry time of the granted licence; 0 until one is granted, which never happens here. */
    protected long licenseExpiry;

    public a_2(Context context) {
        this.context = context;
    }

    /** Returns the granted licence's expiry time, or 0 when none has been granted. */
    public long checkCachedLicense() {
        return licenseExpiry;
    }
}
