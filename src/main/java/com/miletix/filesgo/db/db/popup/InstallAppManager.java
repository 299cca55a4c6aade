/*
 * Process-wide entry point for recording installed apps. A lazily created singleton fetches the
 * shared database's DAO once and forwards inserts to it.
 */
package com.miletix.filesgo.db.db.popup;

import app.home.DeviceUtils;

public class InstallAppManager {
    private InstallAppDao dao;

    private InstallAppManager() {
        InstallAppDatabase database = InstallAppDatabase.getInstance(DeviceUtils.context);
        // If DeviceUtils.context was null at construction, dao stays null for the singleton's
        // lifetime, and every insert becomes a no-op.
        dao = database == null ? null : database.installAppDao();
    }

    public static InstallAppManager getInstance() {
        return SingletonHolder.instance;
    }

    public void insert(AlreadyInstallApp... alreadyInstallApps) {
        if (dao != null) {
            dao.insert(alreadyInstallApps);
        }
    }

    private static class SingletonHolder {
        /**
         * Holder idiom: the class is initialized on the first getInstance() call, so construction
         * is lazy and runs once under class initialization.
         */
        static final InstallAppManager instance = new InstallAppManager();
    }
}
