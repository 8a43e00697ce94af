/*
 * On each broadcast, unless start analysis is disabled in AnalysisConfig, starts the usage work
 * and hands an alarm service a one-day interval. The pending intent it hands over targets this
 * same receiver with ACTION_USER_ANALYSIS, so each firing repeats both steps.
 */
package com.pax.vas.stackly.useranalysis.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pax.vas.stackly.common.service.AlarmJobService;
import com.pax.vas.stackly.common.service.AlarmService;
import com.pax.vas.stackly.useranalysis.service.UsageJobService;

import stackly.internal.sdk.core.bootstrap.AnalysisConfig;

import org.acra.ACRA;

import static app.config.StacklyConfig.ONE_DAY_MILLIS;

public class UserAnalysisReceiver extends BroadcastReceiver {
    public static final String ACTION_USER_ANALYSIS = "com.stackly.USER_ANALYSIS_ACTION";


    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent ends the call without work; the action of a non-null intent is never
        // checked.
        if (intent == null) {
            return ;
        }
        if (AnalysisConfig.startAnalysis.isDisabled()) {
            ACRA.log.v(ACRA.LOG_TAG, "Start analysis is disabled");
           return ;
        }
        Intent alarmIntent = new Intent();
        alarmIntent.setAction(ACTION_USER_ANALYSIS);
        alarmIntent.setClass(context,UserAnalysisReceiver.class);
        // Request code 10 with FLAG_UPDATE_CURRENT gives back the same PendingIntent on every
        // call, updating it rather than creating another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 10,alarmIntent , PendingIntent.FLAG_UPDATE_CURRENT);
        // From Android O on, background startService calls are restricted, so the job-queue path
        // is used there and plain service starts below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Create Intent
            Intent usageIntent = UsageJobService.createIntent(context);
            //To enqueue JobIntentService tasks
            UsageJobService.enqueue(context, usageIntent);
            /*
               Enqueue the alarm job task
               Interval of 24 hours
             */
            AlarmJobService.enqueue(context, AlarmJobService.buildStartIntent(context, pendingIntent, ONE_DAY_MILLIS));
        } else {
            context.startService(UsageJobService.createIntent(context));
            // One day between alarm runs.
            context.startService(AlarmService.buildStartIntent(context,pendingIntent, ONE_DAY_MILLIS));
        }
    }
}
