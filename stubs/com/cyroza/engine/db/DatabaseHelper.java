// Stand-in for the AVL antivirus engine SDK's local store (com.cyroza.engine.db.DatabaseHelper), which
// AVLProvider exposes. It holds the engine's cloud verdict cache, keyed by the file's fast hash.
package com.cyroza.engine.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Collections;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String TABLE_CLOUD_CACHE = "cloud_cache";
    private static final String DB_NAME = "avl_engine.db";
    private static DatabaseHelper instance;

    private final Context context;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    /** One helper per application context. */
    public static synchronized DatabaseHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != appContext) {
            instance = new DatabaseHelper(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CLOUD_CACHE + " (fast_hash TEXT PRIMARY KEY NOT NULL, "
                + "virus_name TEXT, danger_level INTEGER NOT NULL DEFAULT 0, update_time INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<String> getTableNames() {
        return Collections.singletonList(TABLE_CLOUD_CACHE);
    }
}
