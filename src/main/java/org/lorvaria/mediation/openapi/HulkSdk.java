/*
 * Static entry point that initializes the SDK once per process. It stores the application context
 * and options, starts the primary networks on the caller's thread and the fallback networks on
 * TaskExecutors.EXECUTOR, then starts the init tasks and config updates. Networks are created from
 * the class names in the options, and any that fail to build or report no support are skipped.
 */
package org.lorvaria.mediation.openapi;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import app.card.AppContext;
import app.card.AppInitializer;
import app.card.BackgroundInitializer;
import app.card.ConfigUpdater;
import app.card.InitTasks;
import app.card.NetworkFactory;
import app.card.TaskExecutors;

import java.util.List;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;

public class HulkSdk {

    private static Context appContext;
    private static boolean initialized;

    private static AdRequestOptions config;

    public static Context getAppContext() {
        return appContext;
    }


    private static ListProvider listProvider;

    /**
     * 初始化时，配置网络。调用时同步调用，但网络异步初始化
     */
    public static void init(Application application, AdRequestOptions config) {
        initInternal(application, config, true);
    }


    private static void initInternal(final Application application,
                                     AdRequestOptions options, final boolean async) {

        // Null arguments throw before the initialized flag is set, so a failed call can be
        // retried.
        if (application == null) {
            throw new IllegalStateException("The application is empty");
        }
        if (options == null) {
            throw new IllegalStateException("The hulkConfiguration is empty");
        }

        // Later calls return at once, even with different options; the flag is set before any
        // work, so a re-entrant call during setup also returns early.
        if (initialized) {
            return;
        }

        initialized = true;

        appContext = application.getApplicationContext();
        config = options;

        AppInitializer.init(application);

        initPrimaryNetworks(appContext);

        TaskExecutors.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                BackgroundInitializer.init(appContext);

                // With async true, the fallback networks start after BackgroundInitializer on the
                // executor; with false they run below on the calling thread instead, so each list
                // is set up once per init.
                if (async) {
                    initSecondaryNetworks(appContext);
                }
            }
        });


        if (!async) {
            initSecondaryNetworks(appContext);
        }

        InitTasks.start();

        // Each config change reported by key triggers a full update, and the update right after
        // registration covers the state at startup.
        ConfigUpdater.registerCallback(new AppContext.Callback() {
            @Override
            public void onChange(String key) {
                ConfigUpdater.getInstance(AppContext.getContext()).update();
            }
        });

        ConfigUpdater.getInstance(AppContext.getContext()).update();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static AdRequestOptions getConfig() {
        return config;
    }


    private static void initPrimaryNetworks(Context context) {

        if (config == null) {
            return;
        }

        List<String> networks = config.getNetworks();
        initNetworks(networks, context);
    }

    private static void initSecondaryNetworks(Context context) {
        if (config == null) {
            return;
        }

        List<String> fallbackNetworks = config.getFallbackNetworks();
        initNetworks(fallbackNetworks, context);
    }

    private static void initNetworks(List<String> networkClasses, Context context) {
        if (networkClasses == null || networkClasses.isEmpty()) {
            return;
        }

        for (String className : networkClasses) {
            // Blank entries are skipped, and any exception from creating or initializing one
            // network is swallowed, so one bad class name does not stop the rest of the list.
            if (TextUtils.isEmpty(className)) {
                continue;
            }

            try {
                BaseCustomNetWork network = NetworkFactory.create(className);
                if (network != null && network.isSupport()) {
                    network.init(context);
                }
            } catch (Exception ignored) {

            }
        }
    }

    public static ListProvider getListProvider() {
        return listProvider;
    }
}
