/*
 * One shared helper over SharedPreferences. load and save keep any object as JSON in one file
 * named "app_storage". setValue writes raw strings into a file named after the given class, so
 * keys in different scopes cannot collide. Writes use apply, so they are queued and return before
 * reaching disk.
 */
package im.fenqi.ctl.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import im.fenqi.common.util.JsonUtils;
import im.fenqi.ctl.App;

/**
 * Values kept across starts (as JSON in shared preferences) and the manifest's meta-data.
 */
public class AppStorage {
    private static final AppStorage instance = new AppStorage();

    public static AppStorage getInstance() {
        return instance;
    }

    private SharedPreferences prefs(String name) {
        return App.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public <T> T load(String key, Class<T> cls) {
        String json = prefs("app_storage").getString(key, null);
        // A key that was never saved returns null without any parsing.
        return json == null ? null : JsonUtils.fromJson(json, cls);
    }

    /**
     * A null value removes the key.
     */
    public void save(String key, Object value) {
        prefs("app_storage").edit().putString(key, value == null ? null : JsonUtils.toJson(value)).apply();
    }

    public void setValue(Class<?> scope, String key, String value) {
        // Using a class as the scope gives each caller its own file, named by the full class name.
        prefs(scope.getName()).edit().putString(key, value).apply();
    }

    public String getMetaValue(String name) {
        Context context = App.getInstance();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A manifest without meta-data, or a missing package, gives null instead of an
            // exception.
            return info.metaData == null ? null : info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
