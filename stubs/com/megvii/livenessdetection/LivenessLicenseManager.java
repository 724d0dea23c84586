// Stand-in for Megvii's LivenessLicenseManager (not served by any registry).
package com.megvii.livenessdetection;

import android.content.Context;

import com.megvii.a.a_2;

/** Licence manager of the liveness detection SDK. */
public class LivenessLicenseManager extends a_2 {

    public LivenessLicenseManager(Context context) {
        super(context);
    }
}
