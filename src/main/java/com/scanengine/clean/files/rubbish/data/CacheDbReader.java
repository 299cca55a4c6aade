package com.scanengine.clean.files.rubbish.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Read-only access to a rule database file in the app's databases dir.
 */
public class CacheDbReader {

    private SQLiteDatabase db;

    public CacheDbReader(Context context, String dbName) {
        try {
            db = SQLiteDatabase.openDatabase(context.getDatabasePath(dbName).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
            db = null;
        }
    }

    /**
     * null when the file could not be opened.
     */
    public Cursor rawQuery(String sql, String[] args) {
        return db == null ? null : db.rawQuery(sql, args);
    }

    public void close() {
        if (db != null) {
            db.close();
            db = null;
        }
    }
}
