/*
 * Shows an Agreement from the intent as the title and an HTML WebView; getNewIntent puts it in as
 * the "agreement" extra.
 */
package im.fenqi.ctl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import im.fenqi.ctl.App;
import im.fenqi.ctl.model.common.Agreement;

/**
 * Shows an agreement's HTML.
 */
public class ShowAgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Agreement agreement = (Agreement) getIntent().getSerializableExtra("agreement");
        // The extra is required: without it, agreement is null and this line throws.
        setTitle(agreement.getTitle());
        WebView webView = new WebView(this);
        // A null base URL means relative links and images in the HTML have nothing to resolve
        // against.
        webView.loadDataWithBaseURL(null, agreement.getHtml(), "text/html", "utf-8", null);
        setContentView(webView);
    }

    public static Intent getNewIntent(Agreement agreement) {
        return new Intent(App.getInstance(), ShowAgreementActivity.class).putExtra("agreement", agreement);
    }
}
