/*
 * Shows a single web page whose address comes from the "url" intent extra, with a back button that
 * closes the screen. An empty or missing url finishes the activity right after setup. The settings
 * enable JavaScript plus DOM and database storage. onDestroy detaches and destroys the WebView
 * before the base class tears down.
 */
package com.miletix.filesgo.ui.privacy;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.baselib.ui.activity.BaseActivity;
import com.miletix.filesgo.R;

public class WebViewAggrementActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backBtn;
    private ImageView backBtnTitle;
    public String url = "";
    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        setStatusBarColor(getResources().getColor(R.color.white));
        setLightStatusBar(true);

        initViews();
    }

    private void initViews() {
        webView = findViewById(R.id.webview);
        backBtn = findViewById(R.id.iv_back);

        backBtnTitle = findViewById(R.id.iv_back);
        backBtn.setOnClickListener(this);
        backBtnTitle.setOnClickListener(this);
        configureWebSettings();

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        // An intent without a usable url ends in finish, so the screen never stays open with a
        // blank page.
        if (getIntent() != null) {
            String url = getIntent().getStringExtra("url");
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            } else {
                finish();
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setGeolocationEnabled(false);
        webSettings.setSupportZoom(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true); // 扩大比例的缩放
        webSettings.setSupportMultipleWindows(false);
        webSettings.supportMultipleWindows();
        webSettings.setAllowFileAccess(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setTextZoom(100); // 100%
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);

        // These two setters are guarded by SDK checks because older releases lack them.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // backBtn and backBtnTitle are both looked up by iv_back, so a tap on that id finishes the
        // activity; any other id is ignored.
        if (id == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is detached from its parent first. Loading is then stopped, JavaScript
            // disabled, and history, view and children cleared before destroy, which expects a
            // WebView that is no longer in the hierarchy. super.onDestroy runs last.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }
}
