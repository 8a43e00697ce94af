package com.pax.vas.stackly.sender;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import data.entity.CrashReportEntity;

import java.util.List;

import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

/**
 *
 * The {@link ReportSender} to be used if the host application does not have the permission to access internet.
 *
 */
public final class NullSender implements ReportSender {
    private static final String TAG = "NullSender";

    @Override
    public void send(@NonNull Context context, @NonNull CrashReportData errorContent) throws ReportSenderException {
        Log.w(TAG, "Pax Market Crash Reports will NOT be sent - no valid ReportSender is configured.");
    }

    @Override
    public List<CrashReportEntity> loadCacheReportData(Context context) {
        // Returns null rather than an empty list, so callers must check for null before iterating.
        return null;
    }
}
