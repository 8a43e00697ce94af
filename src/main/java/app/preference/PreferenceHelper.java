/*
 * Keeps the SDK's small settings in one SharedPreferences file. Every getter and setter opens that
 * file by its current name. Objects are stored as Gson JSON strings under a key. setSpFileName
 * changes the file that all later calls use; values already written to the earlier file stay
 * there.
 */
package app.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import static app.config.StacklyConfig.ERROR_REPORT_CONFIG_FILE;

/**
 * The SDK's stored values, in the SharedPreferences file that set-up names.
 */
public final class PreferenceHelper {
    private static final Gson GSON = new Gson();

    /**
     * Volatile, so a name set on one thread is seen by reads on any other thread.
     */
    private static volatile String spFileName = ERROR_REPORT_CONFIG_FILE;

    private PreferenceHelper() {
    }

    public static void setSpFileName(String fileName) {
        spFileName = fileName;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
    }

    public static void putLong(Context context, String key, long value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // get right after a put already sees the new value.
        preferences(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return preferences(context).getLong(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static void putObject(Context context, String key, Object value) {
        putString(context, key, GSON.toJson(value));
    }

    /**
     * A missing key gives defaultValue. A stored string is parsed as the given class, so the type
     * must match what putObject wrote.
     */
    public static <T> T getObject(Context context, String key, Class<T> type, T defaultValue) {
        String json = getString(context, key, null);
        return json == null ? defaultValue : GSON.fromJson(json, type);
    }
}
