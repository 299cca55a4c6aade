/*
 * Maps DbWeatherResultBean objects to and from rows of the DB_WEATHER_RESULT_BEAN table.
 * createTable and dropTable issue the DDL, the two bindValues overloads write an entity's fields
 * into statement parameters 1 to 15, and the readEntity overloads rebuild it from cursor columns
 * at a given offset. The column positions in Properties, the CREATE TABLE order, the bind indexes
 * and the cursor offsets must all agree, with each bind index equal to the column position plus
 * one. Deep loading joins each row to DB_WEATHER_BEAN through WEATHERID and attaches the joined
 * DbWeatherBean. It relies on the DaoSession given to the two-argument constructor, which
 * attachEntity also stores in each attached entity.
 */
package com.norterio.weather.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.home.ccd;
import app.home.ccj;
import app.home.cco;
import app.home.ccq;
import app.home.ccz;
import app.home.cdc;

import com.norterio.weather.domain.model.db.weather.DbWeatherBean;
import com.norterio.weather.domain.model.db.weather.DbWeatherResultBean;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table "DB_WEATHER_RESULT_BEAN".
 */
public class DbWeatherResultBeanDao extends ccd<DbWeatherResultBean, Long> {

    /**
     * The DDL strings below hard-code this same name in quotes, so renaming the table means
     * changing all of them.
     */
    public static final String TABLENAME = "DB_WEATHER_RESULT_BEAN";

    /**
     * Properties of entity DbWeatherResultBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Column position n here is read at cursor offset + n and bound at parameter n + 1. For
         * example, Weatherid is position 11, is read at offset + 11 and is bound at parameter 12.
         */
        public final static ccj Id = new ccj(0, Long.class, "id", true, "_id");
        /**
         * The primitive types (long, int) match the NOT NULL columns in createTable, while the
         * Long and String types match the nullable ones.
         */
        public final static ccj CityId = new ccj(1, long.class, "cityId", false, "CITY_ID");
        public final static ccj Pubdate = new ccj(2, String.class, "pubdate", false, "PUBDATE");
        public final static ccj TimeOut = new ccj(3, String.class, "timeOut", false, "TIME_OUT");
        public final static ccj NextTime = new ccj(4, String.class, "nextTime", false, "NEXT_TIME");
        public final static ccj City = new ccj(5, String.class, "city", false, "CITY");
        public final static ccj Town = new ccj(6, String.class, "town", false, "TOWN");
        public final static ccj State = new ccj(7, String.class, "state", false, "STATE");
        public final static ccj Country = new ccj(8, String.class, "country", false, "COUNTRY");
        public final static ccj Region = new ccj(9, String.class, "region", false, "REGION");
        public final static ccj ShowSource = new ccj(10, int.class, "showSource", false, "SHOW_SOURCE");
        public final static ccj Weatherid = new ccj(11, long.class, "weatherid", false, "WEATHERID");
        public final static ccj Cncode = new ccj(12, String.class, "cncode", false, "CNCODE");
        public final static ccj CurrentTime = new ccj(13, String.class, "currentTime", false, "CURRENT_TIME");
        public final static ccj Utc = new ccj(14, String.class, "utc", false, "UTC");
    }

    /**
     * Only the two-argument constructor sets this. getSelectDeep, loadCurrentDeep and attachEntity
     * all use it, so deep loading needs that constructor.
     */
    private DaoSession daoSession;


    public DbWeatherResultBeanDao(ccz config) {
        super(config);
    }

    public DbWeatherResultBeanDao(ccz config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(cco db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // on an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Because of AUTOINCREMENT on _id, SQLite never reuses the id of a deleted row. CITY_ID,
        // SHOW_SOURCE and WEATHERID are NOT NULL because their fields are primitives and are
        // always bound.
        db.a("CREATE TABLE " + constraint + "\"DB_WEATHER_RESULT_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CITY_ID\" INTEGER NOT NULL ," + // 1: cityId
                "\"PUBDATE\" TEXT," + // 2: pubdate
                "\"TIME_OUT\" TEXT," + // 3: timeOut
                "\"NEXT_TIME\" TEXT," + // 4: nextTime
                "\"CITY\" TEXT," + // 5: city
                "\"TOWN\" TEXT," + // 6: town
                "\"STATE\" TEXT," + // 7: state
                "\"COUNTRY\" TEXT," + // 8: country
                "\"REGION\" TEXT," + // 9: region
                "\"SHOW_SOURCE\" INTEGER NOT NULL ," + // 10: showSource
                "\"WEATHERID\" INTEGER NOT NULL ," + // 11: weatherid
                "\"CNCODE\" TEXT," + // 12: cncode
                "\"CURRENT_TIME\" TEXT," + // 13: currentTime
                "\"UTC\" TEXT);"); // 14: utc
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(cco db, boolean ifExists) {
        // When ifExists is false, dropping a table that does not exist makes the statement fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_WEATHER_RESULT_BEAN\"";
        db.a(sql);
    }

    /**
     * This overload mirrors the SQLiteStatement overload below call for call, with the same
     * parameter indexes, so a field added to one must be added to the other.
     */
    @Override
    protected final void bindValues(ccq stmt, DbWeatherResultBean entity) {
        stmt.d();

        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }
        stmt.a(2, entity.getCityId());

        String pubdate = entity.getPubdate();
        if (pubdate != null) {
            stmt.a(3, pubdate);
        }

        String timeOut = entity.getTimeOut();
        if (timeOut != null) {
            stmt.a(4, timeOut);
        }

        String nextTime = entity.getNextTime();
        if (nextTime != null) {
            stmt.a(5, nextTime);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.a(6, city);
        }

        String town = entity.getTown();
        if (town != null) {
            stmt.a(7, town);
        }

        String state = entity.getState();
        if (state != null) {
            stmt.a(8, state);
        }

        String country = entity.getCountry();
        if (country != null) {
            stmt.a(9, country);
        }

        String region = entity.getRegion();
        if (region != null) {
            stmt.a(10, region);
        }
        stmt.a(11, entity.getShowSource());
        stmt.a(12, entity.getWeatherid());

        String cncode = entity.getCncode();
        if (cncode != null) {
            stmt.a(13, cncode);
        }

        String currentTime = entity.getCurrentTime();
        if (currentTime != null) {
            stmt.a(14, currentTime);
        }

        String utc = entity.getUtc();
        if (utc != null) {
            stmt.a(15, utc);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DbWeatherResultBean entity) {
        // Clearing first makes each skipped null field bind as SQL NULL, instead of keeping a
        // value left from the previous entity when the compiled statement is reused.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL, so SQLite assigns the next rowid, and
        // updateKeyAfterInsert then writes that rowid back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive getters are bound without a null check, which matches the NOT NULL columns.
        stmt.bindLong(2, entity.getCityId());

        String pubdate = entity.getPubdate();
        if (pubdate != null) {
            stmt.bindString(3, pubdate);
        }

        String timeOut = entity.getTimeOut();
        if (timeOut != null) {
            stmt.bindString(4, timeOut);
        }

        String nextTime = entity.getNextTime();
        if (nextTime != null) {
            stmt.bindString(5, nextTime);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(6, city);
        }

        String town = entity.getTown();
        if (town != null) {
            stmt.bindString(7, town);
        }

        String state = entity.getState();
        if (state != null) {
            stmt.bindString(8, state);
        }

        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(9, country);
        }

        String region = entity.getRegion();
        if (region != null) {
            stmt.bindString(10, region);
        }
        // showSource is an int widened by bindLong, and readEntity reads it back with getInt.
        stmt.bindLong(11, entity.getShowSource());
        stmt.bindLong(12, entity.getWeatherid());

        String cncode = entity.getCncode();
        if (cncode != null) {
            stmt.bindString(13, cncode);
        }

        String currentTime = entity.getCurrentTime();
        if (currentTime != null) {
            stmt.bindString(14, currentTime);
        }

        String utc = entity.getUtc();
        if (utc != null) {
            stmt.bindString(15, utc);
        }
    }

    @Override
    protected final void attachEntity(DbWeatherResultBean entity) {
        // After the superclass attach, the entity stores this DAO's session. With the one-argument
        // constructor the stored value is null.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the block starting at offset, which is _id, and a NULL
        // there yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public DbWeatherResultBean readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the Properties order exactly. NOT NULL columns are read
        // without isNull checks, and nullable ones turn SQL NULL into Java null.
        DbWeatherResultBean entity = new DbWeatherResultBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // cityId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pubdate
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // timeOut
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nextTime
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // city
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // town
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // state
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // country
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // region
                cursor.getInt(offset + 10), // showSource
                cursor.getLong(offset + 11), // weatherid
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // cncode
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // currentTime
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // utc
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, DbWeatherResultBean entity, int offset) {
        // Overwrites every column-backed field of an existing instance, using the same layout as
        // the constructor form, and leaves weather untouched.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCityId(cursor.getLong(offset + 1));
        entity.setPubdate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTimeOut(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNextTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCity(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTown(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setState(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCountry(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRegion(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setShowSource(cursor.getInt(offset + 10));
        entity.setWeatherid(cursor.getLong(offset + 11));
        entity.setCncode(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCurrentTime(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUtc(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    @Override
    protected final Long updateKeyAfterInsert(DbWeatherResultBean entity, long rowId) {
        // rowId is the id SQLite assigned on insert, and storing it gives the entity its key for
        // later updates and deletes.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DbWeatherResultBean entity) {
        // This accepts a null entity, unlike hasKey, which calls getId directly.
        if (entity != null) {
            return entity.getId();
        }
        else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbWeatherResultBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * getSelectDeep builds this once and reuses it for every deep query on this DAO.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        // Built lazily on the first call, which reads DbWeatherBeanDao's columns through
        // daoSession, so daoSession must be set by then.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // This table's columns come first under alias T, so they occupy cursor indexes from 0,
            // and the T0 columns follow them.
            cdc.a(builder, "T", getAllColumns());
            builder.append(',');
            cdc.a(builder, "T0", daoSession.getDbWeatherBeanDao().getAllColumns());
            builder.append(" FROM DB_WEATHER_RESULT_BEAN T");

            // The LEFT JOIN keeps result rows whose WEATHERID matches no DB_WEATHER_BEAN _id, and
            // their T0 columns come back NULL.
            builder.append(" LEFT JOIN DB_WEATHER_BEAN T0 ON T.\"WEATHERID\"=T0.\"_id\"");

            // The trailing space lets callers append a WHERE or other clause directly, as loadDeep
            // and queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected DbWeatherResultBean loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads this table's columns starting at cursor index 0, which matches the T columns
        // placed first by getSelectDeep.
        DbWeatherResultBean entity = loadCurrent(cursor, 0, lock);
        // The joined T0 columns start right after this table's columns. With the 15 columns listed
        // in Properties, the weather block begins at index 15.
        int offset = getAllColumns().length;

        DbWeatherBean weather = loadCurrentOther(daoSession.getDbWeatherBeanDao(), cursor, offset);
        // When nothing is loaded for the joined block, weather keeps whatever value the entity
        // already had.
        if (weather != null) {
            entity.setWeather(weather);
        }

        return entity;
    }

    public DbWeatherResultBean loadDeep(Long key) {
        // Loading by key here needs a single-column primary key.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        cdc.b(builder, "T", getPkColumns());
        String sql = builder.toString();

        // The key is sent as its decimal string (42 becomes "42") and is the only selection
        // argument.
        String[] keyArray = new String[]{key.toString()};
        Cursor cursor = db.a(sql, keyArray);

        try {
            // No row means there is no entity with that key. A second row means the key matched
            // more than once, and the exception reports the total row count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            }
            else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // This single-row path passes lock as true, while loadAllDeepFromCursor passes false
            // for each row.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Runs on every exit, including the null return and the thrown exception.
            cursor.close();
        }
    }

    /**
     * Reads all available rows from the given cursor and returns a list of new DbWeatherResultBean objects.
     */
    public List<DbWeatherResultBean> loadAllDeepFromCursor(Cursor cursor) {
        // The list is presized to the row count. An empty cursor returns an empty list and never
        // touches identityScope.
        int count = cursor.getCount();
        List<DbWeatherResultBean> list = new ArrayList<DbWeatherResultBean>(count);

        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                identityScope.b();
                identityScope.a(count);
            }

            // The identity scope is released even when loading a row fails
            try {
                do {
                    // Each row goes through loadCurrentDeep, so every entity gets its joined
                    // weather whenever one is loaded.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.c();
                }
            }
        }
        return list;
    }

    protected List<DbWeatherResultBean> loadDeepAllAndCloseCursor(Cursor cursor) {
        // Closes the cursor whether loading succeeds or throws, so callers must not use it
        // afterwards.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * A raw-style query where you can pass any WHERE clause and arguments.
     */
    public List<DbWeatherResultBean> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the deep SELECT, so it must supply the WHERE keyword
        // and use the T and T0 aliases. For example, "WHERE T.CITY_ID=?" takes one selection
        // argument.
        Cursor cursor = db.a(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
