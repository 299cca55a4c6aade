package app.home;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.List;

@Dao
public interface CacheDao {

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	void insert(CacheEntry... cacheEntry);

	/**
	 * Deletes the rows whose id is one of the given ids.
	 */
	@Query("delete from cache where id in (:ids)")
	void deleteByIds(String[] ids);

	/**
	 * Runs the caller's SQL; only the selected columns are filled in the entries.
	 */
	@RawQuery
	List<CacheEntry> query(SupportSQLiteQuery query);
}
