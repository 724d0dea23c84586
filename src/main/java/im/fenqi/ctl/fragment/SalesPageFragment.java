/*
 * Shows one web page in a WebView that the fragment builds in code. The link comes from a
 * StackInfo that pageBundle puts in the arguments, and WebModuleConfig resolves it. The same
 * config also sets debugging, caching and the WebViewClient. The back action first walks the
 * WebView's own history, and an account event reloads the page.
 */
package im.fenqi.ctl.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import im.fenqi.ctl.utils.FileDownloader;
import im.fenqi.module.js.JsBridge;
import im.fenqi.module.js.WebModuleConfig;
import im.fenqi.module.js.model.StackInfo;

/**
 * A web page: of a tab, or of PresentActivity. The page reaches its activity through the JS bridge
 * and hands its downloads to FileDownloader.
 */
public class SalesPageFragment extends BaseFragment {
    private WebView webView;

    /**
     * The StackInfo is stored under "stack", the key that getUrl reads back.
     */
    public static Bundle pageBundle(StackInfo stackInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("stack", stackInfo);
        return bundle;
    }

    private String getUrl() {
        // getArguments() must not be null. When there is no StackInfo, null is passed on to
        // resolve.
        StackInfo stackInfo = (StackInfo) getArguments().getSerializable("stack");
        return WebModuleConfig.getInstance().resolve(stackInfo != null ? stackInfo.getUrl() : null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebModuleConfig config = WebModuleConfig.getInstance();
        // Debugging of web contents is a switch for the whole process, so each new page sets it
        // again from the config.
        WebView.setWebContentsDebuggingEnabled(config.isDebug());
        webView = new WebView(getContext());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // With caching off, every load ignores the cache and goes to the network.
        settings.setCacheMode(config.isEnableCache() ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(config.newWebViewClient());
        // Page scripts see the bridge as the global "JsBridge". It keeps the activity that was
        // current when the view was created.
        webView.addJavascriptInterface(new JsBridge(getActivity(), webView), "JsBridge");
        // The host activity is cast to AppCompatActivity, so it must be one.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) ->
                FileDownloader.getInstance().downloadFile(url, mimeType, contentLength, (AppCompatActivity) getActivity()));
        // The page is loaded last, after the client, bridge and listener are in place, so the
        // first page already has all of them.
        webView.loadUrl(getUrl());
        return webView;
    }

    @Override
    public void onPageEvent(int event, Bundle data) {
        // Before onCreateView, webView is still null and the event is ignored.
        if (event == PAGE_ACCOUNT && webView != null) {
            webView.reload();
        }
    }

    @Override
    public boolean handlePopAction() {
        // Returns true when the page's own history took the back action. False leaves the back
        // action to the caller.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    protected String getPageName() {
        return getUrl();
    }
}
