package org.brilaria.gete.ui.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.card.JumpLimiter;
import app.card.NewsItem;

import com.baidu.mobads.AppActivity;

import org.control.center.LinkNavigator;

public class NewsJumpTransfer extends Activity implements Application.ActivityLifecycleCallbacks {

    public static NewsItem pendingItem;

    public static void launch(Context context, NewsItem item) {
        if (null == item) {
            return;
        }
        if (!JumpLimiter.getInstance().canJump(item.getJumpKey())) {
            return;
        }
        pendingItem = item;
        Intent intent = new Intent(context, NewsJumpTransfer.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        JumpLimiter.getInstance().recordJump(item.getJumpKey());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getApplication().registerActivityLifecycleCallbacks(this);
        Log.e("NewsJumpTransfer.TAG", "onCreate: " );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getApplication().unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof AppActivity) {
            if (pendingItem != null) {
                LinkNavigator.create(this, pendingItem.getLink()).setExtra(pendingItem.getExtra()).navigate();
            }
            finish();
        }
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }
}
