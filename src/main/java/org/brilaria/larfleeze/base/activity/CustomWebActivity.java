package org.brilaria.larfleeze.base.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.card.CustomWebView;

public class CustomWebActivity extends AppCompatActivity {
    public CustomWebView webView;

    private String getUrl(Intent intent) {
        String url = intent.getStringExtra("url");
        if (url == null) {
            Uri data = intent.getData();
            if (data != null) {
                url = data.getQueryParameter("url");
            }
        }
        return url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getUrl(getIntent());
        webView = new CustomWebView(this, url);
        webView.setIRemoveListener(new CustomWebView.RemoveListener() {
            @Override
            public void onRemove() {
                webView.release();
                finish();
            }
        });

        setContentView(webView);
    }

    @Override
    public void onBackPressed() {
        webView.handleBackPressed();
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        webView.loadPage(getUrl(intent));
    }
}
