/*
 * Receives JPush SDK broadcasts and forwards the relevant ones to the app. Custom messages,
 * notification arrivals and notification opens are wrapped in JCustomMessage or
 * JNotificationMessage; registration IDs and multi-action clicks are passed as they are. Each
 * forward looks up the callback from the JPushInit singleton at the moment of the event and does
 * nothing when none is registered. Alias, tag, mobile-number and settings-check results go to the
 * base class's behaviour, while connection, command and dismiss events are ignored.
 */
package com.peltevio.sdk.jpush;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class PushMessageReceiver extends JPushMessageReceiver {

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        // The callback is fetched on each event rather than cached, so a callback registered after
        // the receiver was created is still picked up.
        JPushCallback callback = JPushInit.getInstance().getCallback();
        if (callback != null) {
            callback.onCustomMessageArrived(context, new JCustomMessage(customMessage));
        }
    }

    // 注册成功，返回注册ID
    @Override
    public void onRegister(Context context, String s) {
        // s is the registration ID the SDK assigned, and it is passed on as the token.
        JPushCallback callback = JPushInit.getInstance().getCallback();
        if (callback != null) {
            callback.onNotifyTokenArrived(context, s);
        }
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        JPushCallback callback = JPushInit.getInstance().getCallback();
        if (callback != null) {
            callback.onNotifyMessageArrived(context, new JNotificationMessage(notificationMessage));
        }
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        JPushCallback callback = JPushInit.getInstance().getCallback();
        if (callback != null) {
            callback.onNotifyMessageOpened(context, new JNotificationMessage(notificationMessage));
        }
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        // A click without the action extra returns early and never reaches the callback.
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        if (nActionExtra == null) {
            return;
        }

        //开发者根据不同Action携带的extra字段来分配不同的动作。
        if (!nActionExtra.equals("my_extra1") && !nActionExtra.equals("my_extra2")) {
            nActionExtra.equals("my_extra3");
        }

        // The whole original intent is forwarded, so the callback must read the action extra
        // itself to tell the buttons apart.
        JPushCallback callback = JPushInit.getInstance().getCallback();
        if (callback != null) {
            callback.onMultiActionClicked(context, intent);
        }
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
    }

    /**
     * Connection-state changes are dropped, and JPushCallback has no method for them.
     */
    @Override
    public void onConnected(Context context, boolean b) {

    }

    /**
     * Command results are dropped without being forwarded.
     */
    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {

    }

    /**
     * Dismissed notifications are not reported to the callback.
     */
    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {

    }
}
