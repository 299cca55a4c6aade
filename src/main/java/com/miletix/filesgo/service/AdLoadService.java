package com.miletix.filesgo.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.home.CleanerManager;

/**
 * Service started to load ads by category and type
 */
public class AdLoadService extends Service {
    // Extra key of the ad category, an int
    private static final String KEY_ADS_CATEGORY = "key_ads_category";
    // Extra key of the ad type to load
    private static final String KEY_ADS_TYPE = "key_ads_type";
    private Context appContext = null;

    /**
     * Loading module advertisements
     * @param src application
     * @param adType  ad type to load
     * @param adCategory  ad category, not used; the category sent is always 501
     */
    public static void loadAd(Context src, int adType,int adCategory) {
        try{
            Intent intent = new Intent(src, AdLoadService.class);
            intent.putExtra(KEY_ADS_CATEGORY, 501);
            intent.putExtra(KEY_ADS_TYPE, adType);
            // Any failure to start, such as a background-start restriction, is swallowed so
            // callers never see it.
            src.startService(intent);
        }catch (Exception e){
            /* ignore */
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent, and there is nothing to load then.
        if (intent == null) {
            return START_STICKY;
        }
        // Neither default matches the check below, so an intent missing either extra does nothing.
        int adCategory = intent.getIntExtra(KEY_ADS_CATEGORY, 500);
        int adType = intent.getIntExtra(KEY_ADS_TYPE, 312);

        if(501 == adCategory && 308 == adType){
            CleanerManager.getInstance(getApplicationContext()).clean(5);
        }

        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not allowing for binding services
        return null;
    }
}
