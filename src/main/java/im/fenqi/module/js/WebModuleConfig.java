/*
 * Holds one process-wide configuration whose setters return the same instance, so they can be
 * chained when the app starts. JsBridge asks isAllowed before each call, resolve turns relative
 * links into full ones against the host, and newWebViewClient makes a fresh client from the
 * configured class.
 */
package im.fenqi.module.js;

import android.app.Application;
import android.net.Uri;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the web pages: the host that relative links resolve against, the white list of
 * pages that may use the JS bridge, caching and the app's WebViewClient.
 */
public class WebModuleConfig {
    private static final WebModuleConfig instance = new WebModuleConfig();
    private Application application;
    private boolean debug;
    private boolean enableCache;
    private String cacheDir;
    private boolean aliyuncsCache;
    private String host;
    /**
     * Prefixes of URLs that may reach the bridge; an empty list allows none.
     */
    private final List<String> whiteList = new ArrayList<>();
    private Class<? extends WebViewClient> webResExtension = WebViewClient.class;

    public static WebModuleConfig getInstance() {
        return instance;
    }

    public WebModuleConfig setApplication(Application application) {
        this.application = application;
        return this;
    }

    public WebModuleConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public WebModuleConfig setEnableCache(boolean enableCache) {
        this.enableCache = enableCache;
        return this;
    }

    public WebModuleConfig setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
        return this;
    }

    public WebModuleConfig setAliyuncsCache(boolean aliyuncsCache) {
        this.aliyuncsCache = aliyuncsCache;
        return this;
    }

    public WebModuleConfig setHost(String host) {
        this.host = host;
        return this;
    }

    public WebModuleConfig addToWhiteList(String prefix) {
        whiteList.add(prefix);
        return this;
    }

    public WebModuleConfig setWebResExtension(Class<? extends WebViewClient> extension) {
        this.webResExtension = extension;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isEnableCache() {
        return enableCache;
    }

    /**
     * A link without a scheme is taken relative to the host.
     */
    public String resolve(String url) {
        return url == null || Uri.parse(url).getScheme() != null ? url : Uri.withAppendedPath(Uri.parse(host), url).toString();
    }

    public boolean isAllowed(String url) {
        // A WebView that has not loaded a page yet reports a null URL, which is refused.
        if (url != null) {
            for (String prefix : whiteList) {
                if (url.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    public WebViewClient newWebViewClient() {
        try {
            // The class needs a public no-argument constructor; each call makes a new client, and
            // a plain WebViewClient when nothing was set.
            return webResExtension.newInstance();
        } catch (ReflectiveOperationException e) {
            // A class that can't be made by reflection falls back to the plain client instead of
            // failing.
            return new WebViewClient();
        }
    }
}
