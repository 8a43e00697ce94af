package com.pax.vas.stackly.sender;

import org.acra.collector.CrashReportData;

/**
 * The app's own packing of a report: JSON text, one object or an array of them.
 */
public interface PackReportData {

    String getReportContent(CrashReportData data);
}
