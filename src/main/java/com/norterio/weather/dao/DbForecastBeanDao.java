/*
 * Persists DbForecastBean rows (eleven columns) in DB_FORECAST_BEAN and rebuilds beans from query
 * cursors. Besides DDL, binding and cursor reading, it offers _queryDbWeatherBean_Forecast, which
 * returns the rows selected by a condition on FORECASTID with a value supplied per call. The field
 * order in Properties, the column order in createTable, the 1-based bind indexes and the 0-based
 * cursor offsets must match: a field at ordinal n is bound at n+1 and read at offset+n. DAY and
 * DATE are the only nullable columns besides _id.
 */
package com.norterio.weather.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.home.ccd;
import app.home.ccj;
import app.home.cco;
import app.home.ccq;
import app.home.ccz;
import app.home.cdi;
import app.home.cdj;

import com.norterio.weather.domain.model.db.weather.DbForecastBean;

import java.util.List;

public class DbForecastBeanDao extends ccd<DbForecastBean, Long> {

    public static final String TABLENAME = "DB_FORECAST_BEAN";

    public static class Properties{
        public final static ccj Id = new ccj(0, Long.class, "id", true, "_id");
        /**
         * Forecastid is a primitive long stored NOT NULL, and it is the column that
         * _queryDbWeatherBean_Forecast builds its condition on.
         */
        public final static ccj Forecastid = new ccj(1, long.class, "forecastid", false, "FORECASTID");
        public final static ccj Max = new ccj(2, int.class, "max", false, "MAX");
        public final static ccj Min = new ccj(3, int.class, "min", false, "MIN");
        /**
         * Day and Date are String-typed and map to TEXT columns without NOT NULL, so they can
         * round-trip as null.
         */
        public final static ccj Day = new ccj(4, String.class, "day", false, "DAY");
        public final static ccj Date = new ccj(5, String.class, "date", false, "DATE");
        public final static ccj Code = new ccj(6, int.class, "code", false, "CODE");
        public final static ccj Wspd = new ccj(7, int.class, "wspd", false, "WSPD");
        public final static ccj Direction = new ccj(8, int.class, "direction", false, "DIRECTION");
        public final static ccj Daycode = new ccj(9, int.class, "daycode", false, "DAYCODE");
        public final static ccj Nightcode = new ccj(10, int.class, "nightcode", false, "NIGHTCODE");
    }

    /**
     * Built on the first call of _queryDbWeatherBean_Forecast and reused afterwards; that first
     * build is guarded by synchronizing on this DAO.
     */
    private cdi<DbForecastBean> dbWeatherBean_ForecastQuery;

    public DbForecastBeanDao(ccz config) {
        super(config);
    }
    
    public DbForecastBeanDao(ccz config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(cco db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here sets the indexes used everywhere else: DAY is column 4, bound at
        // parameter 5 and read at offset+4.
        db.a("CREATE TABLE " + constraint + "\"DB_FORECAST_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FORECASTID\" INTEGER NOT NULL ," + // 1: forecastid
                "\"MAX\" INTEGER NOT NULL ," + // 2: max
                "\"MIN\" INTEGER NOT NULL ," + // 3: min
                "\"DAY\" TEXT," + // 4: day
                "\"DATE\" TEXT," + // 5: date
                "\"CODE\" INTEGER NOT NULL ," + // 6: code
                "\"WSPD\" INTEGER NOT NULL ," + // 7: wspd
                "\"DIRECTION\" INTEGER NOT NULL ," + // 8: direction
                "\"DAYCODE\" INTEGER NOT NULL ," + // 9: daycode
                "\"NIGHTCODE\" INTEGER NOT NULL );"); // 10: nightcode
    }

    /** Drops the underlying database table. */
    public static void dropTable(cco db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_FORECAST_BEAN\"";
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DbForecastBean entity) {
        // Clearing first is required because id, day and date are bound only when non-null; a
        // skipped parameter must read as NULL rather than as the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // int fields such as max and min are widened to long for bindLong; getInt narrows them
        // again on read, which loses nothing for values that started as int.
        stmt.bindLong(2, entity.getForecastid());
        stmt.bindLong(3, entity.getMax());
        stmt.bindLong(4, entity.getMin());
 
        // A null day leaves parameter 5 unbound, so the row stores NULL; readEntity turns that
        // back into null through its isNull check.
        String day = entity.getDay();
        if (day != null) {
            stmt.bindString(5, day);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(6, date);
        }
        stmt.bindLong(7, entity.getCode());
        stmt.bindLong(8, entity.getWspd());
        stmt.bindLong(9, entity.getDirection());
        stmt.bindLong(10, entity.getDaycode());
        stmt.bindLong(11, entity.getNightcode());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(ccq stmt, DbForecastBean entity) {
        // Mirrors the SQLiteStatement overload through ccq: d() clears and a(index, value) binds,
        // with the same index per field and the same null skipping.
        stmt.d();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }
        stmt.a(2, entity.getForecastid());
        stmt.a(3, entity.getMax());
        stmt.a(4, entity.getMin());
 
        String day = entity.getDay();
        if (day != null) {
            stmt.a(5, day);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.a(6, date);
        }
        stmt.a(7, entity.getCode());
        stmt.a(8, entity.getWspd());
        stmt.a(9, entity.getDirection());
        stmt.a(10, entity.getDaycode());
        stmt.a(11, entity.getNightcode());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, so it is read at offset+0 and
        // becomes null when the row has no id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DbForecastBean readEntity(Cursor cursor, int offset) {
        // The constructor's argument order must match the cursor offsets; with offset 0, max comes
        // from column 2 and nightcode from column 10.
        DbForecastBean entity = new DbForecastBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // forecastid
            cursor.getInt(offset + 2), // max
            cursor.getInt(offset + 3), // min
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // day
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // date
            cursor.getInt(offset + 6), // code
            cursor.getInt(offset + 7), // wspd
            cursor.getInt(offset + 8), // direction
            cursor.getInt(offset + 9), // daycode
            cursor.getInt(offset + 10) // nightcode
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbForecastBean entity, int offset) {
        // Overwrites every field of an existing bean, including id; a NULL id column sets the id
        // to null rather than keeping the old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setForecastid(cursor.getLong(offset + 1));
        entity.setMax(cursor.getInt(offset + 2));
        entity.setMin(cursor.getInt(offset + 3));
        entity.setDay(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCode(cursor.getInt(offset + 6));
        entity.setWspd(cursor.getInt(offset + 7));
        entity.setDirection(cursor.getInt(offset + 8));
        entity.setDaycode(cursor.getInt(offset + 9));
        entity.setNightcode(cursor.getInt(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DbForecastBean entity, long rowId) {
        // Copies the insert's rowid into the entity's id and returns it boxed as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DbForecastBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(DbForecastBean entity) {
        // Calls getId on the argument, so a null entity throws NullPointerException here, where
        // getKey would return null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "dbWeatherBean_Forecast" to-many relationship of DbWeatherBean. */
    public List<DbForecastBean> _queryDbWeatherBean_Forecast(long forecastid) {
        // The lazy build sits inside the lock, so two threads making the first call cannot both
        // construct the cached query.
        synchronized (this) {
            if (dbWeatherBean_ForecastQuery == null) {
                cdj<DbForecastBean> queryBuilder = queryBuilder();
                // The condition is built with null as its value; the real value is supplied at
                // parameter 0 on each call, below.
                queryBuilder.a(Properties.Forecastid.a(null));
                dbWeatherBean_ForecastQuery = queryBuilder.a();
            }
        }
        // Each call works on the result of b() on the cached query, binds forecastid at parameter
        // 0 and returns the list produced by c().
        cdi<DbForecastBean> query = dbWeatherBean_ForecastQuery.b();
        query.c(0, forecastid);
        return query.c();
    }

}
