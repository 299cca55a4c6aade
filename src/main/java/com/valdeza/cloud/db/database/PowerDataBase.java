/*
 * Room database whose only DAO accessor returns the PowerCacheDao.
 */
package com.valdeza.cloud.db.database;

import androidx.room.RoomDatabase;

import app.home.PowerCacheDao;

public abstract class PowerDataBase extends RoomDatabase {
    public abstract PowerCacheDao getPowerCacheDao();
}
