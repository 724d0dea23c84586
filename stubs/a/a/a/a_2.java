// Stand-in for a developer tool of another build (not served by any registry): only logs.
package a.a.a;

import android.util.Log;

/** A developer tool that is not part of this build. */
public final class a_2 {

    private static a_2 instance;

    private a_2() {
    }

    /** Returns the singleton. */
    public static synchronized a_2 get() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /** Logs that the tool is not part of this build. */
    public void open() {
        Log.i("a_2", "developer tool is not part of this build");
    }
}
