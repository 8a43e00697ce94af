/*
 * The values of one report, keyed by ReportField. The JSON form is built by JSONReportBuilder.
 */
package org.acra.collector;

import org.acra.ReportField;
import org.acra.util.JSONReportBuilder;
import org.json.JSONObject;

import java.util.EnumMap;

/**
 * The values of one crash report, by field.
 */
public class CrashReportData extends EnumMap<ReportField, String> {

    public CrashReportData() {
        // As an EnumMap it iterates in ReportField declaration order, so stored and JSON forms
        // list fields in that order.
        super(ReportField.class);
    }

    public String getProperty(ReportField key) {
        // Null when the field was never set, for example LOG_FILE with no log path.
        return get(key);
    }

    public JSONObject toJSON() throws JSONReportBuilder.JSONReportException {
        return JSONReportBuilder.buildJSONReport(this);
    }
}
