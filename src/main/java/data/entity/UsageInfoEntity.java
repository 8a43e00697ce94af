/*
 * Room entity for the TB_USAGE_INFO table: each row holds a time, a number of starts, a duration
 * of use and the app version name and code. Every field except rowId is boxed and marked @NonNull,
 * so Room creates NOT NULL columns and an insert with any of them unset fails. versionCode is an
 * Integer here but a Long in StartupInfoEntity, so a value moved between the two needs a
 * conversion.
 */
package data.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * 用户使用信息
 * table_name = TB_USAGE_INFO
 */
@Entity(tableName = "TB_USAGE_INFO")
public class UsageInfoEntity {

    /**
     * A rowId left at 0 on insert lets SQLite assign the next ID.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "ID")
    private long rowId;

    /**
     * Room has no built-in column type for Date, so a TypeConverter must map it to a storable
     * value.
     */
    @ColumnInfo(name = "TIME")
    @NonNull
    private Date time;

    @ColumnInfo(name = "NUMBER_OF_STARTS")
    @NonNull
    private Integer numberOfStarts;

    @ColumnInfo(name = "DURATION_OF_USE")
    @NonNull
    private Long durationOfUse;

    @ColumnInfo(name = "VERSION_NAME")
    @NonNull
    private String versionName;

    @ColumnInfo(name = "VERSION_CODE")
    @NonNull
    private Integer versionCode;

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    @NonNull
    public Date getTime() {
        return time;
    }

    public void setTime(@NonNull Date time) {
        this.time = time;
    }

    @NonNull
    public Integer getNumberOfStarts() {
        return numberOfStarts;
    }

    public void setNumberOfStarts(@NonNull Integer numberOfStarts) {
        this.numberOfStarts = numberOfStarts;
    }

    @NonNull
    public Long getDurationOfUse() {
        return durationOfUse;
    }

    public void setDurationOfUse(@NonNull Long durationOfUse) {
        this.durationOfUse = durationOfUse;
    }

    @NonNull
    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(@NonNull String versionName) {
        this.versionName = versionName;
    }

    @NonNull
    public Integer getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(@NonNull Integer versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * rowId is not printed, only the stored values.
     */
    @Override
    public String toString() {
        return "UsageInfoEntity{" +
                "time=" + time +
                ", numberOfStarts=" + numberOfStarts +
                ", durationOfUse=" + durationOfUse +
                ", versionName='" + versionName + '\'' +
                ", versionCode=" + versionCode +
                '}';
    }
}
