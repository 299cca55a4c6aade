package app.home;

import java.util.List;

/**
 * The abnormal table, with the same rows as the ignores table (see RecordDao).
 */
public interface AbnormalDao {
    List<IgnoreEntity> getAll();

    void insert(IgnoreEntity... records);
}
