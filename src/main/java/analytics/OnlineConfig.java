/*
 * Holds two values fetched from the LeanCloud online config: app update info and extra config,
 * both parsed from JSON. The single instance is created on first get(). Its constructor registers
 * a listener and then asks for a refresh. Both getters return null until a callback has delivered
 * a non-empty value, and later callbacks overwrite the cached objects.
 */
package analytics;

import android.text.TextUtils;

import com.avos.avoscloud.AVAnalytics;

import im.fenqi.common.util.JsonUtils;
import im.fenqi.common.util.Logger;
import im.fenqi.ctl.App;
import im.fenqi.ctl.model.AppUpdateInfo;
import im.fenqi.ctl.model.ExtraConfig;

public class OnlineConfig {

    /**
     * It is volatile so the double-checked locking in get() never hands out a half-built instance.
     */
    private static volatile OnlineConfig instance;
    private AppUpdateInfo appInfo;
    private ExtraConfig extraConfig;

    private OnlineConfig() {
        AVAnalytics.setOnlineConfigureListener(
                configEvent -> {

                    // This is the remote parameter key whose value holds the update JSON.
                    String configUpdate = null;
                    if("lightning".equals("lightning")){
                        configUpdate = "AndroidLightningUpdate";
                    } else if("lightning".equals("qitiao")){
                        configUpdate = "AndroidQitiaoUpdate";
                    }else{
                        configUpdate = "AndroidUpdate";
                    }

                    String updateInfo = AVAnalytics.getConfigParams(App.getInstance(), configUpdate);
                    Logger.d("OnlineParams", "updateInfo:" + updateInfo);
                    // An empty parameter keeps whatever appInfo already held instead of clearing
                    // it.
                    if (!TextUtils.isEmpty(updateInfo)) {
                        appInfo = JsonUtils.fromJson(updateInfo, AppUpdateInfo.class);
                    }

                    String extra = AVAnalytics.getConfigParams(App.getInstance(), "extraConfig");
                    Logger.d("OnlineParams", "extraConfig:" + extra);
                    if (!TextUtils.isEmpty(extra)) {
                        extraConfig = JsonUtils.fromJson(extra, ExtraConfig.class);
                    }
                }
        );
        // The refresh is requested only after the listener is registered, so its result reaches
        // the callback above.
        AVAnalytics.updateOnlineConfig(App.getInstance());
    }

    public static OnlineConfig get() {
        // The first check skips locking once the instance exists, and the second check inside the
        // lock stops two threads from both constructing it.
        if (instance == null) {
            synchronized (OnlineConfig.class) {
                if (instance == null)
                    instance = new OnlineConfig();
            }
        }
        return instance;
    }


    public AppUpdateInfo getAppInfo() {
        return appInfo;
    }

    public ExtraConfig getExtraConfig() {
        return extraConfig;
    }


}
