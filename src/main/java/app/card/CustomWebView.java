package app.card;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * A page view: web links open in the page, other links go to the app that handles them. Back walks
 * the page history; at its start the remove listener is told the page is done.
 */
public class CustomWebView extends FrameLayout {
  public final WebView webView;
  public RemoveListener removeListener;

  public CustomWebView(Context context, String url) {
    super(context);
    webView = new WebView(context);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setDomStorageEnabled(true);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String link) {
        if (link.startsWith("http://") || link.startsWith("https://")) {
          return false;
        }
        try {
          getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (Exception e) {
          // no app handles this link: stay on the page
        }
        return true;
      }
    });
    addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    loadPage(url);
  }

  public void setIRemoveListener(RemoveListener listener) {
    this.removeListener = listener;
  }

  public void loadPage(String url) {
    if (!TextUtils.isEmpty(url)) {
      webView.loadUrl(url);
    }
  }

  public void handleBackPressed() {
    if (webView.canGoBack()) {
      webView.goBack();
    } else if (removeListener != null) {
      removeListener.onRemove();
    }
  }

  public void release() {
    removeView(webView);
    webView.destroy();
  }

  public interface RemoveListener {
    void onRemove();
  }
}
