/*
 * Room type converters. Date columns are stored as epoch milliseconds, and parameter maps are
 * stored as JSON text.
 */
package com.pax.vas.stackly.common.db;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.Map;

/**
 * Dates as ms since the epoch, parameter maps as JSON text.
 */
public class Converters {
    private static final Gson GSON = new Gson();

    @TypeConverter
    public static Long fromDate(Date date) {
        // A null date stays null, so the column can hold SQL NULL.
        return date == null ? null : date.getTime();
    }

    @TypeConverter
    public static Date toDate(Long time) {
        return time == null ? null : new Date(time);
    }

    @TypeConverter
    public static String fromMap(Map<String, String> map) {
        return map == null ? null : GSON.toJson(map);
    }

    @TypeConverter
    public static Map<String, String> toMap(String json) {
        // The TypeToken keeps the generic map type, so {"amount":"9.99"} comes back as a map of
        // strings. Gson gives null for null text.
        return GSON.fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
    }
}
