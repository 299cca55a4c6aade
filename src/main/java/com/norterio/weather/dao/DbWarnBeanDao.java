/*
 * Converts DbWarnBean objects to and from rows of DB_WARN_BEAN: an id, an int code, an hour range
 * and four optional text fields. createTable and dropTable send the DDL, bindValues fills 1-based
 * statement parameters from a bean, and readEntity builds or refreshes a bean from the cursor
 * columns that start at an offset. Each of the four strings is bound only when non-null and read
 * back through an isNull check, so null survives a round trip; the ints are NOT NULL and are read
 * directly. Keys are Long rowids, written back into the entity by updateKeyAfterInsert.
 */
package com.norterio.weather.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.home.ccd;
import app.home.ccj;
import app.home.cco;
import app.home.ccq;
import app.home.ccz;

import com.norterio.weather.domain.model.db.weather.DbWarnBean;

public class DbWarnBeanDao extends ccd<DbWarnBean, Long> {

    public static final String TABLENAME = "DB_WARN_BEAN";

    /**
     * Ordinals 0 to 7 match the column order of createTable and the cursor offsets; the
     * String-typed entries are the nullable TEXT columns.
     */
    public static class Properties{
        public final static ccj Id = new ccj(0, Long.class, "id", true, "_id");
        public final static ccj Code = new ccj(1, int.class, "code", false, "CODE");
        public final static ccj Title = new ccj(2, String.class, "title", false, "TITLE");
        public final static ccj Desc = new ccj(3, String.class, "desc", false, "DESC");
        public final static ccj StartHour = new ccj(4, int.class, "startHour", false, "START_HOUR");
        public final static ccj EndHour = new ccj(5, int.class, "endHour", false, "END_HOUR");
        public final static ccj IconUrl = new ccj(6, String.class, "iconUrl", false, "ICON_URL");
        public final static ccj BgUrl = new ccj(7, String.class, "bgUrl", false, "BG_URL");
    }


    public DbWarnBeanDao(ccz config) {
        super(config);
    }
    
    public DbWarnBeanDao(ccz config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(cco db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DESC is quoted like every identifier here, which matters because DESC is also an SQL
        // keyword.
        db.a("CREATE TABLE " + constraint + "\"DB_WARN_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CODE\" INTEGER NOT NULL ," + // 1: code
                "\"TITLE\" TEXT," + // 2: title
                "\"DESC\" TEXT," + // 3: desc
                "\"START_HOUR\" INTEGER NOT NULL ," + // 4: startHour
                "\"END_HOUR\" INTEGER NOT NULL ," + // 5: endHour
                "\"ICON_URL\" TEXT," + // 6: iconUrl
                "\"BG_URL\" TEXT);"); // 7: bgUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(cco db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_WARN_BEAN\"";
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DbWarnBean entity) {
        // The id and all four strings can each be skipped, so clearing is what makes a skipped
        // parameter NULL instead of whatever the last bound entity left there.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // code is column 1 and is bound at parameter 2; each later field is likewise one past its
        // column index.
        stmt.bindLong(2, entity.getCode());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(4, desc);
        }
        // startHour and endHour are bound as longs with no check of their order or range.
        stmt.bindLong(5, entity.getStartHour());
        stmt.bindLong(6, entity.getEndHour());
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(7, iconUrl);
        }
 
        // bgUrl is the last column, index 7, so it goes to parameter 8.
        String bgUrl = entity.getBgUrl();
        if (bgUrl != null) {
            stmt.bindString(8, bgUrl);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(ccq stmt, DbWarnBean entity) {
        // Same field-to-index mapping and null skipping as the SQLiteStatement overload, through
        // ccq's d() and a(index, value).
        stmt.d();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }
        stmt.a(2, entity.getCode());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.a(3, title);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.a(4, desc);
        }
        stmt.a(5, entity.getStartHour());
        stmt.a(6, entity.getEndHour());
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.a(7, iconUrl);
        }
 
        String bgUrl = entity.getBgUrl();
        if (bgUrl != null) {
            stmt.a(8, bgUrl);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DbWarnBean readEntity(Cursor cursor, int offset) {
        // Each isNull check maps a stored NULL back to a null String; a row saved without an
        // iconUrl yields a bean whose iconUrl is null, not an empty string.
        DbWarnBean entity = new DbWarnBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // code
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // desc
            cursor.getInt(offset + 4), // startHour
            cursor.getInt(offset + 5), // endHour
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // iconUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // bgUrl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbWarnBean entity, int offset) {
        // Updates every field of the given bean from the row at offset, so a nullable string is
        // reset to null when the row has none.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCode(cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDesc(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStartHour(cursor.getInt(offset + 4));
        entity.setEndHour(cursor.getInt(offset + 5));
        entity.setIconUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBgUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DbWarnBean entity, long rowId) {
        // The rowid becomes the entity's id, so hasKey returns true for the bean afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DbWarnBean entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(DbWarnBean entity) {
        // Dereferences the entity, so the argument must not be null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    
}
