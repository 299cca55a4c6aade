package app.home;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Row of power_cache: the power class of one package and when it was fetched (seconds).
 */
@Entity(tableName = "power_cache")
public class PowerCacheItem {

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "pkg")
    public String pkg = "";

    @ColumnInfo(name = "type")
    public int type;

    @ColumnInfo(name = "last_update_time")
    public long lastUpdateTime;
}
