package com.cyroza.engine.security;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.cyroza.engine.common.ProviderUtils;
import com.cyroza.engine.db.DatabaseHelper;
import com.cyroza.engine.util.LogUtils;

import java.util.List;

/**
 * Exposes every table from DatabaseHelper under the provider authority. On an unmatched URI or a
 * SQLiteException, each operation returns 0 or null instead of throwing.
 */
public class AVLProvider extends ContentProvider {

    private final String tag = "AVLProvider";
    private DatabaseHelper dbHelper;
    /**
     * Maps URI match codes to table names. Both codes of a table map to the same name.
     */
    private final SparseArray tableByCode = new SparseArray();
    /**
     * -1 is the code for "no match", which getTableName turns into null.
     */
    private final UriMatcher uriMatcher = new UriMatcher(-1);


    /**
     * The "/#" form resolves to the same table as the bare path. The id segment never narrows the
     * rows, only the caller's selection does.
     */
    private String getTableName(Uri uri) {
        int match = this.uriMatcher.match(uri);
        if (match == -1) {
            return null;
        }
        return (String) this.tableByCode.get(match);
    }

    /**
     * All rows go in one transaction. SQLiteDatabase.insert returns -1 for a row it could not add.
     * That row is not counted, but a change is still notified with -1 appended. A SQLiteException
     * skips setTransactionSuccessful, so endTransaction rolls the rows back.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] contentValuesArr) {
        String tableName = getTableName(uri);
        if (TextUtils.isEmpty(tableName)) {
            return 0;
        }
        SQLiteDatabase sQLiteDatabase = null;
        try {
            sQLiteDatabase = this.dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            LogUtils.error(tag, "bulkInsert catch SQLiteException", e);
        }
        if (sQLiteDatabase == null) {
            return 0;
        }
        int i = 0;
        sQLiteDatabase.beginTransaction();
        try {
            int length = contentValuesArr.length;
            for (int i2 = 0; i2 < length; i2++) {
                long insert = sQLiteDatabase.insert(tableName, null, contentValuesArr[i2]);
                if (insert != -1) {
                    i++;
                }
                Uri.Builder buildUpon = uri.buildUpon();
                ContentUris.appendId(buildUpon, insert);
                getContext().getContentResolver().notifyChange(buildUpon.build(), null);
            }
            sQLiteDatabase.setTransactionSuccessful();
        } catch (SQLiteException e) {
            LogUtils.error(tag, "bulkInsert", e);
        } finally {
            // endTransaction is only called while the database is still open.
            if (sQLiteDatabase.isOpen()) {
                sQLiteDatabase.endTransaction();
            }
        }
        return i;
    }

    @Override
    public int delete(Uri uri, String str, String[] strArr) {
        String tableName = getTableName(uri);
        if (TextUtils.isEmpty(tableName)) {
            return 0;
        }
        try {
            int delete = this.dbHelper.getWritableDatabase().delete(tableName, str, strArr);
            Uri.Builder buildUpon = uri.buildUpon();
            // The number appended to the notification URI is the deleted row count, not a row id.
            ContentUris.appendId(buildUpon, delete);
            getContext().getContentResolver().notifyChange(buildUpon.build(), null);
            return delete;
        } catch (SQLiteException e) {
            LogUtils.error(this.tag, "delete", e);
            return 0;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        String tableName = getTableName(uri);
        if (TextUtils.isEmpty(tableName)) {
            return null;
        }
        try {
            // insert returns -1 on failure. The URI returned then ends in -1 rather than being
            // null.
            long insert = this.dbHelper.getWritableDatabase().insert(tableName, null, contentValues);
            Uri.Builder buildUpon = uri.buildUpon();
            ContentUris.appendId(buildUpon, insert);
            Uri build = buildUpon.build();
            getContext().getContentResolver().notifyChange(build, null);
            return build;
        } catch (SQLiteException e) {
            LogUtils.error(this.tag, "insert", e);
            return null;
        }
    }

    /**
     * Codes start at 1 and rise by 2 per table. Table k, counting from 0, gets 2k+1 for "table"
     * and 2k+2 for "table/#". With tables a and b: a=1, a/#=2, b=3, b/#=4.
     */
    @Override
    public boolean onCreate() {
        Context context = getContext();
        Context applicationContext = context.getApplicationContext();
        this.dbHelper = DatabaseHelper.getInstance(applicationContext);
        int i = 1;
        String authority = ProviderUtils.getAuthority(applicationContext);
        for (String str : (List<String>) dbHelper.getTableNames()) {
            tableByCode.put(i, str);
            uriMatcher.addURI(authority, str, i);
            int i2 = i + 1;
            tableByCode.put(i2, str);
            i = i2 + 1;
            uriMatcher.addURI(authority, str + "/#", i2);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        Cursor cursor;
        String tableName = getTableName(uri);
        if (TextUtils.isEmpty(tableName)) {
            return null;
        }
        SQLiteQueryBuilder sQLiteQueryBuilder = new SQLiteQueryBuilder();
        try {
            SQLiteDatabase readableDatabase = this.dbHelper.getReadableDatabase();
            sQLiteQueryBuilder.setTables(tableName);
            cursor = sQLiteQueryBuilder.query(readableDatabase, strArr, str, strArr2, null, null, str2);
            // Observers of the requested URI are told when this cursor's data changes.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        } catch (SQLiteException e) {
            LogUtils.error(this.tag, "query", e);
            cursor = null;
        }
        return cursor;
    }

    @Override
    public void shutdown() {
        super.shutdown();
        this.dbHelper.close();
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        String tableName = getTableName(uri);
        int i = 0;
        if (TextUtils.isEmpty(tableName)) {
            return 0;
        }
        SQLiteDatabase sQLiteDatabase = null;
        try {
            sQLiteDatabase = this.dbHelper.getWritableDatabase();
        } catch (SQLiteException e2) {
            LogUtils.error(tag, "update catch SQLiteException", e2);
        }
        if (sQLiteDatabase == null) {
            return 0;
        }
        sQLiteDatabase.beginTransaction();
        try {
            // cloud cache rows keyed by fast_hash are written with replace
            if (!tableName.equals("cloud_cache") || TextUtils.isEmpty(str) || !str.startsWith("fast_hash =")) {
                i = sQLiteDatabase.update(tableName, contentValues, str, strArr);
            } else {
                // replace inserts or overwrites the row from contentValues and ignores the
                // selection and its arguments. i then holds the row id it returns, or -1, not a
                // count of changed rows.
                i = (int) sQLiteDatabase.replace(tableName, null, contentValues);
            }
            Uri.Builder buildUpon = uri.buildUpon();
            ContentUris.appendId(buildUpon, (long) i);
            Uri build = buildUpon.build();
            // Marked successful before observers are notified, so a notification always follows a
            // committed change.
            sQLiteDatabase.setTransactionSuccessful();
            getContext().getContentResolver().notifyChange(build, null);
        } catch (SQLiteException e) {
            LogUtils.error(tag, "update", e);
        } finally {
            if (sQLiteDatabase.isOpen()) {
                sQLiteDatabase.endTransaction();
            }
        }
        return i;
    }
}
