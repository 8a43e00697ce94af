/*
 * Room entity for the TB_CRASH_REPORT table: each row holds one stored crash report with its hash,
 * a count and the report text. The ID is assigned by the database on insert.
 */
package data.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "TB_CRASH_REPORT")
public class CrashReportEntity {

    /**
     * With autoGenerate, a rowId left at 0 on insert makes SQLite assign the next ID.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "ID")
    private long rowId;

    @NonNull
    @ColumnInfo(name = "HASH")
    public String hash;

    /**
     * count is a primitive, so an entity whose count is never set stores 0.
     */
    @NonNull
    @ColumnInfo(name = "COUNT")
    public long count;

    @NonNull
    @ColumnInfo(name = "REPORT")
    public String reportContent;


    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    @NonNull
    public String getHash() {
        return hash;
    }

    public void setHash(@NonNull String hash) {
        this.hash = hash;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    @NonNull
    public String getReportContent() {
        return reportContent;
    }

    public void setReportContent(@NonNull String reportContent) {
        this.reportContent = reportContent;
    }

    @Override
    public String toString() {
        // The hash is printed under the label stacktraceHash, and the full report text is
        // included, so the output can be long.
        return "CrashReportEntity{" +
                "id=" + rowId +
                ", stacktraceHash='" + hash + '\'' +
                ", count=" + count +
                ", reportContent='" + reportContent + '\'' +
                '}';
    }
}
