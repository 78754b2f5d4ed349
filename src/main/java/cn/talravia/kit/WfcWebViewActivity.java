/*
 * Activity that loads one URL in a WebView with JavaScript and DOM storage on. It is launched
 * through startWithUrl, which packs the title and URL as extras; afterViews reads them back and
 * configures the view. The WebView is released before the activity itself is torn down.
 */
package cn.talravia.kit;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web page under the given title. Links open inside the screen; back goes back in the
 * page history before closing.
 */
public class WfcWebViewActivity extends WfcBaseActivity {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";

    private WebView webView;

    public static void startWithUrl(Context context, String title, String url) {
        Intent intent = new Intent(context, WfcWebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        // Starting an activity from a non-Activity context, such as an Application or a service,
        // requires FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int contentLayout() {
        return R.layout.wfc_webview_activity;
    }

    @Override
    protected void afterViews() {
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // A missing title leaves the activity's default title in place.
        if (title != null) {
            setTitle(title);
        }
        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps navigation inside this WebView instead of handing links to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Reads the launch extra, so this stays the starting URL even after the page has navigated
     * elsewhere.
     */
    public String getUrl() {
        return getIntent().getStringExtra(EXTRA_URL);
    }

    @Override
    public void onBackPressed() {
        // webView is only assigned in afterViews, hence the null check here and in onDestroy.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
