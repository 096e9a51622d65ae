/*
 * A generic in-app page viewer: open() starts it with a url extra, and onCreate enables JavaScript
 * and loads that address in the bound ScrollWebView.
 */
package com.garmeria.vender.user.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebViewClient;

import butterknife.Bind;

import com.garmeria.vender.user.R;
import com.garmeria.vender.user.view.ScrollWebView;

/**
 * 网页页面: shows the page named by the "url" extra.
 */
public class WebActivity extends BaseActivity {
    /**
     * The key shared by open() and onCreate; callers that build their own intent must use it too.
     */
    public static final String URL_EXTRA = "url";

    // Bound in onCreate, so subclasses can use it right after super.onCreate.
    @Bind(R.id.webView)
    protected ScrollWebView webView;

    /**
     * Starting from a non-activity context may need FLAG_ACTIVITY_NEW_TASK, which is not added
     * here.
     */
    public static void open(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(URL_EXTRA, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        // Set before any page loads, so the first page's scripts run too.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(URL_EXTRA);
        // Without the extra, the view stays blank rather than loading a null address.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
