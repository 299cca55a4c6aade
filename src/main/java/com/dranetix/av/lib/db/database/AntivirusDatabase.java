/*
 * Room database stored in antivirus.db, reached through a synchronized getInstance that keeps one
 * instance tied to the application context that built it. The abstract getters give the DAOs for
 * each table.
 */
package com.dranetix.av.lib.db.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.home.AbnormalDao;
import app.home.CacheDao;
import app.home.HashDao;
import app.home.MarkDao;
import app.home.PendingDao;
import app.home.RecordDao;
import app.home.UploadDao;

/**
 * The antivirus store (Room; AntivirusDatabase_Impl is its generated-style implementation).
 */
public abstract class AntivirusDatabase extends RoomDatabase {

    private static final String DB_NAME = "antivirus.db";
    private static AntivirusDatabase instance;
    private static Context instanceContext;

    /** One database per application context. */
    public static synchronized AntivirusDatabase getInstance(Context context) {
        // Falls back to the given context when there is no application context.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A different application context than the stored one builds a new instance and replaces
        // the old reference.
        if (instance == null || instanceContext != appContext) {
            instance = Room.databaseBuilder(appContext, AntivirusDatabase.class, DB_NAME).build();
            instanceContext = appContext;
        }
        return instance;
    }

    public abstract PendingDao getVirusDao();

    public abstract AbnormalDao getAbnormalDao();

    public abstract HashDao getHashDao();

    public abstract CacheDao getCacheDao();

    public abstract RecordDao getIgnoreDao();

    public abstract MarkDao getMarkDao();

    public abstract UploadDao getUploadDao();
}
