/*
 * Listener that HttpReportSender falls back to when it gets none. It logs start, completion and
 * errors only while ACRA developer logging is on, and never asks to skip a report.
 */
package com.pax.vas.stackly.sender;

import org.acra.ACRA;
import org.acra.collector.CrashReportData;

public class DefaultReportSenderListener implements ReportSenderListener<CrashReportData> {
    private static final String TAG = "DefaultReportSenderListener";

    @Override
    public void onSendStart() {
        if (ACRA.DEV_LOGGING) ACRA.log.d(TAG, "Default ReportSenderListener onSendStart.");
    }

    @Override
    public boolean bypass(CrashReportData data) {
        // Returning false lets HttpReportSender.send go on to upload every report it is given.
        return false;
    }

    @Override
    public void onSendCompleted() {
        if (ACRA.DEV_LOGGING) ACRA.log.d(TAG,"Default ReportSenderListener onSendCompleted.");
    }

    @Override
    public void onSendError(Throwable t) {
        if (ACRA.DEV_LOGGING) ACRA.log.e(TAG,">>> Default ReportSenderListener onSendError.", t);
    }
}
