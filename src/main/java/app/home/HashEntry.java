/*
 * Room entity for the "hash" table, keyed by path_hash; each column maps one to one onto a public
 * field.
 */
package app.home;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row per path hash: the content hash last computed for a file path.
 */
@Entity(tableName = "hash")
public class HashEntry {

    /**
     * Primary key, so one path_hash identifies at most one row; the tmp_ columns are plain
     * nullable text.
     */
    @PrimaryKey @NonNull @ColumnInfo(name = "path_hash")
    public String pathHash;

    @ColumnInfo(name = "file_hash")
    public String fileHash;

    @ColumnInfo(name = "file_path")
    public String filePath;

    @ColumnInfo(name = "tmp_1")
    public String tmp1;

    @ColumnInfo(name = "tmp_2")
    public String tmp2;

    @ColumnInfo(name = "tmp_3")
    public String tmp3;

    @ColumnInfo(name = "tmp_4")
    public String tmp4;

    @ColumnInfo(name = "tmp_5")
    public String tmp5;
}
