package app.home;

import android.content.Context;

/**
 * The cache rule database file read by PathInfoDbLoader (tables pathinfo, pkg, pathdata, dirmd5,
 * query_abbrev), kept in the app's databases dir once it has been delivered.
 */
public class CacheDbConfig {

    public static final String DB_NAME = "cache_rules.db";

    public static CacheDbConfig instance = new CacheDbConfig();

    /**
     * The file name, or null while no rule database is there.
     */
    public String getDbName(Context context) {
        return context.getDatabasePath(DB_NAME).exists() ? DB_NAME : null;
    }
}
