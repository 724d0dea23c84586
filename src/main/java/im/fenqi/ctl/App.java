/*
 * The application class sets up shared process state at startup. It stores static references to
 * itself, creates an Otto event bus and installs a global RxJava error handler. It then runs
 * common and analytics init, starts InitializeService and configures the web module. It also keeps
 * the current user, loaded lazily from AppStorage and saved again on each change.
 */
package im.fenqi.ctl;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.squareup.otto.Bus;

import im.fenqi.common.CommonInit;
import im.fenqi.common.util.StorageUtils;
import analytics.Analytics;
import im.fenqi.ctl.api.rx.RxErrorHandler;
import im.fenqi.ctl.storage.AppStorage;
import im.fenqi.ctl.h5.WebResourceExtension;
import im.fenqi.ctl.model.common.User;
import im.fenqi.ctl.ui.main.MainPageCache;
import im.fenqi.module.js.WebModuleConfig;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.List;

public class App extends MultiDexApplication {

    protected static Context context;
    @SuppressLint("StaticFieldLeak")
    private static App app;
    private User user;

    private static Bus eventBus;

    @Override
    public void onCreate() {
        super.onCreate();
        // The static references are set before any other init step, so code that calls
        // App.getInstance() during Analytics or OnlineConfig setup gets a non-null context.
        context = this;
        app = this;
        eventBus = new Bus();
        // The handler is installed early, so RxJava errors with no subscriber to deliver them go
        // to RxErrorHandler rather than RxJava's default handling.
        RxJavaPlugins.setErrorHandler(new RxErrorHandler());
        CommonInit.init(this);
        Analytics.init(this);
        InitializeService.start(this);

        // The web module runs with caching and debug off, and its host is also the whitelisted
        // origin.
        WebModuleConfig.getInstance().setApplication(this)
                .setDebug(false)
                .setEnableCache(false)
                .setCacheDir(StorageUtils.getDiskCacheDir())
                .setAliyuncsCache(false)
                .setHost("https://store.example")
                .addToWhiteList("https://store.example")
                .setWebResExtension(WebResourceExtension.class);
    }

    public static Context getInstance() {
        return context;
    }

    public static App getApp() {
        return app;
    }

    public static Bus getEventBus() {
        return eventBus;
    }


    // True when the current process is the app's main process.
    public boolean shouldInit() {
        ActivityManager am = ((ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = this.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // A process matches only when both its pid and its name match. A process whose name
            // differs from the package name returns false, even within the same app.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public User getCurrentUser() {
        // The user is loaded from storage on first access. If storage holds no user, the field
        // stays null and the load is retried on the next call.
        if (user == null) {
            user = AppStorage.getInstance().load("User", User.class);

        }
        return user;
    }

    public void setUser(User user) {
        // The user is persisted right away, and MainPageCache is cleared so main-page data cached
        // for the previous user is not reused.
        this.user = user;
        AppStorage.getInstance().save("User", user);
        MainPageCache.clear();
    }


}
