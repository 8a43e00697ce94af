/*
 * Room entity for the TB_STARTUP_INFO table: each row records one app start with an alias, the
 * start time and the app version name and code. The boxed fields are marked @NonNull, so Room
 * makes their columns NOT NULL; inserting an entity with alias, startTime, versionName or
 * versionCode left null fails with a constraint error.
 */
package data.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "TB_STARTUP_INFO")
public class StartupInfoEntity {

    /**
     * A rowId left at 0 on insert lets SQLite generate the ID.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "ID")
    private long rowId;

    @ColumnInfo(name = "ALIAS")
    @NonNull
    private String alias;

    /**
     * startTime is a boxed Long, so unlike a primitive it is null until it is set.
     */
    @ColumnInfo(name = "START_TIME")
    @NonNull
    private Long startTime;

    @ColumnInfo(name = "VERSION_NAME")
    @NonNull
    private String versionName;

    @ColumnInfo(name = "VERSION_CODE")
    @NonNull
    private Long versionCode;

    @NonNull
    public String getAlias() {
        return alias;
    }

    public void setAlias(@NonNull String alias) {
        this.alias = alias;
    }

    @NonNull
    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(@NonNull Long startTime) {
        this.startTime = startTime;
    }

    @NonNull
    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(@NonNull String versionName) {
        this.versionName = versionName;
    }

    @NonNull
    public Long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(@NonNull Long versionCode) {
        this.versionCode = versionCode;
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }


    /**
     * rowId is left out, so two rows with equal fields print the same.
     */
    @Override
    public String toString() {
        return "StartupInfoEntity{" +
                "alias='" + alias + '\'' +
                ", startTime=" + startTime +
                ", versionName='" + versionName + '\'' +
                ", versionCode=" + versionCode +
                '}';
    }
}
