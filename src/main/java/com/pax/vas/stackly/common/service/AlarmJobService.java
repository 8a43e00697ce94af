/*
 * Schedules alarm work through JobIntentService: enqueue submits an intent under the fixed JOB_ID,
 * and onHandleWork passes each queued intent, with this service as context, to a new AlarmWorker.
 * The two builders make explicit intents that carry a pending intent, a delay and a start-or-stop
 * flag.
 */
package com.pax.vas.stackly.common.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import stackly.internal.sdk.core.common.alarm.AlarmWorker;

public class AlarmJobService extends JobIntentService {

    /**
     * JobIntentService needs the same job id for all work enqueued for this class.
     */
    public static final int JOB_ID = 10001;

    public static void enqueue(Context context, Intent intent) {
        JobIntentService.enqueueWork(context, AlarmJobService.class, JOB_ID, intent);
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        new AlarmWorker().handle(intent, this);
    }

    public static Intent buildStartIntent(Context context, PendingIntent pendingIntent, long delay) {
        return new Intent(context, AlarmJobService.class)
                .setPackage(context.getPackageName())
                .putExtra("PENDING_INTENT", pendingIntent)
                .putExtra("DELAY", delay)
                .putExtra("start", true);
    }

    public static Intent buildStopIntent(Context context, PendingIntent pendingIntent) {
        // Reuses the start intent with delay 0, and the second putExtra replaces the start flag
        // with false.
        return buildStartIntent(context, pendingIntent, 0).putExtra("start", false);
    }
}
