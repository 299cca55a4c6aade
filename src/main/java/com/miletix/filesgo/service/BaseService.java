/*
 * Handles startup that is common to the app's services: nothing is initialized until the
 * key_has_agreement_splash preference is true. onCreate calls initService if agreement is already
 * given. onStartCommand ignores null intents, does nothing until agreement, sends the AGREE action
 * to initService and any other action to handleAction, and always returns sticky.
 */
package com.miletix.filesgo.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.home.PreferenceUtils;

/**
 * 控制一些共通的行为
 */
public abstract class BaseService extends Service {
    protected Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        if (appContext == null) {
            return;
        }
        if (!PreferenceUtils.getBoolean(getApplicationContext(),
                "default_shared_prefs","key_has_agreement_splash",false)) {
            return;
        }
        // initService can therefore run from both onCreate and a later AGREE action, so subclasses
        // have to tolerate repeated calls.
        initService();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (!PreferenceUtils.getBoolean(getApplicationContext(),
                    "default_shared_prefs","key_has_agreement_splash",false)) {
                return START_STICKY;
            }

            if ("com.miletix.filesgo.service.AGREE".equals(action)) {
                initService();
            } else {
                handleAction(action, intent);
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not allowing binders
        return null;
    }

    /**
     * Service Initialization Operations
     */
    protected abstract void initService();

    /**
     *  Action Commands to Receive Services
     * @param action the intent's action
     * @param data the received intent
     */
    protected abstract void handleAction(String action, Intent data);

}
