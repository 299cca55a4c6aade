/*
 * Lazily builds one Room database stored in install_app.db, caches it for the whole process and
 * exposes its install-app DAO.
 */
package com.miletix.filesgo.db.db.popup;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class InstallAppDatabase extends RoomDatabase {
    private static volatile InstallAppDatabase instance;

    public abstract InstallAppDao installAppDao();

    /**
     * Double-checked locking on the volatile field builds the database at most once. The
     * application context is kept rather than the caller's, and null comes back only while nothing
     * is built yet and context is null.
     */
    public static InstallAppDatabase getInstance(Context context) {
        if (instance == null) {
            if (context == null) {
                return null;
            }
            synchronized (InstallAppDatabase.class) {
                if (instance == null) {
                    // allowMainThreadQueries lets callers such as the DAO's insert run on the UI
                    // thread without Room rejecting the call.
                    instance = (InstallAppDatabase) Room.databaseBuilder(context.getApplicationContext(), InstallAppDatabase.class, "install_app.db")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }
}
