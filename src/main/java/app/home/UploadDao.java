/*
 * Declares Room access to the upload table: replacing inserts, LIKE-based deletes by path, and a
 * full read.
 */
package app.home;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface UploadDao {

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	void insert(UploadEntity... datas);

	/**
	 * A null filePath matches no row, since LIKE NULL is never true.
	 */
	@Query("delete from upload where file_path like :filePath")
	void deleteByPath(String filePath);

	@Query("SELECT * FROM upload")
	List<UploadEntity> getAll();
}
