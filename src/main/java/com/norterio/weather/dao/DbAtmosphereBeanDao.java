/*
 * Maps DbAtmosphereBean objects (an id plus two float readings) to and from the DB_ATMOSPHERE_BEAN
 * SQLite table, as a ccd subclass keyed by Long. createTable and dropTable send DDL through cco.a.
 * bindValues writes an entity's fields into statement parameters 1 to 3, and readEntity reads them
 * back from a cursor starting at a caller-supplied offset. The parameter order, the column order
 * in createTable, the ordinals in Properties and the cursor offsets must stay aligned: id first,
 * humidity second, visibility third.
 */
package com.norterio.weather.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.home.ccd;
import app.home.ccj;
import app.home.cco;
import app.home.ccq;
import app.home.ccz;

import com.norterio.weather.domain.model.db.weather.DbAtmosphereBean;

public class DbAtmosphereBeanDao extends ccd<DbAtmosphereBean, Long> {

    /**
     * The same table name is written out again as a literal in createTable and dropTable, so a
     * rename has to change all three places.
     */
    public static final String TABLENAME = "DB_ATMOSPHERE_BEAN";

    public static class Properties{
        /**
         * The first ccj argument is the column position (0 for _id, 1 for HUMIDITY, 2 for
         * VISIBILITY) and matches the cursor offsets in readEntity; only Id passes true.
         */
        public final static ccj Id = new ccj(0, Long.class, "id", true, "_id");
        public final static ccj Humidity = new ccj(1, float.class, "humidity", false, "HUMIDITY");
        public final static ccj Visibility = new ccj(2, float.class, "visibility", false, "VISIBILITY");
    }


    public DbAtmosphereBeanDao(ccz config) {
        super(config);
    }
    
    public DbAtmosphereBeanDao(ccz config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(cco db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS
        // "DB_ATMOSPHERE_BEAN" (...), so it does not fail on a database that already has the
        // table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.a("CREATE TABLE " + constraint + "\"DB_ATMOSPHERE_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"HUMIDITY\" REAL NOT NULL ," + // 1: humidity
                "\"VISIBILITY\" REAL NOT NULL );"); // 2: visibility
    }

    /** Drops the underlying database table. */
    public static void dropTable(cco db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_ATMOSPHERE_BEAN\"";
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DbAtmosphereBean entity) {
        // Clearing first matters because a null id skips parameter 1; a reused statement would
        // otherwise keep the previous entity's id. An unbound parameter is NULL, which for an
        // INTEGER PRIMARY KEY lets SQLite assign a new rowid.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // SQLite parameters are 1-based, so humidity is bound at 2 even though it is column 1 in
        // createTable and offset+1 in readEntity.
        stmt.bindDouble(2, entity.getHumidity());
        stmt.bindDouble(3, entity.getVisibility());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(ccq stmt, DbAtmosphereBean entity) {
        // Same binding sequence as the SQLiteStatement overload, through ccq: d() clears, then
        // a(index, value) binds at the same 1-based positions.
        stmt.d();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }
        stmt.a(2, entity.getHumidity());
        stmt.a(3, entity.getVisibility());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the row, so the key is at offset+0; with
        // offset 3, column 3 is read.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DbAtmosphereBean readEntity(Cursor cursor, int offset) {
        DbAtmosphereBean entity = new DbAtmosphereBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getFloat(offset + 1), // humidity
            cursor.getFloat(offset + 2) // visibility
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbAtmosphereBean entity, int offset) {
        // Fills an existing instance in place; the float columns are read without a null check
        // because createTable declares them NOT NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHumidity(cursor.getFloat(offset + 1));
        entity.setVisibility(cursor.getFloat(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DbAtmosphereBean entity, long rowId) {
        // Stores the rowid produced by the insert on the entity, so a later getKey or hasKey sees
        // it.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DbAtmosphereBean entity) {
        // Accepts null and returns null, unlike hasKey, which calls getId directly and so needs a
        // non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(DbAtmosphereBean entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    
}
