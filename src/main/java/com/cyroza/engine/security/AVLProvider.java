/*
 * Exposes the tables of DatabaseHelper through a ContentProvider. onCreate registers two URI
 * patterns per table under the app's authority: the table path, and the table path followed by a
 * numeric id. Both patterns map back to the table name. Every operation resolves its table through
 * getTableName and returns 0 or null for an unknown URI. Writes notify the ContentResolver with a
 * number appended to the URI. A SQLiteException is logged and becomes a 0 or null result instead
 * of propagating. The id part of a URI only selects the table; rows are filtered by the selection
 * argument alone.
 */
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


public class AVLProvider extends ContentProvider {

    private final String tag = "AVLProvider";
    private DatabaseHelper dbHelper;
    /**
     * Maps each UriMatcher code to a table name. Codes start at 1, and each table takes two
     * consecutive codes.
     */
    private final SparseArray tableByCode = new SparseArray();
    /**
     * UriMatcher returns -1 for a URI that matches no pattern, and getTableName tests for that
     * value.
     */
    private final UriMatcher uriMatcher = new UriMatcher(-1);


    /**
     * Returns null for an unmatched URI. The plain form and the /# form of a table resolve to the
     * same name.
     */
    private String getTableName(Uri uri) {
        int match = this.uriMatcher.match(uri);
        if (match == -1) {
            return null;
        }
        return (String) this.tableByCode.get(match);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String tableName = getTableName(uri);
        if (TextUtils.isEmpty(tableName)) {
            return 0;
        }
        SQLiteDatabase database = null;
        try {
            // getWritableDatabase can throw when the database cannot be opened; the null check
            // below then returns 0.
            database = this.dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            LogUtils.error(tag, "bulkInsert catch SQLiteException", e);
        }
        if (database == null) {
            return 0;
        }
        int inserted = 0;
        database.beginTransaction();
        try {
            int count = values.length;
            for (int index = 0; index < count; index++) {
                long rowId = database.insert(tableName, null, values[index]);
                if (rowId != -1) {
                    inserted++;
                }
                Uri.Builder builder = uri.buildUpon();
                ContentUris.appendId(builder, rowId);
                getContext().getContentResolver().notifyChange(builder.build(), null);
            }
            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
            LogUtils.error(tag, "bulkInsert", e);
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached; otherwise the
            // whole batch is rolled back. The isOpen check keeps it from being called on a closed
            // database.
            if (database.isOpen()) {
                database.endTransaction();
            }
        }
        return inserted;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String tableName = getTableName(uri);
        if (TextUtils.isEmpty(tableName)) {
            return 0;
        }
        try {
            int deleted = this.dbHelper.getWritableDatabase().delete(tableName, selection, selectionArgs);
            Uri.Builder builder = uri.buildUpon();
            ContentUris.appendId(builder, deleted);
            getContext().getContentResolver().notifyChange(builder.build(), null);
            return deleted;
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
            long rowId = this.dbHelper.getWritableDatabase().insert(tableName, null, contentValues);
            Uri.Builder builder = uri.buildUpon();
            ContentUris.appendId(builder, rowId);
            Uri rowUri = builder.build();
            getContext().getContentResolver().notifyChange(rowUri, null);
            return rowUri;
        } catch (SQLiteException e) {
            LogUtils.error(this.tag, "insert", e);
            return null;
        }
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        Context applicationContext = context.getApplicationContext();
        this.dbHelper = DatabaseHelper.getInstance(applicationContext);
        int code = 1;
        String authority = ProviderUtils.getAuthority(applicationContext);
        for (String table : dbHelper.getTableNames()) {
            tableByCode.put(code, table);
            uriMatcher.addURI(authority, table, code);
            int itemCode = code + 1;
            tableByCode.put(itemCode, table);
            code = itemCode + 1;
            uriMatcher.addURI(authority, table + "/#", itemCode);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        String tableName = getTableName(uri);
        if (TextUtils.isEmpty(tableName)) {
            return null;
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        try {
            SQLiteDatabase database = this.dbHelper.getReadableDatabase();
            builder.setTables(tableName);
            cursor = builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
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
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        String tableName = getTableName(uri);
        int result = 0;
        if (TextUtils.isEmpty(tableName)) {
            return 0;
        }
        SQLiteDatabase database = null;
        try {
            database = this.dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            LogUtils.error(tag, "update catch SQLiteException", e);
        }
        if (database == null) {
            return 0;
        }
        database.beginTransaction();
        try {
            // cloud cache rows keyed by fast_hash are written with replace
            if (!tableName.equals("cloud_cache") || TextUtils.isEmpty(selection) || !selection.startsWith("fast_hash =")) {
                result = database.update(tableName, contentValues, selection, selectionArgs);
            } else {
                // replace inserts or overwrites the row from contentValues and ignores the
                // selection and its arguments. result then holds the row id it returns, or -1, not a
                // count of changed rows.
                result = (int) database.replace(tableName, null, contentValues);
            }
            Uri.Builder builder = uri.buildUpon();
            ContentUris.appendId(builder, result);
            Uri changeUri = builder.build();
            // Success is marked before the notification, so the change commits in the finally
            // block.
            database.setTransactionSuccessful();
            getContext().getContentResolver().notifyChange(changeUri, null);
        } catch (SQLiteException e) {
            LogUtils.error(tag, "update", e);
        } finally {
            if (database.isOpen()) {
                database.endTransaction();
            }
        }
        return result;
    }
}
