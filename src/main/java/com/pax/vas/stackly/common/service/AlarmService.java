/*
 * IntentService counterpart of the job-based alarm service. Each delivered intent, which may be
 * null, goes on a background thread to the one AlarmWorker this service instance holds. The
 * builders make explicit intents naming this class, with the pending intent, delay and start flag.
 */
package com.pax.vas.stackly.common.service;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import stackly.internal.sdk.core.common.alarm.AlarmWorker;

public class AlarmService extends IntentService {

    public AlarmService() {
        super("AlarmService");
    }

    public AlarmWorker worker = new AlarmWorker();

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        worker.handle(intent, this);
    }

    public static Intent buildStartIntent(Context context, PendingIntent pendingIntent, long delay) {
        return new Intent(context, AlarmService.class)
                .setPackage(context.getPackageName())
                .putExtra("PENDING_INTENT", pendingIntent)
                .putExtra("DELAY", delay)
                .putExtra("start", true);
    }

    public static Intent buildStopIntent(Context context, PendingIntent pendingIntent) {
        // Same extras as the start intent, but the delay is 0 and the start flag is overwritten to
        // false.
        return buildStartIntent(context, pendingIntent, 0).putExtra("start", false);
    }
}
