/*
 * Stores, deletes and reads rows of the cache table through the Room database passed to the
 * constructor. The constructor builds the statement adapters. insert writes entries through the
 * INSERT OR REPLACE adapter inside one transaction. deleteByIds builds an IN list sized to its
 * argument. query runs any caller-built query and turns each cursor row into a CacheEntry through
 * readRow. Every adapter is created against the same RoomDatabase that the methods use for their
 * transactions.
 */
package app.home;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class CacheDaoImpl implements CacheDao {
    /**
     * Shared by every adapter and method here; all transactions and statement compilation go
     * through it.
     */
    private final RoomDatabase __db;

    /**
     * Holds one reusable insert statement; the adapter binds and executes it once per entity it is
     * handed.
     */
    private final EntityInsertionAdapter __insertionAdapterOfCacheEntry;

    /**
     * Deletes a CacheEntry by its id using the statement built in the constructor.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCacheEntry;

    /**
     * Fixed one-id delete, compiled once and handed out again on each acquire; deleteByIds builds
     * its own SQL instead.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByIds;

    /**
     * Only wires the three statement holders to the database; their SQL comes from createQuery
     * when a statement is first needed.
     */
    public CacheDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCacheEntry = new EntityInsertionAdapter<CacheEntry>(__db) {
            @Override
            public String createQuery() {
                // The id placeholder is wrapped in nullif(?, 0), so an entry whose id is 0 writes
                // NULL to the id column instead of 0, while an id such as 7 is written as 7. The
                // column list fixes the bind indexes used in bind: 36 columns match 36
                // placeholders, counting the one inside nullif.
                return "INSERT OR REPLACE INTO `cache`(`id`,`package_file_tag`,`file_hash`,`file_type`,`file_path`,`file_size`,`package_name`,`package_signature`,`permission`,`sample_name`,`version_code`,`version_name`,`system_app`,`installed`,`install_time`,`update_time`,`virus_name`,`danger_level`,`virus_desc`,`language`,`virus_act`,`engine`,`status`,`show_priority`,`virus_marked_error`,`virus_handled`,`virus_db_version`,`virus_engine_version`,`virus_scan_time`,`en_desc`,`cn_desc`,`tmp_1`,`tmp_2`,`tmp_3`,`tmp_4`,`tmp_5`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CacheEntry value) {
                stmt.bindLong(1, value.id);
                if (value.packageFileTag == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.packageFileTag);
                }
                if (value.fileHash == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.fileHash);
                }
                if (value.fileType == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.fileType);
                }
                if (value.filePath == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.filePath);
                }
                // Numeric fields go through bindLong with no null branch, so they are never
                // written as NULL.
                stmt.bindLong(6, value.fileSize);
                if (value.packageName == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.packageName);
                }
                if (value.packageSignature == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.packageSignature);
                }
                if (value.permission == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.permission);
                }
                if (value.sampleName == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.sampleName);
                }
                stmt.bindLong(11, value.versionCode);
                if (value.versionName == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.versionName);
                }
                stmt.bindLong(13, value.systemApp);
                stmt.bindLong(14, value.installed);
                stmt.bindLong(15, value.installTime);
                stmt.bindLong(16, value.updateTime);
                if (value.virusName == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.virusName);
                }
                stmt.bindLong(18, value.dangerLevel);
                if (value.virusDesc == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.virusDesc);
                }
                if (value.language == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.language);
                }
                if (value.virusAct == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.virusAct);
                }
                if (value.engine == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.engine);
                }
                stmt.bindLong(23, value.status);
                stmt.bindLong(24, value.showPriority);
                stmt.bindLong(25, value.virusMarkedError);
                stmt.bindLong(26, value.virusHandled);
                if (value.virusDbVersion == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.virusDbVersion);
                }
                if (value.virusEngineVersion == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, value.virusEngineVersion);
                }
                stmt.bindLong(29, value.virusScanTime);
                if (value.enDesc == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, value.enDesc);
                }
                if (value.cnDesc == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, value.cnDesc);
                }
                if (value.tmp1 == null) {
                    stmt.bindNull(32);
                } else {
                    stmt.bindString(32, value.tmp1);
                }
                if (value.tmp2 == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindString(33, value.tmp2);
                }
                if (value.tmp3 == null) {
                    stmt.bindNull(34);
                } else {
                    stmt.bindString(34, value.tmp3);
                }
                if (value.tmp4 == null) {
                    stmt.bindNull(35);
                } else {
                    stmt.bindString(35, value.tmp4);
                }
                if (value.tmp5 == null) {
                    stmt.bindNull(36);
                } else {
                    stmt.bindString(36, value.tmp5);
                }
            }
        };
        // Reads only the entry's id; no other field affects which row is deleted.
        this.__deletionAdapterOfCacheEntry = new EntityDeletionOrUpdateAdapter<CacheEntry>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `cache` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CacheEntry value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.__preparedStmtOfDeleteByIds = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "delete from cache where id=?";
            }
        };
    }

    @Override
    public void insert(CacheEntry... cacheEntry) {
        __db.beginTransaction();
        try {
            // The adapter acquires its shared statement, binds and executes it once per entry in
            // array order, then releases it.
            __insertionAdapterOfCacheEntry.insert(cacheEntry);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteByIds(String[] caches) {
            StringBuilder _stringBuilder = StringUtil.newStringBuilder();
            _stringBuilder.append("delete from cache where id in (");
            final int _inputSize = caches.length;
            StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
            _stringBuilder.append(")");
            final String _sql = _stringBuilder.toString();
            // Compiled directly on the database rather than through the shared statement, since
            // the SQL text changes with the array length.
            final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
            // Bind indexes start at 1 and follow the placeholder order, one per array element.
            int _argIndex = 1;
            for (String _item : caches) {
                // A null element binds NULL, and because id = NULL is never true in SQL, that slot
                // matches nothing.
                if (_item == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
            // The statement is compiled and bound before the transaction begins; only the
            // execution runs inside it, and the finally block ends the transaction without marking
            // success if the delete throws.
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
    }

    @Override
    public List<CacheEntry> query(SupportSQLiteQuery query) {
        // false tells Room not to copy the cursor first, so rows are read from the cursor the
        // query returned.
        final Cursor _cursor = DBUtil.query(__db, query, false);
        try {
            // getCount only sets the list's starting capacity; the loop adds one entry per row
            // actually visited.
            final List<CacheEntry> _result = new ArrayList<>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                CacheEntry _item = readRow(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    /**
     * Builds one CacheEntry from the cursor's current row without moving the cursor. Each column
     * is looked up by name and copied only when getColumnIndex finds it. A missing column gives -1
     * and leaves that field at whatever new CacheEntry() set, so a query selecting only id and
     * file_path yields an entry with just those two fields filled. The name lookups are repeated
     * for every row.
     */
    private CacheEntry readRow(Cursor cursor) {
        CacheEntry entry = new CacheEntry();
        int cacheIndex = cursor.getColumnIndex("id");
        int tagIndex = cursor.getColumnIndex("package_file_tag");
        int md5Index = cursor.getColumnIndex("file_hash");
        int typeIndex = cursor.getColumnIndex("file_type");
        int pathIndex = cursor.getColumnIndex("file_path");
        int sizeIndex = cursor.getColumnIndex("file_size");
        int pkgIndex = cursor.getColumnIndex("package_name");
        int signIndex = cursor.getColumnIndex("package_signature");
        int permissionIndex = cursor.getColumnIndex("permission");
        int sampleIndex = cursor.getColumnIndex("sample_name");
        int versionCodeIndex = cursor.getColumnIndex("version_code");
        int versionNameIndex = cursor.getColumnIndex("version_name");
        int systemIndex = cursor.getColumnIndex("system_app");
        int uninstallIndex = cursor.getColumnIndex("installed");
        int installIndex = cursor.getColumnIndex("install_time");
        int updateIndex=cursor.getColumnIndex("update_time");
        int virusIndex = cursor.getColumnIndex("virus_name");
        int dangerIndex = cursor.getColumnIndex("danger_level");
        int virusDescIndex = cursor.getColumnIndex("virus_desc");
        int languageIndex = cursor.getColumnIndex("language");
        int actIndex = cursor.getColumnIndex("virus_act");
        int engineIndex = cursor.getColumnIndex("engine");
        int statusIndex = cursor.getColumnIndex("status");
        int priorityIndex = cursor.getColumnIndex("show_priority");
        int errorIndex = cursor.getColumnIndex("virus_marked_error");
        int handledIndex = cursor.getColumnIndex("virus_handled");
        int dbVerIndex = cursor.getColumnIndex("virus_db_version");
        int engineVerIndex = cursor.getColumnIndex("virus_engine_version");
        int timeIndex = cursor.getColumnIndex("virus_scan_time");
        int engDescIndex=cursor.getColumnIndex("en_desc");
        int cnDescIndex=cursor.getColumnIndex("cn_desc");
        int tmp1Index=cursor.getColumnIndex("tmp_1");
        int tmp2Index=cursor.getColumnIndex("tmp_2");
        int tmp3Index=cursor.getColumnIndex("tmp_3");
        int tmp4Index=cursor.getColumnIndex("tmp_4");
        int tmp5Index=cursor.getColumnIndex("tmp_5");
        if (cacheIndex != -1) {
            entry.id = cursor.getInt(cacheIndex);
        }
        if (tagIndex != -1) {
            // getString returns null for a NULL column, so a text field stored as NULL by bind
            // comes back as null.
            entry.packageFileTag = cursor.getString(tagIndex);
        }
        if (md5Index != -1) {
            entry.fileHash = cursor.getString(md5Index);
        }
        if (typeIndex != -1) {
            entry.fileType = cursor.getString(typeIndex);
        }
        if (pathIndex != -1) {
            entry.filePath = cursor.getString(pathIndex);
        }
        if (sizeIndex != -1) {
            entry.fileSize = cursor.getLong(sizeIndex);
        }
        if (pkgIndex != -1) {
            entry.packageName = cursor.getString(pkgIndex);
        }
        if (signIndex != -1) {
            entry.packageSignature = cursor.getString(signIndex);
        }
        if (permissionIndex != -1) {
            entry.permission = cursor.getString(permissionIndex);
        }
        if (sampleIndex != -1) {
            entry.sampleName = cursor.getString(sampleIndex);
        }
        if (versionCodeIndex != -1) {
            entry.versionCode = cursor.getInt(versionCodeIndex);
        }
        if (versionNameIndex != -1) {
            entry.versionName = cursor.getString(versionNameIndex);
        }
        if (systemIndex != -1) {
            entry.systemApp = cursor.getInt(systemIndex);
        }
        if (uninstallIndex != -1) {
            entry.installed = cursor.getInt(uninstallIndex);
        }
        if (installIndex != -1) {
            entry.installTime = cursor.getLong(installIndex);
        }
        if (updateIndex != -1) {
            entry.updateTime = cursor.getLong(updateIndex);
        }
        if (virusIndex != -1) {
            entry.virusName = cursor.getString(virusIndex);
        }
        if (dangerIndex != -1) {
            entry.dangerLevel = cursor.getInt(dangerIndex);
        }
        if (virusDescIndex != -1) {
            entry.virusDesc = cursor.getString(virusDescIndex);
        }
        if (languageIndex != -1) {
            entry.language = cursor.getString(languageIndex);
        }
        if (actIndex != -1) {
            entry.virusAct = cursor.getString(actIndex);
        }
        if (engineIndex != -1) {
            entry.engine = cursor.getString(engineIndex);
        }
        if (statusIndex != -1) {
            entry.status = cursor.getInt(statusIndex);
        }
        if (priorityIndex != -1) {
            entry.showPriority = cursor.getInt(priorityIndex);
        }
        if (errorIndex != -1) {
            entry.virusMarkedError = cursor.getInt(errorIndex);
        }
        if (handledIndex != -1) {
            entry.virusHandled = cursor.getInt(handledIndex);
        }
        if (dbVerIndex != -1) {
            entry.virusDbVersion = cursor.getString(dbVerIndex);
        }
        if (engineVerIndex != -1) {
            entry.virusEngineVersion = cursor.getString(engineVerIndex);
        }
        if (timeIndex != -1) {
            entry.virusScanTime = cursor.getLong(timeIndex);
        }
        if (engDescIndex != -1) {
            entry.enDesc = cursor.getString(engDescIndex);
        }
        if (cnDescIndex != -1) {
            entry.cnDesc = cursor.getString(cnDescIndex);
        }
        if (tmp1Index != -1) {
            entry.tmp1 = cursor.getString(tmp1Index);
        }
        if (tmp2Index != -1) {
            entry.tmp2 = cursor.getString(tmp2Index);
        }
        if (tmp3Index != -1) {
            entry.tmp3 = cursor.getString(tmp3Index);
        }
        if (tmp4Index != -1) {
            entry.tmp4 = cursor.getString(tmp4Index);
        }
        if (tmp5Index != -1) {
            entry.tmp5 = cursor.getString(tmp5Index);
        }
        return entry;
    }
}
