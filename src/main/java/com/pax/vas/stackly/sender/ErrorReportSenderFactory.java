/*
 * Builds the ReportSender that ACRA uses. Without the INTERNET permission it returns a NullSender,
 * which only logs a warning. Otherwise it returns an HttpReportSender wired to the listener and
 * custom packer held by Stackly.I.
 */
package com.pax.vas.stackly.sender;

import android.Manifest;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.pax.vas.stackly.reporter.Stackly;

import org.acra.config.ACRAConfiguration;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderFactory;
import org.acra.util.PackageManagerWrapper;

/**
 *
 * customized {@link org.acra.sender.ReportSenderFactory} using provided {@link ReportSenderListener}
 *
 */
public class ErrorReportSenderFactory implements ReportSenderFactory {
    private static final String TAG = "ErrorReportSenderFactory";

    @NonNull
    @Override
    public ReportSender create(@NonNull Context context,
                               @NonNull ACRAConfiguration config) {
        // The permission is checked on each create call, so a missing permission gives a sender
        // that drops reports instead of failing later on the network.
        if(!new PackageManagerWrapper(context).hasPermission(Manifest.permission.INTERNET)) {
            Log.e(TAG, context.getPackageName() + " should be granted permission " + Manifest.permission.INTERNET);
            return new NullSender();
        }

        // No form URI is passed, so the sender reads its endpoint from config.formUri(); a null
        // listener from Stackly.I is replaced by DefaultReportSenderListener.
        return new HttpReportSender(config, Stackly.I.getReportSenderListener(),Stackly.I.getCustomPackData());
    }
}
