/*
 * Owns one WebView for an ad page; createView builds it on first call and onDestroy destroys it.
 * init and loadUrl use the view directly, so they must follow createView. init enables JavaScript
 * and DOM storage and sends non-http(s) links to other apps. A download listener set before the
 * view exists is stored and applied when the view is built. onStart and onStop resume and pause
 * the view.
 */
package org.lorvaria.ssplib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view of an ad page: web links load in the page, other schemes (market:, deep links) go
 * to the app that handles them, and Back walks the page history.
 */
public class SspAdWebController {
  private final Activity activity;
  private WebView webView;
  private DownloadListener downloadListener;

  public SspAdWebController(Activity activity, AdReporter adReporter, SspAdOffer offer) {
    this.activity = activity;
  }

  public void setDownloadListener(DownloadListener listener) {
    this.downloadListener = listener;
    // Applied at once when the view exists; otherwise createView applies the stored listener.
    if (webView != null) {
      webView.setDownloadListener(listener);
    }
  }

  public View createView() {
    if (webView == null) {
      webView = new WebView(activity);
      webView.setDownloadListener(downloadListener);
    }
    return webView;
  }

  public void init() {
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
          // Returning false lets the WebView load http(s) links itself.
          return false;
        }
        try {
          activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
          // no app handles this link: stay on the page
        }
        // Returns true even when no app took the link, so the page never tries to load the unknown
        // scheme.
        return true;
      }
    });
  }

  public void loadUrl(String url) {
    webView.loadUrl(url);
  }

  public boolean handleBackPress() {
    if (webView != null && webView.canGoBack()) {
      webView.goBack();
      return true;
    }
    return false;
  }

  public void onStart() {
    if (webView != null) {
      webView.onResume();
    }
  }

  public void onStop() {
    if (webView != null) {
      webView.onPause();
    }
  }

  public void onDestroy() {
    if (webView != null) {
      webView.destroy();
      // Cleared so later lifecycle and back calls skip the view, and a later createView builds a
      // new one.
      webView = null;
    }
  }
}
