/*
 * Decides for each navigation whether the WebView loads the link itself or hands it to UriRouter.
 */
package im.fenqi.ctl.h5;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's WebViewClient for its pages: web links load in the page, other links (the app's own
 * scheme) go to UriRouter.
 */
public class WebResourceExtension extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            return false;
        }
        // If the context is not an activity, or the router refuses the link, false hands it back
        // to the WebView to load.
        return view.getContext() instanceof Activity && UriRouter.getInstance().parseUri((Activity) view.getContext(), uri);
    }
}
