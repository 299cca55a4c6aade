/*
 * Declares reading every IgnoreEntity and inserting any number at once.
 */
package app.home;

import java.util.List;

public interface RecordDao {
    List<IgnoreEntity> getAll();

    void insert(IgnoreEntity... records);
}
