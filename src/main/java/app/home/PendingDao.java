/*
 * Declares Room access to the pending table: replacing inserts, pattern deletes by path, and a
 * full read.
 */
package app.home;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface PendingDao {

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	void insert(PendingEntity... datas);

	/**
	 * LIKE treats % and _ as wildcards, so an argument such as "/data/%" removes every row under
	 * that prefix.
	 */
	@Query("delete from pending where file_path like :filePath")
	void deleteByPath(String filePath);

	@Query("SELECT * FROM pending")
	List<PendingEntity> getAll();
}
