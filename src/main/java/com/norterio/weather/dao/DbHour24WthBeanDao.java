/*
 * Stores DbHour24WthBean values (an id, a long HOUR24WTHID and seven int fields) in
 * DB_HOUR24_WTH_BEAN, and reads them back from cursors. Writing goes through the two bindValues
 * overloads and reading through readKey and the two readEntity forms, all using the same field
 * order. _queryDbWeatherBean_Hour24_wth fetches rows for a given hour24wthid with a query that is
 * built once and cached in a field. Every column except _id is NOT NULL, so only the id needs null
 * handling.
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

import com.norterio.weather.domain.model.db.weather.DbHour24WthBean;

import java.util.List;

public class DbHour24WthBeanDao extends ccd<DbHour24WthBean, Long> {

    public static final String TABLENAME = "DB_HOUR24_WTH_BEAN";

    /**
     * Ordinals 0 to 8 follow the CREATE TABLE column order; IsTimeOut is an int, not a boolean,
     * and is stored as INTEGER.
     */
    public static class Properties{
        public final static ccj Id = new ccj(0, Long.class, "id", true, "_id");
        public final static ccj Hour24wthid = new ccj(1, long.class, "hour24wthid", false, "HOUR24WTHID");
        public final static ccj Temp = new ccj(2, int.class, "temp", false, "TEMP");
        public final static ccj Code = new ccj(3, int.class, "code", false, "CODE");
        public final static ccj Prec = new ccj(4, int.class, "prec", false, "PREC");
        public final static ccj Wspd = new ccj(5, int.class, "wspd", false, "WSPD");
        public final static ccj Direction = new ccj(6, int.class, "direction", false, "DIRECTION");
        public final static ccj Hour = new ccj(7, int.class, "hour", false, "HOUR");
        public final static ccj IsTimeOut = new ccj(8, int.class, "isTimeOut", false, "IS_TIME_OUT");
    }

    /**
     * Stays null until the first call of _queryDbWeatherBean_Hour24_wth, which fills it and keeps
     * it for later calls.
     */
    private cdi<DbHour24WthBean> dbWeatherBean_Hour24_wthQuery;

    public DbHour24WthBeanDao(ccz config) {
        super(config);
    }
    
    public DbHour24WthBeanDao(ccz config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(cco db, boolean ifNotExists) {
        // Adding IF NOT EXISTS turns repeated creation into a no-op instead of an SQL error when
        // the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.a("CREATE TABLE " + constraint + "\"DB_HOUR24_WTH_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"HOUR24WTHID\" INTEGER NOT NULL ," + // 1: hour24wthid
                "\"TEMP\" INTEGER NOT NULL ," + // 2: temp
                "\"CODE\" INTEGER NOT NULL ," + // 3: code
                "\"PREC\" INTEGER NOT NULL ," + // 4: prec
                "\"WSPD\" INTEGER NOT NULL ," + // 5: wspd
                "\"DIRECTION\" INTEGER NOT NULL ," + // 6: direction
                "\"HOUR\" INTEGER NOT NULL ," + // 7: hour
                "\"IS_TIME_OUT\" INTEGER NOT NULL );"); // 8: isTimeOut
    }

    /** Drops the underlying database table. */
    public static void dropTable(cco db, boolean ifExists) {
        // With ifExists false this is a plain DROP TABLE, which SQLite rejects when the table does
        // not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_HOUR24_WTH_BEAN\"";
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DbHour24WthBean entity) {
        // Only the id can be skipped here, since every other field is primitive; clearing keeps a
        // previous entity's id from leaking into a keyless insert.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The bind position is the column index plus one: hour24wthid is column 1 and parameter 2,
        // isTimeOut is column 8 and parameter 9.
        stmt.bindLong(2, entity.getHour24wthid());
        stmt.bindLong(3, entity.getTemp());
        stmt.bindLong(4, entity.getCode());
        stmt.bindLong(5, entity.getPrec());
        stmt.bindLong(6, entity.getWspd());
        stmt.bindLong(7, entity.getDirection());
        stmt.bindLong(8, entity.getHour());
        stmt.bindLong(9, entity.getIsTimeOut());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(ccq stmt, DbHour24WthBean entity) {
        // Same positions, and the same null rule for id, as the SQLiteStatement overload, through
        // ccq's d() and a(index, value).
        stmt.d();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }
        stmt.a(2, entity.getHour24wthid());
        stmt.a(3, entity.getTemp());
        stmt.a(4, entity.getCode());
        stmt.a(5, entity.getPrec());
        stmt.a(6, entity.getWspd());
        stmt.a(7, entity.getDirection());
        stmt.a(8, entity.getHour());
        stmt.a(9, entity.getIsTimeOut());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DbHour24WthBean readEntity(Cursor cursor, int offset) {
        // offset lets the row hold other columns before this entity's block; with offset 5, temp
        // is read from column 7 and isTimeOut from column 13.
        DbHour24WthBean entity = new DbHour24WthBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // hour24wthid
            cursor.getInt(offset + 2), // temp
            cursor.getInt(offset + 3), // code
            cursor.getInt(offset + 4), // prec
            cursor.getInt(offset + 5), // wspd
            cursor.getInt(offset + 6), // direction
            cursor.getInt(offset + 7), // hour
            cursor.getInt(offset + 8) // isTimeOut
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbHour24WthBean entity, int offset) {
        // Refreshes an existing bean from the row; the int columns are read without null checks,
        // which depends on their NOT NULL constraints.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHour24wthid(cursor.getLong(offset + 1));
        entity.setTemp(cursor.getInt(offset + 2));
        entity.setCode(cursor.getInt(offset + 3));
        entity.setPrec(cursor.getInt(offset + 4));
        entity.setWspd(cursor.getInt(offset + 5));
        entity.setDirection(cursor.getInt(offset + 6));
        entity.setHour(cursor.getInt(offset + 7));
        entity.setIsTimeOut(cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DbHour24WthBean entity, long rowId) {
        // Writes the new rowid into the entity, so hasKey reports true for it afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DbHour24WthBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(DbHour24WthBean entity) {
        // Requires a non-null entity; the key counts as present only when getId returns non-null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "dbWeatherBean_Hour24_wth" to-many relationship of DbWeatherBean. */
    public List<DbHour24WthBean> _queryDbWeatherBean_Hour24_wth(long hour24wthid) {
        // The lock covers only the lazy build, so the cached query is created at most once even
        // when several threads make the first call together.
        synchronized (this) {
            if (dbWeatherBean_Hour24_wthQuery == null) {
                cdj<DbHour24WthBean> queryBuilder = queryBuilder();
                // null is a placeholder value for the HOUR24WTHID condition; the caller's
                // hour24wthid is bound into parameter 0 below.
                queryBuilder.a(Properties.Hour24wthid.a(null));
                dbWeatherBean_Hour24_wthQuery = queryBuilder.a();
            }
        }
        // Takes b() of the cached query, binds hour24wthid at parameter 0 and returns the list
        // produced by c().
        cdi<DbHour24WthBean> query = dbWeatherBean_Hour24_wthQuery.b();
        query.c(0, hour24wthid);
        return query.c();
    }

}
