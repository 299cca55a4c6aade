/*
 * Launches the Intent carried in its EXTRA_INTENT extra, both from onCreate and for each new
 * intent delivered to a running instance. Before launching, it clears the URI grant flags from the
 * target. Through canLaunch it declines targets in this app's own package that are not exported. A
 * key_stop_act extra instead just closes the activity. A Handler closes the activity on message 1,
 * and onResume and onDestroy drop any such pending message.
 */
package com.valdeza.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class AccessibilityPerIntentActivity extends Activity {

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 1 closes this activity, and any other code is ignored.
                case 1:
                    AccessibilityPerIntentActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After each resume getIntent returns null. onNewIntent stores the next intent before
        // handling it.
        setIntent(null);
        handler.removeMessages(1);
    }

    private void handleIntent(Intent intent) {
        // This is the nested Intent to launch, or null when it is absent. The intent parameter
        // itself must be non-null.
        Intent i =  intent.getParcelableExtra(Intent.EXTRA_INTENT);
        boolean stopAct = intent.getBooleanExtra("key_stop_act", false);
        if (stopAct) {
            overridePendingTransition(-1, -1);
            finish();
        } else {
            if (null == i || !canLaunch(i)) {
                finish();
            } else {
                // Only the four URI grant bits are cleared, and every other flag on the target is
                // kept. The launch therefore passes on no URI grants through these flags.
                i.setFlags(i.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                try {
                    startActivity(i);
                } catch (Exception e) {
                    finish();
                }
            }
        }
    }

    /**
     * Returns true for a target that resolves to no activity or to another package, and leaves
     * those cases to startActivity. A target in this app's own package must be exported.
     * NameNotFoundException gives false.
     */
    private boolean canLaunch(Intent target) {
        try {
            ComponentName cn = target.resolveActivity(getPackageManager());
            if (cn == null || !getPackageName().equals(cn.getPackageName())) {
                return true;
            }
            ActivityInfo info = getPackageManager().getActivityInfo(cn, 0);
            return info != null && info.exported;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The intent is stored first so that getIntent reflects the newest request until onResume
        // clears it.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(1);
    }
}
