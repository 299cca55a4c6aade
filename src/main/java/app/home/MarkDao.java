/*
 * Declares insert-only Room access to the mark table, replacing rows on key conflict.
 */
package app.home;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;

@Dao
public interface MarkDao {

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	void insert(MarkEntity... datas);
}
