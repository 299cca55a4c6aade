/*
 * Defines the hooks the app implements to receive push events. PushMessageReceiver and
 * JPushMessageActivity look up the one registered instance through JPushInit and call these
 * methods, skipping the call when none is registered.
 */
package com.peltevio.sdk.jpush;

import android.content.Context;
import android.content.Intent;

/**
 * Custom and notification messages arrive as wrapper copies. Multi-action clicks pass the raw
 * Intent, and registration events pass only the bare ID string.
 */
public interface JPushCallback {

    /**
     * 接收自定义消息的回调
     */
    void onCustomMessageArrived(Context context, JCustomMessage message);

    /**
     * 通知消息到达的回调
     */
    void onNotifyMessageArrived(Context context, JNotificationMessage message);

    /**
     * 用户点击通知的回调
     */
    void onNotifyMessageOpened(Context context, JNotificationMessage message);

    /**
     * 用户点击通知多动作的回调
     */
    void onMultiActionClicked(Context context, Intent data);

    /**
     * 用户点击离线消息的回调
     */
    void onOfflineMessageClicked(Context context, JOfflineMessage message);

    /**
     * 注册ID回调
     */
    void onNotifyTokenArrived(Context context, String token);
}
