package org.brilaria.larfleeze.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.card.ActivityLauncher;

/**
 * Placeholder page for showing an ad; it closes itself on touch, on pause or after a timeout.
 */
public class AttemptShowActivity extends AppCompatActivity {


    public boolean adClicked = false;

    public static AdRequester adRequester;

    public static boolean adShown = false;

    public static boolean setAdShown(boolean adShown) {
        AttemptShowActivity.adShown = adShown;
        return adShown;
    }

    public static boolean setAdClicked(AttemptShowActivity activity, boolean adClicked) {
        activity.adClicked = adClicked;
        return adClicked;
    }

    public static boolean isAdClicked(AttemptShowActivity activity) {
        return activity.adClicked;
    }

    public Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && !isFinishing() && !isAdClicked(AttemptShowActivity.this)) {
                finish();
            }
        }
    };



    private void loadAd() {
        if (adRequester != null) {
            adRequester.requestAd(new AdCallback() {
                @Override
                public void onAdClosed() {
                    setAdShown(false);
                    if (!isFinishing()) {
                        finish();
                    }
                }

                @Override
                public void onAdClicked() {
                    setAdClicked(AttemptShowActivity.this, true);
                }

                @Override
                public void onAdShown() {
                    setAdShown(true);
                }
            });
        }
        timeoutHandler.sendEmptyMessageDelayed(1, 5000);
    }


    public static void show(Context context, AdRequester adRequester) {
        if (context == null) {
            return;
        }
        if (adShown) {
            return;
        }
        AttemptShowActivity.adRequester = adRequester;
        ActivityLauncher.create(context, AttemptShowActivity.class).launch();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadAd();

        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isFinishing()) {
                    finish();
                }
                return true;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isFinishing()) {
            finish();
        }
    }

    public interface AdCallback {
        void onAdClosed();
        void onAdClicked();
        void onAdShown();
    }

    public interface AdRequester {
        void requestAd(AdCallback callback);
    }

}
