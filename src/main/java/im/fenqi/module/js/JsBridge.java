/*
 * Exposes five methods to page script. Each one wraps its work in a HostCall that call() runs on
 * the main thread, and only when the activity implements JsPageHost and the WebView's current URL
 * passes the white list. JSON arguments are parsed by Gson inside that call, on the main thread,
 * and only for allowed pages.
 */
package im.fenqi.module.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import im.fenqi.module.js.model.LoginArgs;
import im.fenqi.module.js.model.StackInfo;

import java.util.ArrayList;

/**
 * The page's "JsBridge" object: each call reaches the holding activity's JsPageHost on the main
 * thread, and only from a page on the white list.
 */
public class JsBridge {
    private final Activity activity;
    private final WebView webView;
    private final Gson gson = new Gson();

    public JsBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    private interface HostCall {
        void run(JsPageHost host);
    }

    /**
     * Without a JsPageHost activity every call is dropped silently.
     */
    private void call(HostCall call) {
        if (activity instanceof JsPageHost) {
            // JavascriptInterface methods are called on a WebView background thread, while WebView
            // methods such as getUrl and the host's UI work belong on the main thread.
            activity.runOnUiThread(() -> {
                // The URL is read when the call runs, so a page navigated away from the white list
                // loses access even for calls it made earlier.
                if (WebModuleConfig.getInstance().isAllowed(webView.getUrl())) {
                    call.run((JsPageHost) activity);
                }
            });
        }
    }

    @JavascriptInterface
    public void enableGesture(boolean enable, String keyType) {
        call(host -> host.enableGesture(enable, keyType));
    }

    @JavascriptInterface
    public void pushStack(String stackInfo) {
        call(host -> host.pushStack(gson.fromJson(stackInfo, StackInfo.class)));
    }

    @JavascriptInterface
    public void popStack(String url, boolean fresh) {
        call(host -> host.popStack(url, fresh));
    }

    @JavascriptInterface
    public void resetStacks(String stackInfoList) {
        // A TypeToken carries the list's element type, which a plain Class can't, so Gson builds
        // StackInfo elements.
        call(host -> host.resetStacks(gson.fromJson(stackInfoList, new TypeToken<ArrayList<StackInfo>>() {
        }.getType())));
    }

    @JavascriptInterface
    public void OAuthAccount(String args) {
        call(host -> host.OAuthAccount(gson.fromJson(args, LoginArgs.class)));
    }
}
