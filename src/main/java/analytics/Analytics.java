/*
 * Sets up the third-party SDKs once, when the app starts: LeanCloud analytics, GrowingIO, Bugly
 * crash reporting, push and FMAgent. It then forwards page, login and error events to them.
 * App.onCreate calls init first, before the other methods here use those SDKs. Page start and end
 * go to both AVAnalytics and PageEventReporter. Login and logout bind or unbind the user id for
 * push and the reporter, and caught errors go to Bugly.
 */
package analytics;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.tongdun.android.shell.FMAgent;
import cn.tongdun.android.shell.exception.FMException;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVOSCloud;
import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.meituan.android.walle.WalleChannelReader;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.WebView;

import im.fenqi.ctl.App;
import im.fenqi.ctl.storage.AppStorage;
import im.fenqi.ctl.model.common.Account;
import im.fenqi.ctl.push.PushManager;
import im.fenqi.ctl.server.PageEventReporter;

import java.util.LinkedHashMap;
import java.util.Map;

public class Analytics {

    public static void init(final Application application) {
        String channelName = WalleChannelReader.getChannel(application);
        // A missing channel falls back to a fixed default, so AVAnalytics and GrowingIO both get a
        // non-empty channel name.
        if (TextUtils.isEmpty(channelName)) {
            channelName = "lightningProd";
        }
        // The LeanCloud app id and key are read from AppStorage meta values, so the storage must
        // be readable at this point.
        AVOSCloud.initialize(application, AppStorage.getInstance().getMetaValue("app_id"), AppStorage.getInstance().getMetaValue("app_key"));

        AVAnalytics.setAppChannel(channelName);
        AVAnalytics.updateOnlineConfig(application);

        AVOSCloud.setDebugLogEnabled(false);


        AVAnalytics.enableCrashReport(application, false);

        GrowingIO.startWithConfiguration(application, new Configuration()
                .useID()
                .trackAllFragments()
                .setDebugMode(false)
                .setChannel(channelName));

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(application);
        strategy.setAppChannel("prod");
        strategy.setAppVersion("1.6.7");
        strategy.setAppPackageName("im.fenqi.ctl.lightning");
        // When a crash is handled, the X5 WebView crash message is added under the key
        // "x5crashInfo", so each Bugly report carries the web kernel's own crash details.
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {

            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                String x5CrashInfo = WebView.getCrashExtraMessage(application);
                map.put("x5crashInfo", x5CrashInfo);
                return map;
            }
        });


        // The Bugly app id also comes from the meta values, and the false argument turns off
        // Bugly's debug mode.
        CrashReport.initCrashReport(application, AppStorage.getInstance().getMetaValue("BUGLY_APPID"), false, strategy);
        PushManager.getInstance().init();


        // A failed FMAgent init only prints its stack trace, so app startup goes on without it.
        try {
            FMAgent.init(application, "production");
        } catch (FMException e) {
            e.printStackTrace();
        }

    }

    public static void onFragmentStart(String page) {
        // A null or empty page name is ignored. Otherwise both trackers record the page entry,
        // tagged "in" for PageEventReporter.
        if (!TextUtils.isEmpty(page)) {
            AVAnalytics.onFragmentStart(page);
            PageEventReporter.getInstance().onPageEvent(page, "in");
        }
    }

    public static void onFragmentEnd(String page) {
        // This pairs with onFragmentStart and sends "out" for the same page name, so names should
        // match between the two calls.
        if (!TextUtils.isEmpty(page)) {
            AVAnalytics.onFragmentEnd(page);
            PageEventReporter.getInstance().onPageEvent(page, "out");
        }
    }

    public static void onResume(Context context, String page) {
        // AVAnalytics gets the activity context on each resume, and onPause below reports the
        // matching pause.
        AVAnalytics.onResume(context);
    }

    public static void onPause(Context context, String page) {
        AVAnalytics.onPause(context);
    }

    public static void register(Account account) {
        // A null account does nothing. The user id is set as GrowingIO's CS1 "user_id", and push
        // registration happens only when notifications are enabled.
        if (account != null) {
            GrowingIO.getInstance().setCS1("user_id", account.getUserId());
            if (PushManager.getInstance().isNotificationOpen()) {
                PushManager.getInstance().registerUserAccount(account.getUserId(), null);
            }
            PageEventReporter.getInstance().register();
        }
    }

    public static void unregister(Account account) {
        // This mirrors register for push and the page reporter, but it leaves the GrowingIO CS1
        // value untouched.
        if (account != null) {
            if (PushManager.getInstance().isNotificationOpen()) {
                PushManager.getInstance().unregister(account.getUserId());
            }
            PageEventReporter.getInstance().unregister();
        }
    }


    public static void onError(Throwable throwable) {
        // A server code of 0 means that no Bugly scene tag is set.
        onError(throwable, 0);
    }

    public static void onError(Throwable throwable, int serverCode) {
        // A positive server code becomes the Bugly user scene tag, so the reported exception is
        // grouped under it.
        if (serverCode > 0)
            CrashReport.setUserSceneTag(App.getInstance(), serverCode);

        // Only this exact pair is dropped. With code 40815 and the message "Fail to connect to
        // camera service" the method returns early, but the same code with any other message is
        // still posted.
        if (serverCode == 40815 && "Fail to connect to camera service".equals(throwable.getMessage())) {
            return;
        }
        CrashReport.postCatchedException(throwable);
    }
}
