/*
 * Room entity for the TB_EVENT_INFO table: each row is one recorded event with its id, its time
 * and a map of string parameters.
 */
package data.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

import java.util.Map;

/**
 * The composite key means two rows with the same event id and the same event time cannot both be
 * stored.
 */
@Entity(tableName = "TB_EVENT_INFO", primaryKeys = {"EVENT_ID", "EVENT_TIME"})
public class EventInfoEntity {

    @ColumnInfo(name = "EVENT_ID")
    @NonNull
    private String eventId;

    @NonNull
    @ColumnInfo(name = "EVENT_TIME")
    private long eventTime;

    // Room cannot store a Map directly, so a TypeConverter must turn it into a storable column
    // type.
    @ColumnInfo(name = "PARAM")
    private Map<String, String> param;


    @NonNull
    public String getEventId() {
        return eventId;
    }

    public void setEventId(@NonNull String eventId) {
        this.eventId = eventId;
    }

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public Map<String, String> getParam() {
        return param;
    }

    public void setParam(Map<String, String> param) {
        this.param = param;
    }

    @Override
    public String toString() {
        return "EventInfoEntity{" +
                "eventId='" + eventId + '\'' +
                ", eventTime=" + eventTime +
                ", param=" + param +
                '}';
    }
}
