package org.acra.sender;

import android.content.Context;

import org.acra.collector.CrashReportData;

import java.util.List;

import data.entity.CrashReportEntity;

/**
 * Sends a report, together with the reports kept in the cache.
 */
public interface ReportSender {

    void send(Context context, CrashReportData errorContent) throws ReportSenderException;

    List<CrashReportEntity> loadCacheReportData(Context context);
}
