package org.acra.sender;

import android.content.Context;

import org.acra.config.ACRAConfiguration;

/**
 * Makes the {@link ReportSender} that the error reporter sends through.
 */
public interface ReportSenderFactory {

    ReportSender create(Context context, ACRAConfiguration config);
}
