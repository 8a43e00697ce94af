/*
 * Runs usage analysis through JobIntentService: enqueue queues an intent, and each queued intent
 * is passed to a UsageHandler built in onCreate.
 */
package com.pax.vas.stackly.useranalysis.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import sdk.internal.core.base.analysis.handler.UsageHandler;

/**
 * @description: user analysis Job service queue class
 */
public class UsageJobService extends JobIntentService {

    /**
     * JobIntentService expects one fixed job ID per service class, so this value must stay the
     * same for every enqueue.
     */
    private static final int JOB_ID = 10002;
    private UsageHandler handler;

    public static Intent createIntent(Context context) {
        return new Intent(context, UsageJobService.class);
    }

    public static void enqueue(Context context, Intent intent) {
        JobIntentService.enqueueWork(context, UsageJobService.class, JOB_ID, intent);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        handler = new UsageHandler(this);
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        handler.handleIntent(intent);
    }
}
