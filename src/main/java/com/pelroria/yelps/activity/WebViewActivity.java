package com.pelroria.yelps.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelroria.yelps.R;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.tool.ToastUtils;

/**
 * 内部网页
 * <p>
 * Shows the page named by the "refUrl" extra (the only extra its callers put). The header shows
 * the page's own title; back walks the page history first and closes the screen when there is
 * nothing left.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout rl_back;
    TextView tv_title;
    ProgressBar progressBar_webview;
    private WebView webView;
    String refUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        progressBar_webview = (ProgressBar) findViewById(R.id.progressBar_webview);
        webView = (WebView) findViewById(R.id.webView);

        refUrl = getIntent().getStringExtra("refUrl");
        // A null, empty or blank address closes the screen before the WebView is set up.
        if (TextUtils.isEmpty(refUrl) || TextUtils.isEmpty(refUrl.trim())) {
            ToastUtils.showShort(this, "网页地址有误！");
            finish();
            return;
        }
        refUrl = buildUrl(refUrl);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        // Pinch zoom stays, but the on-screen zoom buttons are hidden.
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Pages are always fetched from the network, never from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        // Done before loadUrl() so the very first request already carries the session.
        syncCookie(refUrl);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web links stay in this view; other schemes (tel:, mailto:, app links) are handed
                // to whatever app handles them.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Returning false lets this WebView load the page itself.
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showShort(WebViewActivity.this, "无法打开该链接！");
                }
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Shown again whenever a new page starts loading and hidden once it reaches 100.
                if (View.GONE == progressBar_webview.getVisibility()) {
                    progressBar_webview.setVisibility(View.VISIBLE);
                }
                progressBar_webview.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar_webview.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // An empty title keeps the previous header text.
                if (!TextUtils.isEmpty(title)) {
                    tv_title.setText(title);
                }
            }
        });
        webView.loadUrl(refUrl);
    }

    /**
     * Trims the address (some callers pass a leading space) and, for addresses that end in "?" or
     * "&" and so wait for a parameter, adds "userAgent=app" as the article pages do, so the site
     * serves its in-app version.
     */
    private String buildUrl(String url) {
        String result = url.trim();
        if (result.endsWith("?") || result.endsWith("&")) {
            result = result + "userAgent=app";
        }
        return result;
    }

    /**
     * Hands the app's session cookie to the WebView, so account pages (charge, withdraw, account
     * opening) open for the signed-in user.
     */
    private void syncCookie(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (CpdrApplication.user != null && !TextUtils.isEmpty(CpdrApplication.cookie)) {
            // A stored cookie may hold several "name=value" pairs separated by ";".
            String[] pairs = CpdrApplication.cookie.split(";");
            for (String pair : pairs) {
                if (!TextUtils.isEmpty(pair.trim())) {
                    // CookieManager.setCookie takes one cookie per call, hence the split into
                    // pairs.
                    cookieManager.setCookie(url, pair.trim());
                }
            }
            // Writes the cookies to storage at once instead of waiting for the WebView to do it
            // later.
            cookieManager.flush();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                goBack();
                break;
            default:
                break;
        }
    }

    private void goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while there is page history; otherwise the screen closes as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loading is stopped before destroy() so no callbacks reach the closing screen.
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }
}
