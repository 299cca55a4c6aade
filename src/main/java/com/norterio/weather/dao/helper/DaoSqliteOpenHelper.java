/*
 * Opens the weather database and, when the schema version goes up, hands all eight weather table
 * DAO classes to DaoUpdateHelper.migrate so that each table is carried over to the new schema.
 */
package com.norterio.weather.dao.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norterio.weather.dao.DaoMaster;
import com.norterio.weather.dao.DbAstronomyBeanDao;
import com.norterio.weather.dao.DbAtmosphereBeanDao;
import com.norterio.weather.dao.DbForecastBeanDao;
import com.norterio.weather.dao.DbHour24WthBeanDao;
import com.norterio.weather.dao.DbWarnBeanDao;
import com.norterio.weather.dao.DbWeatherBeanDao;
import com.norterio.weather.dao.DbWeatherResultBeanDao;
import com.norterio.weather.dao.DbWindBeanDao;

public class DaoSqliteOpenHelper extends DaoMaster.OpenHelper {

    public DaoSqliteOpenHelper(Context context, String name) {
        super(context, name);
    }

    /**
     * The three-argument form is the one DaoHelper.initDao uses, passing a null cursor factory.
     */
    public DaoSqliteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Migration runs only on a real version increase; a call with equal versions changes
        // nothing. A DAO whose table changes must be in this list, or its table is not migrated.
        if (oldVersion < newVersion) {
            // 修改后的 DAO 添加到这里即可
            DaoUpdateHelper.migrate(db, DbAstronomyBeanDao.class,
                    DbAtmosphereBeanDao.class,
                    DbForecastBeanDao.class,
                    DbHour24WthBeanDao.class,
                    DbWarnBeanDao.class,
                    DbWeatherBeanDao.class,
                    DbWeatherResultBeanDao.class,
                    DbWindBeanDao.class
            );

        }
    }
}
