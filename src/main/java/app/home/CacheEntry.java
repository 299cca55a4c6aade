/*
 * Room maps each public field to the snake_case column named in its ColumnInfo. CacheDao inserts
 * these rows with REPLACE and reads them back through raw SQL, so queries must use the column
 * names, not the field names.
 */
package app.home;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Rows of the cache table: one scanned app or file with the verdict the engine gave it. Same
 * columns as IgnoreEntity; id 0 lets the insert assign the next id.
 */
@Entity(tableName = "cache")
public class CacheEntry {

	/**
	 * Room calls this no-argument constructor when it builds an entry from a query row, then
	 * assigns the columns to the fields.
	 */
	public CacheEntry() {
	}

	/**
	 * With CacheDao's REPLACE insert, an entry whose id is already in the table overwrites that
	 * row instead of adding a new one.
	 */
	@PrimaryKey(autoGenerate = true)
	public int id;

	/**
	 * A raw query that leaves a column out of its select leaves that field at the Java default,
	 * null or 0.
	 */
	@ColumnInfo(name = "package_file_tag")
	public String packageFileTag;

	@ColumnInfo(name = "file_hash")
	public String fileHash;

	@ColumnInfo(name = "file_type")
	public String fileType;

	@ColumnInfo(name = "file_path")
	public String filePath;

	@ColumnInfo(name = "file_size")
	public long fileSize;

	@ColumnInfo(name = "package_name")
	public String packageName;

	@ColumnInfo(name = "package_signature")
	public String packageSignature;

	@ColumnInfo(name = "permission")
	public String permission;

	@ColumnInfo(name = "sample_name")
	public String sampleName;

	@ColumnInfo(name = "version_code")
	public int versionCode;

	@ColumnInfo(name = "version_name")
	public String versionName;

	@ColumnInfo(name = "system_app")
	public int systemApp;

	@ColumnInfo(name = "installed")
	public int installed;

	@ColumnInfo(name = "install_time")
	public long installTime;

	@ColumnInfo(name = "update_time")
	public long updateTime;

	@ColumnInfo(name = "virus_name")
	public String virusName;

	@ColumnInfo(name = "danger_level")
	public int dangerLevel;

	@ColumnInfo(name = "virus_desc")
	public String virusDesc;

	@ColumnInfo(name = "language")
	public String language;

	@ColumnInfo(name = "virus_act")
	public String virusAct;

	@ColumnInfo(name = "engine")
	public String engine;

	@ColumnInfo(name = "status")
	public int status;

	@ColumnInfo(name = "show_priority")
	public int showPriority;

	@ColumnInfo(name = "virus_marked_error")
	public int virusMarkedError;

	@ColumnInfo(name = "virus_handled")
	public int virusHandled;

	@ColumnInfo(name = "virus_db_version")
	public String virusDbVersion;

	@ColumnInfo(name = "virus_engine_version")
	public String virusEngineVersion;

	@ColumnInfo(name = "virus_scan_time")
	public long virusScanTime;

	@ColumnInfo(name = "en_desc")
	public String enDesc;

	@ColumnInfo(name = "cn_desc")
	public String cnDesc;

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
