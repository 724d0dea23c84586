// Stand-in for Megvii's licence client (not served by any registry): the licence server always refuses.
package com.megvii.a;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Asks the licence server for licences on behalf of registered managers. */
public class b {

    private final Context context;
    private final List<a_2> managers = new ArrayList<>();

    public b(Context context) {
        this.context = context;
    }

    /** Adds a manager to those that receive a licence. */
    public void registerLicenseManager(a_2 manager) {
        managers.add(manager);
    }

    /** Stands in for the licence server, which always refuses: no manager gets a licence. */
    public void takeLicenseFromNetwork(String uuid) {
        Log.w("MegviiLicense", "licence refused for " + uuid + " (" + managers.size() + " managers)");
    }
}
