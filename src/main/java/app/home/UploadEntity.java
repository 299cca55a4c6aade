/*
 * Defines one row of the upload table, keyed by file path. It holds the package, hash, name,
 * upload type, retry count and last retry time, plus five spare text columns.
 */
package app.home;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "upload")
public class UploadEntity {
	// 文件路径
	@PrimaryKey @NonNull @ColumnInfo(name = "file_path")
	public String filePath;

	@ColumnInfo(name = "package_name")
	public String packageName;

	@ColumnInfo(name = "file_hash")
	public String fileHash;

	@ColumnInfo(name = "upload_type")
	public int uploadType;

	@ColumnInfo(name = "file_name")
	public String fileName;

	/**
	 * retryTimes is an int and lastRetryTime a long. Both default to 0 on a new entity and are
	 * stored as SQL integers.
	 */
	@ColumnInfo(name = "retry_times")
	public int retryTimes;

	@ColumnInfo(name = "last_retry_time")
	public long lastRetryTime;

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
