/*
 * Maps DbWindBean objects to and from rows of DB_WIND_BEAN. Its four columns (_id, SPEED,
 * DIRECTION, CARDINAL) have Properties positions 0 to 3, bind indexes 1 to 4 and cursor offsets
 * offset + 0 to offset + 3. createTable and dropTable issue the DDL, the bindValues overloads
 * write a bean into a statement, and readKey and the readEntity overloads rebuild it from a
 * cursor. Unlike DbWeatherResultBeanDao, it keeps no session and does no joined loading.
 */
package com.norterio.weather.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.home.ccd;
import app.home.ccj;
import app.home.cco;
import app.home.ccq;
import app.home.ccz;

import com.norterio.weather.domain.model.db.weather.DbWindBean;

/**
 * DAO for table "DB_WIND_BEAN".
 */
public class DbWindBeanDao extends ccd<DbWindBean, Long> {

    public static final String TABLENAME = "DB_WIND_BEAN";

    /**
     * Properties of entity DbWindBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The position here is the cursor offset and is one less than the bind index. For example,
         * Cardinal is read at offset + 3 and bound at parameter 4.
         */
        public final static ccj Id = new ccj(0, Long.class, "id", true, "_id");
        public final static ccj Speed = new ccj(1, int.class, "speed", false, "SPEED");
        public final static ccj Direction = new ccj(2, int.class, "direction", false, "DIRECTION");
        public final static ccj Cardinal = new ccj(3, String.class, "cardinal", false, "CARDINAL");
    }


    public DbWindBeanDao(ccz config) {
        super(config);
    }

    /**
     * The session is passed only to the superclass, and this class keeps no copy of it.
     */
    public DbWindBeanDao(ccz config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(cco db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may reuse the id of a
        // deleted row. SPEED and DIRECTION are NOT NULL because they come from int fields that are
        // always bound.
        db.a("CREATE TABLE " + constraint + "\"DB_WIND_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SPEED\" INTEGER NOT NULL ," + // 1: speed
                "\"DIRECTION\" INTEGER NOT NULL ," + // 2: direction
                "\"CARDINAL\" TEXT);"); // 3: cardinal
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(cco db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_WIND_BEAN\"";
        db.a(sql);
    }

    /**
     * Uses the same parameter indexes as the SQLiteStatement overload below, so the two must
     * change together.
     */
    @Override
    protected final void bindValues(ccq stmt, DbWindBean entity) {
        stmt.d();

        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }
        stmt.a(2, entity.getSpeed());
        stmt.a(3, entity.getDirection());

        String cardinal = entity.getCardinal();
        if (cardinal != null) {
            stmt.a(4, cardinal);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DbWindBean entity) {
        // Clearing first makes a null id or cardinal bind as NULL, instead of keeping a value left
        // from a previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSpeed());
        stmt.bindLong(3, entity.getDirection());

        String cardinal = entity.getCardinal();
        if (cardinal != null) {
            stmt.bindString(4, cardinal);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public DbWindBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the Properties order, and only id and cardinal can come back null.
        DbWindBean entity = new DbWindBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // speed
                cursor.getInt(offset + 2), // direction
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // cardinal
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, DbWindBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSpeed(cursor.getInt(offset + 1));
        entity.setDirection(cursor.getInt(offset + 2));
        entity.setCardinal(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(DbWindBean entity, long rowId) {
        // Stores the rowid SQLite assigned, so an entity inserted with a null id has its key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DbWindBean entity) {
        if (entity != null) {
            return entity.getId();
        }
        else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbWindBean entity) {
        // Needs a non-null entity, and getKey is the form that tolerates null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
