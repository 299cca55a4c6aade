/*
 * Room access to the power_cache table: a bulk insert that overwrites rows with a clashing key,
 * and a read of every row.
 */
package app.home;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface PowerCacheDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<PowerCacheItem> items);

    @Query("SELECT * FROM power_cache")
    List<PowerCacheItem> getAll();
}
