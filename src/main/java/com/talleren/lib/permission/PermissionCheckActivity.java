package com.talleren.lib.permission;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import common.MediaProjectionRule;
import common.ProcessUtils;

import com.talleren.lib.permission.internal.PermissionRuleRegistry;
import com.talleren.lib.permission.internal.RequestCallbackRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Runs one request batch. Permissions the system dialog handles are asked first; the rest are
 * deferred and opened one at a time through their rule. Each deferred one is settled when the
 * activity resumes again.
 */
public class PermissionCheckActivity extends Activity {

    private String callbackKey;
    private List<String> permissions,
            deferredPermissions = new ArrayList<String>(),
            grantedPermissions = new ArrayList<String>();
    private String currentPermission;
    private PermissionCallback callback;
    private boolean resumed = false, firstResume = true;
    private CheckHandler checkHandler;


    /**
     * The callback cannot travel in the Intent, so it is kept in the registry under a random UUID
     * key and looked up again in onCreate.
     */
    public static void start(Context context, ArrayList<String> perms, PermissionCallback callback) {
        Intent intent = new Intent(context, PermissionCheckActivity.class);
        String key = null;
        if (callback != null) {
            RequestCallbackRegistry registry = RequestCallbackRegistry.Companion.get();
            key = UUID.randomUUID().toString();
            registry.callbacks.put(key, callback);
            intent.putExtra("key_activity_callback", key);
        }
        intent.putExtra("key_permissions", perms);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // If the launch fails, the registry entry is dropped so the callback is not kept with
            // nothing to remove it.
            if (!TextUtils.isEmpty(key)) {
                RequestCallbackRegistry.Companion.get().remove(key);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //step1 解析数据
        Intent intent = getIntent();
        if (intent != null) {
            permissions = (List<String>) intent.getSerializableExtra("key_permissions");
            callbackKey = intent.getStringExtra("key_activity_callback");
        }
        // The registry entry stays until onDestroy. It is looked up first, so the early finishes
        // below reach the caller too.
        if (!TextUtils.isEmpty(callbackKey)) {
            callback = RequestCallbackRegistry.Companion.get().callbacks.get(callbackKey);
        }

        // only run in the main process
        String procName = ProcessUtils.getProcessName();
        if (!getPackageName().equals(procName)) {
            finishWithResult(true);
            return;
        }

        if (permissions == null || permissions.isEmpty()) {
            LogUtils.report("activity_parameter_error");
            finishWithResult(true);
            return;
        }

        //step2 过滤掉已经授权的, 剩下的需要操作的权限中.
        final ArrayList<String> needToRequestThroughSystem = new ArrayList<String>();
        Iterator<String> nextIter = permissions.iterator();
        while (nextIter.hasNext()) {
            String permission = nextIter.next();
            if (PermissionUtils.isPermissionGranted(this, permission)) {
                nextIter.remove();
                continue;
            }
            // Every requested key must have a registered rule; otherwise this throws from
            // onCreate.
            PermissionRule rule = PermissionRuleRegistry.find(permission);
            if (rule == null) {
                LogUtils.report("permission_rule_empty", permission);
                throw new IllegalStateException("no rule for " + permission);
            }
            // An auto-grant permission goes to the system dialog, unless the "has_apply_" flag
            // shows it was asked before and GrantChecker.check now returns false. In that case it
            // goes through the rule's own flow.
            if (rule.isAutoGrant()) {
                //判断过去是否已经请求
                boolean currentHas = GrantChecker.check(this, permission);
                boolean has = getSharedPreferences("pers",Context.MODE_PRIVATE).getBoolean("has_apply_"+permission, false);
                if (has && !currentHas) {
                    deferredPermissions.add(permission);
                } else {
                    //直接申请
                    needToRequestThroughSystem.add(permission);
                }
                if (!has) {
                    //并标记为已经申请过了
                    getSharedPreferences("pers",Context.MODE_PRIVATE).edit().putBoolean("has_apply_"+permission,true).apply();
                }
            } else {
                deferredPermissions.add(permission);
            }
        }

        if (permissions.isEmpty()) {
            //step6 不需要请求任何权限
            finishWithResult(false);
            return;
        }

        // The handler keeps a strong reference to this activity; onDestroy clears its messages.
        checkHandler = new CheckHandler(this);

        //step3 先申请可以通过系统申请的权限
        if (!needToRequestThroughSystem.isEmpty()) {
            // Request code 258 must match the check in onRequestPermissionsResult. Deferred
            // permissions are not started here; they start from the next onResume.
            ActivityCompat.requestPermissions(this, toStringArray(needToRequestThroughSystem), 258);
        } else {
            checkNextPermission();
        }
    }

    private static String[] toStringArray(List<String> list) {
        int size = list.size();
        if (size == 0) return new String[0];
        String[] array = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    /**
     * Message protocol. 0 polls every 500 ms until the watched permission is granted. 1, sent 1000
     * ms later, posts a reopen notification if the activity still has not resumed. 2, 500 ms after
     * that, reports that even the notification failed. 3 repeats the post-resume recheck every 100
     * ms.
     */
    static class CheckHandler extends Handler {

        private final PermissionCheckActivity activity;

        public CheckHandler(PermissionCheckActivity activity) {
            this.activity = activity;
        }

        private String permission;

        public void cancelChecks() {
            removeCallbacksAndMessages(null);
        }

        public void startWatching(String perm) {
            permission = perm;
            // Only one watch runs at a time; a new watch drops pending polls and notification
            // steps.
            removeCallbacksAndMessages(null);
            sendEmptyMessageDelayed(0, 500);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                //step1 监听权限结果变化.
                if (PermissionUtils.isPermissionGranted(activity, permission)) {
                    //step2 权限可以通过了.
                    Intent intent = new Intent(activity, PermissionCheckActivity.class);
                    // CLEAR_TOP brings this activity back above the settings screen once the
                    // permission is on.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    //step3 逻辑上来说会收到 onResume的回调。但是没有收到。说明通知栏不可以直接跳转。添加通知栏.
                    sendEmptyMessageDelayed(1, 1000);
                } else {
                    sendEmptyMessageDelayed(0, 500);
                }
            } else if (msg.what == 1) {
                // resumed is cleared in onPause, so this only proceeds while the relaunch has not
                // reached onResume.
                if (!activity.resumed) {
                    Intent intent = new Intent(activity, PermissionCheckActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setAction("inner_action");
                    PendingIntent pi = PendingIntent.getActivity(activity, 10102, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    NotificationHelper.showNotification(activity, pi);
                    sendEmptyMessageDelayed(2, 500);
                }
            } else if (msg.what == 2) {
                if (!activity.resumed) {
                    //意味着通知栏也无法跳回来。此时选择无法跳回
                    LogUtils.report("pending_intent_reopen_error", (Build.BRAND + "_" + Build.MODEL), Build.VERSION.RELEASE);
                }
            } else if (msg.what == 3) {
                //承接的是onResume绕过了导致的问题.
                removeMessages(3);
                if (activity.shouldRetryCheck()) {
                    sendEmptyMessageDelayed(3, 100);
                } else {
                    activity.resumePending();
                }
            }
        }


    }

    private void notifyRationale(String permission) {
        if (callback == null) {
            return;
        }
        callback.onRationale(this, permission);
    }

    private void notifyResult(String permission, boolean result) {
        if (callback == null) {
            return;
        }
        grantedPermissions.add(permission);
        callback.onResult(permission, result);
    }

    private void finishWithResult(boolean bug) {
        if (callback != null) {
            //如果是哪里有异常了bug=true
            callback.onFinished(bug, grantedPermissions.toArray(new String[0]));
        }
        finish();
    }

    /**
     * Only on new API levels. It returns true while the current permission is still not granted,
     * at most 8 times: retryCount 0 through 7, about 800 ms at 100 ms apart. After that the count
     * resets and false is returned. On other API levels it always returns false.
     */
    private boolean shouldRetryCheck() {
        if (SdkUtils.isNewApi()) {
            if (retryCount <= 7 && !PermissionUtils.isPermissionGranted(this, currentPermission)) {
                retryCount++;
                return true;
            }
            retryCount = 0;
        }
        return false;
    }

    /**
     * Reached when this instance is reused by the relaunch or by the notification's intent; the
     * reopen notification is no longer needed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NotificationHelper.dismissNotification(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read by handler messages 1 and 2 to detect whether a relaunch actually resumed the
        // activity.
        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length == 0 || grantResults.length == 0) {
            return;
        }
        // Denied results are passed on with the GrantChecker.check value instead of a plain false.
        if (requestCode == 258) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    notifyGranted(permissions[i]);
                } else {
                    notifyResult(permissions[i], GrantChecker.check(this, permissions[i]));
                }
            }
        }
    }

    private void notifyGranted(String permission) {
        if (callback == null) {
            return;
        }
        callback.onGranted(permission);
    }

    /**
     * Stops at the first permission whose rule opens a screen; the others wait for the next
     * resume. A rule returning false is reported as failed and dropped. The activity finishes only
     * when the list is empty.
     */
    private void checkNextPermission() {
        Iterator<String> thisIter = deferredPermissions.iterator();
        while (thisIter.hasNext()) {
            String perm = thisIter.next();

            if (PermissionUtils.isPermissionGranted(this, perm)) {
                thisIter.remove();
            } else {
                PermissionRule rule = PermissionRuleRegistry.find(perm);
                if (rule == null) {
                    throw new IllegalStateException("no rule for " + perm);
                }
                if (rule.requestFromActivity(this, perm)) {
                    currentPermission = perm;
                    checkHandler.startWatching(perm);
                    notifyRationale(perm);
                    return;
                } else {
                    //已经处理过，不需要再请求了.
                    thisIter.remove();
                    notifyResult(perm, false);
                }
            }
        }
        if (deferredPermissions.isEmpty()) {
            //不需要请求任何权限
            finishWithResult(false);
        }
    }

    private int retryCount = 0;

    /**
     * The first resume follows onCreate, which has already started the flow.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (firstResume) {
            firstResume = false;
            return;
        }
        if (currentPermission != null) {
            // The user is back, so polling for the watched permission stops.
            checkHandler.cancelChecks();
        }

        // Some systems report the new state a little after the return; the retry gives it up to
        // about 800 ms before settling.
        if (shouldRetryCheck()) {
            checkHandler.sendEmptyMessageDelayed(3, 100);
        } else {
            resumePending();
        }
    }

    private void resumePending() {
        if (currentPermission != null) {
            // Removed before checkNextPermission so the same permission is not opened again.
            deferredPermissions.remove(currentPermission);
            if (PermissionUtils.isPermissionGranted(this, currentPermission)) {
                notifyGranted(currentPermission);
            } else {
                notifyResult(currentPermission, false);
            }
        }
        checkNextPermission();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // A media projection result is kept on its rule only when the user accepted (RESULT_OK).
        if (requestCode == 10001) {
            PermissionRule rule = PermissionRuleRegistry.find("media_projection");
            if (rule instanceof MediaProjectionRule) {
                ((MediaProjectionRule) rule).resultData = data;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (checkHandler != null) {
            checkHandler.removeCallbacksAndMessages(null);
            checkHandler = null;
        }
        // Sent on every destroy, including early finishes.
        sendBroadcast(new Intent("check_permission_close"));
        currentPermission = null;
        callback = null;
        if (!TextUtils.isEmpty(callbackKey)) {
            RequestCallbackRegistry.Companion.get().remove(callbackKey);
        }
        // Stops a pending auto-dismiss.
        NotificationHelper.cancelDismiss();
    }
}
