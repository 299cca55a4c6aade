/*
 * Hands a batch of power cache rows to the database's power cache DAO in one insertAll call; a
 * null or empty batch returns without touching the database.
 */
package app.home;

import com.valdeza.cloud.db.database.PowerDataBase;

import java.util.List;

/**
 * Writes fetched power classes into the power cache.
 */
public class PowerCacheStore {

    private final PowerDataBase database;

    public PowerCacheStore(PowerDataBase database) {
        this.database = database;
    }

    public void saveAll(List<PowerCacheItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        database.getPowerCacheDao().insertAll(items);
    }
}
