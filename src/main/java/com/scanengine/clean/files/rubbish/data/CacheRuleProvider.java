/*
 * A ContentProvider over a private SQLite database with three tables, each reached by one path
 * under the authority formed from the package name plus ".cacherule". getUri builds the same URIs
 * that onCreate registers with the matcher, and table maps a matched URI back to its table name.
 * Every query, insert, bulkInsert, delete and update therefore goes straight to that table with
 * the caller's selection. Inserts into pkg fill in pkg_id from pkg_name when the caller gives
 * none.
 */
package com.scanengine.clean.files.rubbish.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The app's own cache rule store: table pathinfo (rules per package id), table pkg (rule version
 * per package) and the rule descriptions read through path query_desc.
 */
public class CacheRuleProvider extends ContentProvider {

    /**
     * These codes are both the UriMatcher results and the keys of getUri, so they must stay
     * distinct.
     */
    public static final int CODE_PATHINFO = 100;
    public static final int CODE_DESC = 101;
    public static final int CODE_PKG = 102;

    private static final String DB_NAME = "cache_rule_store.db";

    private UriMatcher matcher;
    private SQLiteOpenHelper helper;

    /**
     * content://&lt;package&gt;.cacherule
     */
    public static Uri getBaseUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".cacherule");
    }

    /**
     * An unknown code yields the base URI. The matcher does not map that URI, so using it for any
     * data call throws in table.
     */
    public static Uri getUri(Context context, int code) {
        switch (code) {
            case CODE_PATHINFO:
                return Uri.withAppendedPath(getBaseUri(context), "pathinfo");
            case CODE_DESC:
                return Uri.withAppendedPath(getBaseUri(context), "query_desc");
            case CODE_PKG:
                return Uri.withAppendedPath(getBaseUri(context), "pkg");
            default:
                return getBaseUri(context);
        }
    }

    @Override
    public boolean onCreate() {
        // This authority must equal the one in getBaseUri. Otherwise URIs built by getUri would
        // not match, and every call would throw.
        String authority = getContext().getPackageName() + ".cacherule";
        matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(authority, "pathinfo", CODE_PATHINFO);
        matcher.addURI(authority, "query_desc", CODE_DESC);
        matcher.addURI(authority, "pkg", CODE_PKG);
        // Database version 1 with an empty onUpgrade, so raising the version would leave existing
        // tables unchanged. The file and the tables are created on the first getReadableDatabase
        // or getWritableDatabase call.
        helper = new SQLiteOpenHelper(getContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table pathinfo (_id integer primary key autoincrement, pathid text, pathtype integer,"
                        + " path text, cleantype integer, cleanlevel integer, cleanadv integer, cleanpro integer,"
                        + " langdesc text, pkgid integer)");
                db.execSQL("create table pkg (_id integer primary key autoincrement, pkg_id integer,"
                        + " pkg_name text, pkg_version text)");
                db.execSQL("create table query_desc (_id integer primary key autoincrement, desc_id text,"
                        + " desc_lang text, desc_text text)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private String table(Uri uri) {
        switch (matcher.match(uri)) {
            case CODE_PATHINFO:
                return "pathinfo";
            case CODE_DESC:
                return "query_desc";
            case CODE_PKG:
                return "pkg";
            default:
                // Any other path is rejected before a database is opened. This includes the base
                // URI and a row URI with an id appended, such as the one insert returns.
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No group by or having clause. Projection, selection, arguments and sort order pass
        // straight to SQLite.
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        addPkgId(table, values);
        long id = helper.getWritableDatabase().insert(table, null, values);
        // SQLiteDatabase.insert returns -1 on failure, which becomes a null result instead of a
        // row URI.
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    /** A pkg row gets its numeric id from the name, the key PathInfoDbLoader looks up. */
    private static void addPkgId(String table, ContentValues values) {
        // A caller-supplied pkg_id is kept, and a row with no pkg_name gets no pkg_id. Rows for
        // the other two tables are never touched.
        if ("pkg".equals(table) && values != null && !values.containsKey("pkg_id") && values.getAsString("pkg_name") != null) {
            values.put("pkg_id", app.home.PkgIdCalculator.calculate(values.getAsString("pkg_name")));
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String table = table(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = 0;
        // All rows go in one transaction. A row whose insert returns -1 is skipped and not
        // counted, so 3 rows with one failing return 2. An exception skips
        // setTransactionSuccessful, and endTransaction then rolls every row back.
        db.beginTransaction();
        try {
            for (ContentValues v : values) {
                addPkgId(table, v);
                if (db.insert(table, null, v) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row of the matched table.
        return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }
}
