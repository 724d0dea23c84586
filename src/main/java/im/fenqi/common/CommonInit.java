/*
 * Holds the Application in a static field. init must run before StorageUtils or ToastUtils ask for
 * it, because getApplication returns null until then.
 */
package im.fenqi.common;

import android.app.Application;

/**
 * Gives the common utils the application context they work with.
 */
public class CommonInit {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
