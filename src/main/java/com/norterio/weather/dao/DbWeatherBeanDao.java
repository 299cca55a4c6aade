/*
 * Maps DbWeatherBean objects to rows of the DB_WEATHER_BEAN table on top of the AbstractDao base
 * class. It creates and drops the table, binds entity fields to statement parameters in column
 * order, reads rows back from a cursor starting at a given column offset, and keeps the generated
 * primary key on the entity. Deep loading builds one SELECT that joins the wind, atmosphere,
 * astronomy and warn tables through the four id columns. It then splits each joined row by column
 * counts to fill the weather bean and its related beans. The session passed to the two-argument
 * constructor supplies the related DAOs and is attached to each loaded entity.
 */
package com.norterio.weather.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import greendao.AbstractDao;
import greendao.DaoConfig;
import greendao.Database;
import greendao.DatabaseStatement;
import greendao.Property;
import greendao.SqlUtils;

import com.norterio.weather.domain.model.db.weather.DbAstronomyBean;
import com.norterio.weather.domain.model.db.weather.DbAtmosphereBean;
import com.norterio.weather.domain.model.db.weather.DbWarnBean;
import com.norterio.weather.domain.model.db.weather.DbWeatherBean;
import com.norterio.weather.domain.model.db.weather.DbWindBean;

import java.util.ArrayList;
import java.util.List;

/** 
 * DAO for table "DB_WEATHER_BEAN". 
*/
public class DbWeatherBeanDao extends AbstractDao<DbWeatherBean, Long> {

    /**
     * Cached SQL prefix for deep queries, built on the first call to getSelectDeep and reused
     * after that.
     */
    private String selectDeep;
    public static final String TABLENAME = "DB_WEATHER_BEAN";

    /**
     * Properties of entity DbWeatherBean.
    */
    public static class Properties {
        /**
         * Each ordinal equals the column's position in createTable, its cursor offset in
         * readEntity, and its bind index minus one. Id is the only key column and is a boxed Long,
         * so null means no row id has been assigned yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Atmosphereid = new Property(1, long.class, "atmosphereid", false, "ATMOSPHEREID");
        public final static Property Astronomyid = new Property(2, long.class, "astronomyid", false, "ASTRONOMYID");
        public final static Property Warnid = new Property(3, long.class, "warnid", false, "WARNID");
        public final static Property Windid = new Property(4, long.class, "windid", false, "WINDID");
        public final static Property Temp = new Property(5, int.class, "temp", false, "TEMP");
        public final static Property Feels_like = new Property(6, int.class, "feels_like", false, "FEELS_LIKE");
        public final static Property Uv_index = new Property(7, int.class, "uv_index", false, "UV_INDEX");
        public final static Property Uv_desc = new Property(8, String.class, "uv_desc", false, "UV_DESC");
        public final static Property Max = new Property(9, int.class, "max", false, "MAX");
        public final static Property Min = new Property(10, int.class, "min", false, "MIN");
        public final static Property Code = new Property(11, int.class, "code", false, "CODE");
        public final static Property ConvertCode = new Property(12, int.class, "convertCode", false, "CONVERT_CODE");
        /**
         * Description is stored as an INTEGER column, not as text, unlike uv_desc and dailyDesc.
         */
        public final static Property Description = new Property(13, int.class, "description", false, "DESCRIPTION");
        public final static Property Date = new Property(14, String.class, "date", false, "DATE");
        public final static Property DailyDesc = new Property(15, String.class, "dailyDesc", false, "DAILY_DESC");
    }

    /**
     * Set only by the two-argument constructor; attachEntity and every deep-loading method read it
     * to reach the session and the related DAOs.
     */
    private DaoSession daoSession;


    public DbWeatherBeanDao(DaoConfig config) {
        super(config);
    }
    
    public DbWeatherBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id and the three TEXT columns accept NULL; every other column is NOT NULL and
        // holds a primitive value. The column order must stay aligned with Properties, the
        // bindValues indexes and the readEntity offsets.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_WEATHER_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ATMOSPHEREID\" INTEGER NOT NULL ," + // 1: atmosphereid
                "\"ASTRONOMYID\" INTEGER NOT NULL ," + // 2: astronomyid
                "\"WARNID\" INTEGER NOT NULL ," + // 3: warnid
                "\"WINDID\" INTEGER NOT NULL ," + // 4: windid
                "\"TEMP\" INTEGER NOT NULL ," + // 5: temp
                "\"FEELS_LIKE\" INTEGER NOT NULL ," + // 6: feels_like
                "\"UV_INDEX\" INTEGER NOT NULL ," + // 7: uv_index
                "\"UV_DESC\" TEXT," + // 8: uv_desc
                "\"MAX\" INTEGER NOT NULL ," + // 9: max
                "\"MIN\" INTEGER NOT NULL ," + // 10: min
                "\"CODE\" INTEGER NOT NULL ," + // 11: code
                "\"CONVERT_CODE\" INTEGER NOT NULL ," + // 12: convertCode
                "\"DESCRIPTION\" INTEGER NOT NULL ," + // 13: description
                "\"DATE\" TEXT," + // 14: date
                "\"DAILY_DESC\" TEXT);"); // 15: dailyDesc
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists true yields DROP TABLE IF EXISTS "DB_WEATHER_BEAN".
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_WEATHER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbWeatherBean entity) {
        // A statement can be reused for many entities, so clearing first makes every parameter
        // skipped below bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so the INTEGER PRIMARY KEY receives NULL and
        // SQLite assigns a row id, which updateKeyAfterInsert copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind index is the column ordinal plus one, so ATMOSPHEREID (ordinal 1) binds at 2 and
        // DAILY_DESC (ordinal 15) at 16.
        stmt.bindLong(2, entity.getAtmosphereid());
        stmt.bindLong(3, entity.getAstronomyid());
        stmt.bindLong(4, entity.getWarnid());
        stmt.bindLong(5, entity.getWindid());
        stmt.bindLong(6, entity.getTemp());
        stmt.bindLong(7, entity.getFeels_like());
        stmt.bindLong(8, entity.getUv_index());
 
        String uv_desc = entity.getUv_desc();
        if (uv_desc != null) {
            stmt.bindString(9, uv_desc);
        }
        stmt.bindLong(10, entity.getMax());
        stmt.bindLong(11, entity.getMin());
        stmt.bindLong(12, entity.getCode());
        stmt.bindLong(13, entity.getConvertCode());
        stmt.bindLong(14, entity.getDescription());
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(15, date);
        }
 
        String dailyDesc = entity.getDailyDesc();
        if (dailyDesc != null) {
            stmt.bindString(16, dailyDesc);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DbWeatherBean entity) {
        // Same mapping as the DatabaseStatement overload, for the platform SQLiteStatement; any
        // column change must be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAtmosphereid());
        stmt.bindLong(3, entity.getAstronomyid());
        stmt.bindLong(4, entity.getWarnid());
        stmt.bindLong(5, entity.getWindid());
        stmt.bindLong(6, entity.getTemp());
        stmt.bindLong(7, entity.getFeels_like());
        stmt.bindLong(8, entity.getUv_index());
 
        String uv_desc = entity.getUv_desc();
        if (uv_desc != null) {
            stmt.bindString(9, uv_desc);
        }
        stmt.bindLong(10, entity.getMax());
        stmt.bindLong(11, entity.getMin());
        stmt.bindLong(12, entity.getCode());
        stmt.bindLong(13, entity.getConvertCode());
        stmt.bindLong(14, entity.getDescription());
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(15, date);
        }
 
        String dailyDesc = entity.getDailyDesc();
        if (dailyDesc != null) {
            stmt.bindString(16, dailyDesc);
        }
    }

    @Override
    protected final void attachEntity(DbWeatherBean entity) {
        super.attachEntity(entity);
        // Gives the entity the session this DAO holds, which is null if the one-argument
        // constructor was used.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this table's first column in the row: 0 for plain queries, and
        // further right in joined results.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DbWeatherBean readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order. Nullable columns are checked with isNull so
        // they yield null rather than a default value, while NOT NULL columns are read directly as
        // primitives.
        DbWeatherBean entity = new DbWeatherBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // atmosphereid
            cursor.getLong(offset + 2), // astronomyid
            cursor.getLong(offset + 3), // warnid
            cursor.getLong(offset + 4), // windid
            cursor.getInt(offset + 5), // temp
            cursor.getInt(offset + 6), // feels_like
            cursor.getInt(offset + 7), // uv_index
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // uv_desc
            cursor.getInt(offset + 9), // max
            cursor.getInt(offset + 10), // min
            cursor.getInt(offset + 11), // code
            cursor.getInt(offset + 12), // convertCode
            cursor.getInt(offset + 13), // description
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // date
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // dailyDesc
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DbWeatherBean entity, int offset) {
        // Refreshes an existing instance in place with the same column-to-field mapping as the
        // constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAtmosphereid(cursor.getLong(offset + 1));
        entity.setAstronomyid(cursor.getLong(offset + 2));
        entity.setWarnid(cursor.getLong(offset + 3));
        entity.setWindid(cursor.getLong(offset + 4));
        entity.setTemp(cursor.getInt(offset + 5));
        entity.setFeels_like(cursor.getInt(offset + 6));
        entity.setUv_index(cursor.getInt(offset + 7));
        entity.setUv_desc(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMax(cursor.getInt(offset + 9));
        entity.setMin(cursor.getInt(offset + 10));
        entity.setCode(cursor.getInt(offset + 11));
        entity.setConvertCode(cursor.getInt(offset + 12));
        entity.setDescription(cursor.getInt(offset + 13));
        entity.setDate(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDailyDesc(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DbWeatherBean entity, long rowId) {
        // The row id returned by the insert becomes the entity's id, so a bean inserted with a
        // null id carries its generated key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DbWeatherBean entity) {
        // A null entity yields a null key here, whereas hasKey expects a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbWeatherBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows the base class to run updates for this entity type.
        return true;
    }
    
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Columns are appended in the order T (weather), T0 (wind), T1 (atmosphere), T2
            // (astronomy), T3 (warn). loadCurrentDeep reads them in the same order, so both must
            // change together.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getDbWindBeanDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getDbAtmosphereBeanDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getDbAstronomyBeanDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getDbWarnBeanDao().getAllColumns());
            builder.append(" FROM DB_WEATHER_BEAN T");
            // LEFT JOIN keeps a weather row even when a referenced id has no matching row; that
            // table's columns then come back as NULL.
            builder.append(" LEFT JOIN DB_WIND_BEAN T0 ON T.\"WINDID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN DB_ATMOSPHERE_BEAN T1 ON T.\"ATMOSPHEREID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN DB_ASTRONOMY_BEAN T2 ON T.\"ASTRONOMYID\"=T2.\"_id\"");
            builder.append(" LEFT JOIN DB_WARN_BEAN T3 ON T.\"WARNID\"=T3.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly after the prefix.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected DbWeatherBean loadCurrentDeep(Cursor cursor, boolean lock) {
        // The weather columns start at 0, then offset moves past each table's column count. For
        // example, weather has 16 columns, so wind starts at 16; if the wind DAO had 5 columns,
        // atmosphere would start at 21.
        DbWeatherBean entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        // A null result leaves the entity's wind as it was instead of setting it to null.
        DbWindBean wind = loadCurrentOther(daoSession.getDbWindBeanDao(), cursor, offset);
        if(wind != null) {
            entity.setWind(wind);
        }
        // Offset advances whether or not a wind bean was found, because the joined columns are
        // present in every row.
        offset += daoSession.getDbWindBeanDao().getAllColumns().length;

        DbAtmosphereBean atmosphere = loadCurrentOther(daoSession.getDbAtmosphereBeanDao(), cursor, offset);
        if(atmosphere != null) {
            entity.setAtmosphere(atmosphere);
        }
        offset += daoSession.getDbAtmosphereBeanDao().getAllColumns().length;

        DbAstronomyBean astronomy = loadCurrentOther(daoSession.getDbAstronomyBeanDao(), cursor, offset);
        if(astronomy != null) {
            entity.setAstronomy(astronomy);
        }
        offset += daoSession.getDbAstronomyBeanDao().getAllColumns().length;

        DbWarnBean warn = loadCurrentOther(daoSession.getDbWarnBeanDao(), cursor, offset);
        if(warn != null) {
            entity.setWarn(warn);
        }

        return entity;    
    }

    public DbWeatherBean loadDeep(Long key) {
        // The WHERE clause below binds a single key value, so a single primary-key column is
        // required.
        assertSinglePk();
        // A null key returns null without running a query.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the T-aliased primary-key comparison with a placeholder, which the key's string
        // form fills.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        final String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // An empty result gives null, and more than one row throws IllegalStateException with
            // the row count. A single row is loaded with lock true, since no batch lock is held
            // here.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new DbWeatherBean objects. */
    public List<DbWeatherBean> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<DbWeatherBean> list = new ArrayList<DbWeatherBean>(count);
        
        // An empty cursor returns the empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch, with room reserved for count
            // entities, so each row loads with lock false. The finally block unlocks it even if
            // reading a row throws.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Closes the cursor after reading, even on an exception; loadAllDeepFromCursor on its own
     * leaves the cursor open.
     */
    protected List<DbWeatherBean> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<DbWeatherBean> queryDeep(String where, String... selectionArgs) {
        // where is appended verbatim after the joined SELECT, so it must include its own "WHERE "
        // and name columns through the aliases T and T0 to T3. For example, "WHERE T.\"DATE\"=?"
        // with one selectionArg.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArgs);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
