/*
 * Converts a crash report's field map into a JSONObject keyed by each ReportField's enum name.
 * Each value stays a string except CUSTOM_DATA, which is parsed so that it nests as an object.
 */
package org.acra.util;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Turns a {@link CrashReportData} into JSON; CUSTOM_DATA, held as JSON text, becomes an object.
 */
public final class JSONReportBuilder {

    private JSONReportBuilder() {
    }

    public static JSONObject buildJSONReport(CrashReportData data) throws JSONReportException {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<ReportField, String> entry : data.entrySet()) {
                // Invalid JSON in CUSTOM_DATA throws JSONException, so the whole report fails
                // rather than just that one field being dropped.
                if (entry.getKey() == ReportField.CUSTOM_DATA) {
                    json.put(entry.getKey().name(), new JSONObject(entry.getValue()));
                } else {
                    json.put(entry.getKey().name(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            // Wraps the org.json failure in a checked exception and keeps the original cause.
            throw new JSONReportException("Could not create JSON object for key", e);
        }
        return json;
    }

    public static class JSONReportException extends Exception {
        public JSONReportException(String message, Throwable e) {
            super(message, e);
        }
    }
}
