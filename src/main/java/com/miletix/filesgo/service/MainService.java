/*
 * Starts scene notifications, the boost manager and screen monitoring once, and starts a process
 * clearing run when a scene fires. initService builds these a single time and forwards screen on
 * and off events to the SceneNotifier. handleAction initializes lazily, passes each intent to the
 * notifier and sets a listener whose trigger calls startClearing. The clearing flag blocks
 * overlapping runs until the clearer reports that processes were cleared.
 */
package com.miletix.filesgo.service;

import android.content.Intent;
import android.os.IBinder;

import app.home.ProcessNotifier;
import app.home.ScreenMonitor;

import com.miletix.filesgo.taskmanager.processclear.ProcessClearer;
import com.miletix.filesgo.taskmanager.processclear.ProcessRunningInfo;
import com.miletix.filesgo.ui.ui.BoostManager;
import com.notification.scene.SceneNotifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Master service
 */
public class MainService extends BaseService {

    private SceneNotifier sceneNotifier = null;
    private ScreenMonitor screenMonitor;
    /**
     * True from startClearing until onProcessesCleared, so a scene triggered mid-run is ignored.
     */
    private boolean clearing = false;
    /**
     * When true, loaded process lists are not announced through ProcessNotifier; startClearing
     * resets it to false.
     */
    private boolean silent = false;
    private ProcessClearer.ProcessClearListener processListener = new ProcessClearer.ProcessClearListener() {
        List<String> pending = new ArrayList<>();

        @Override
        public void onProgress(long processSize, int processCount, List<ProcessRunningInfo> mRunningList) {
            // nothing
        }

        @Override
        public void onProcessesLoaded(List<ProcessRunningInfo> mRunningList) {
            if (null == mRunningList) {
                return;
            }

            // all lists every loaded package, while clearable holds only non-system ones whose
            // isClearable holds; both lists go to the notifier.
            List<String> all = new ArrayList<>();
            List<String> clearable = new ArrayList<>();
            for (ProcessRunningInfo process : mRunningList) {
                all.add(process.packageName);
                if (!process.system && process.isClearable()) {
                    clearable.add(process.packageName);
                }
            }

            pending.addAll(clearable);
            if (!silent) {
                ProcessNotifier.notifyProcesses(appContext, all, clearable);
            }
        }

        @Override
        public void onProcessesCleared(List<ProcessRunningInfo> cleared) {

            if (null != cleared) {
                for (ProcessRunningInfo process : cleared) {
                    pending.add(process.packageName);
                }
            }

            // pending is emptied and clearing is reset here, so the next scene trigger can start a
            // new run.
            pending.clear();
            clearing = false;
        }

        @Override
        public void onItemScanned(String name) {
            // nothing
        }

        @Override
        public void onReset() {
            pending.clear();
        }

    };

    @Override
    protected void initService() {
        // Already initialised: keep the running notifier and screen monitor
        if (sceneNotifier != null) {
            return;
        }

        // Initialize Scenario Listening
        sceneNotifier = new SceneNotifier(getApplicationContext());
        sceneNotifier.start();

        // Initialize the boost manager
        BoostManager.getInstance(appContext).init();

        // Screen state monitoring
        screenMonitor = new ScreenMonitor(this);
        screenMonitor.setListener(new ScreenMonitor.ScreenListener() {
            @Override
            public void onScreenOn() {
                sceneNotifier.onScreenOn();
            }

            @Override
            public void onScreenOff() {
                sceneNotifier.onScreenOff();
            }

            @Override
            public void onUserPresent() {
                //nothing
            }
        });
        screenMonitor.start();
    }

    @Override
    protected void handleAction(String intent, Intent data) {
        // onCreate skips initService while agreement is not yet given, so the notifier can still
        // be null when the first action arrives after agreement.
        if (sceneNotifier == null) {
            initService();
        }
        sceneNotifier.handleIntent(data);

        // Each action replaces the scene listener with a new one that calls startClearing.
        sceneNotifier.setSceneListener(new SceneNotifier.SceneListener() {
            @Override
            public void onTriggered() {
                startClearing();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Either may be null if initService never ran.
        if (sceneNotifier != null) {
            sceneNotifier.stop();
        }
        if (screenMonitor != null) {
            screenMonitor.stop();
        }
    }

    private void startClearing() {
        if (clearing) {
            return;
        }

        clearing = true;
        // A new clearer is built for each run, and all of them report to the one shared
        // processListener.
        ProcessClearer clearer = new ProcessClearer(appContext, processListener);
        clearer.setForeground(false);
        silent = false;
        clearer.setNotify(false);
        clearer.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not allowing binders
        return null;
    }
}
