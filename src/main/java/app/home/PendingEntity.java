/*
 * Defines one row of the pending table, one per file path, with task details and five spare text
 * columns.
 */
package app.home;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * file_path is the primary key, so a replacing insert for a path that is already pending
 * overwrites that row instead of adding a second one. visible is stored as an int, not a boolean.
 */
@Entity(tableName = "pending")
public class PendingEntity {
	// ={ 文件路径 }
	@PrimaryKey @NonNull @ColumnInfo(name = "file_path")
	public String filePath;
	// ={ 后缀 }
	@ColumnInfo(name = "suffix")
	public String suffix;
	// ={ 任务类型 }
	@ColumnInfo(name = "task_type")
	public int taskType;
	// ={ 任务来源 }
	@ColumnInfo(name = "task_event")
	public int taskEvent;
	// ={ 任务开始时间 }
	@ColumnInfo(name = "start_time")
	public long startTime;
	// ={ 是否可见 }
	@ColumnInfo(name = "visible")
	public int visible;

	// ={ 自定义字段 }
	@ColumnInfo(name = "tmp_1")
	public String tmp1;
	// ={ 自定义字段 }
	@ColumnInfo(name = "tmp_2")
	public String tmp2;
	// ={ 自定义字段 }
	@ColumnInfo(name = "tmp_3")
	public String tmp3;
	// ={ 自定义字段 }
	@ColumnInfo(name = "tmp_4")
	public String tmp4;
	// ={ 自定义字段 }
	@ColumnInfo(name = "tmp_5")
	public String tmp5;
}
