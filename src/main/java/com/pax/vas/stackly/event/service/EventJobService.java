/*
 * Runs event work through JobIntentService under JOB_ID 10006: enqueue queues an intent, and
 * onHandleWork passes it to the worker built in onCreate.
 */
package com.pax.vas.stackly.event.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import stackly.internal.sdk.core.event.worker.EventWorker;

public class EventJobService extends JobIntentService {

    private EventWorker worker;

    private static final int JOB_ID = 10006;

    public static Intent createIntent(Context context) {
        return new Intent(context, EventJobService.class);
    }

    public static void enqueue(Context context, Intent intent) {
        JobIntentService.enqueueWork(context, EventJobService.class, JOB_ID, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before any onHandleWork, so the worker is never null when work arrives.
        worker = new EventWorker();
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        worker.handle(intent, this);
    }
}
