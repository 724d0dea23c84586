// Stand-in for Megvii's ID card quality licence manager (not served by any registry).
package com.megvii.idcardquality;

import android.content.Context;

import com.megvii.a.a_2;

/** Licence manager of the ID card quality SDK. */
public class b extends a_2 {

    public b(Context context) {
        super(context);
    }
}
