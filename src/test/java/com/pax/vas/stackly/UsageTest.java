/*
 * Runs one day of the SDK's usage tracking end to end under Robolectric, against an in-process
 * server started through TestApp.start. A resume and pause with a 120 ms sleep between them store
 * one usage row. Idling the main looper then delivers the pending broadcast, which queues jobs.
 * Running UsageJobService by hand posts app_usage and device_info and empties the table, and
 * running AlarmJobService sets the daily alarm. Every step shares one Stackly.I, one database and
 * one JobScheduler, so the order matters: each assertion relies on what the earlier steps left
 * behind.
 */
package com.pax.vas.stackly;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.pax.vas.stackly.common.db.GlobalDatabase;
import com.pax.vas.stackly.common.db.UsageInfoDao;
import com.pax.vas.stackly.common.service.AlarmJobService;
import com.pax.vas.stackly.reporter.Stackly;
import com.pax.vas.stackly.useranalysis.receiver.UserAnalysisReceiver;
import com.pax.vas.stackly.useranalysis.service.UsageJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.HashSet;
import java.util.Set;

import data.entity.UsageInfoEntity;
import stackly.stub.StubServer;

import static app.config.StacklyConfig.ONE_DAY_MILLIS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Usage is counted per day, posted when the daily broadcast comes, and the alarm set again. */
@RunWith(RobolectricTestRunner.class)
public class UsageTest {

    @Test
    public void usageIsCountedPostedAndTheAlarmSetADayAhead() throws Exception {
        // Try-with-resources stops the server even when an assertion fails.
        try (StubServer server = TestApp.start(Stackly.I)) {
            Application app = Stackly.I.getApplication();
            UsageInfoDao dao = GlobalDatabase.getInstance(app).usageInfoDao();
            Stackly.I.onResume(app);
            // The sleep keeps onResume and onPause at least 120 apart, which the duration check
            // relies on, so that value is in milliseconds.
            Thread.sleep(120);
            Stackly.I.onPause(app);
            // If onPause has not stored a row, get(0) on the empty list throws instead of failing
            // an assertion.
            UsageInfoEntity today = dao.loadAll().get(0);
            assertEquals(1, (int) today.getNumberOfStarts());
            assertTrue(today.getDurationOfUse() >= 120);

            // The broadcast that init sent reaches the receiver, which queues the usage and alarm jobs.
            shadowOf(Looper.getMainLooper()).idle();
            JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Ids go into a set so that the check does not depend on the order of
            // getAllPendingJobs.
            Set<Integer> queued = new HashSet<>();
            for (JobInfo job : jobs.getAllPendingJobs()) {
                queued.add(job.getId());
            }
            assertTrue(queued.contains(10002) && queued.contains(AlarmJobService.JOB_ID));

            // onHandleWork runs directly on the test thread, so the app_usage post is read without
            // waiting. device_info may land later, so it is polled with await for up to 10000 ms.
            Robolectric.buildService(UsageJobService.class).create().get().onHandleWork(UsageJobService.createIntent(app));
            JsonObject usage = server.received("app_usage").get(0).json();
            assertEquals("shop-42", usage.get("alias").getAsString());
            assertEquals(1, usage.getAsJsonArray("appUsageList").get(0).getAsJsonObject().get("numberOfStarts").getAsInt());
            JsonObject device = server.await("device_info", 1, 10000).get(0).json();
            assertEquals(Build.MODEL, device.get("model").getAsString());
            // The posted rows are expected to be deleted.
            assertTrue(dao.loadAll().isEmpty());

            Intent alarmIntent = new Intent(UserAnalysisReceiver.ACTION_USER_ANALYSIS).setClass(app, UserAnalysisReceiver.class);
            // FLAG_NO_CREATE gives an existing PendingIntent that matches request code 10 and this
            // intent, or null, so a non-null result shows that one already exists.
            PendingIntent daily = PendingIntent.getBroadcast(app, 10, alarmIntent, PendingIntent.FLAG_NO_CREATE);
            assertNotNull(daily);
            // now is taken before the service runs, so the trigger lands a little after now +
            // ONE_DAY_MILLIS. For example, a 35 ms delay gives a difference of 35, well under the
            // 10000 tolerance.
            long now = System.currentTimeMillis();
            Robolectric.buildService(AlarmJobService.class).create().get()
                    .onHandleWork(AlarmJobService.buildStartIntent(app, daily, ONE_DAY_MILLIS));
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                    .getNextScheduledAlarm();
            // assertSame checks that the alarm holds the very PendingIntent passed in, not just an
            // equal one.
            assertSame(daily, alarm.operation);
            assertTrue(Math.abs(alarm.triggerAtTime - now - ONE_DAY_MILLIS) < 10000);

            // With analysis disabled, the receiver schedules nothing.
            jobs.cancelAll();
            Stackly.I.disableStartAnalysis(true);
            new UserAnalysisReceiver().onReceive(app, new Intent(UserAnalysisReceiver.ACTION_USER_ANALYSIS));
            assertTrue(jobs.getAllPendingJobs().isEmpty());

            // With no PendingIntent left, the receiver makes one for the alarm.
            Stackly.I.disableStartAnalysis(false);
            // Once cancelled, FLAG_NO_CREATE no longer finds this PendingIntent, so the non-null
            // lookup below can only come from one the receiver made.
            daily.cancel();
            new UserAnalysisReceiver().onReceive(app, new Intent(UserAnalysisReceiver.ACTION_USER_ANALYSIS));
            assertNotNull(PendingIntent.getBroadcast(app, 10, alarmIntent, PendingIntent.FLAG_NO_CREATE));
        }
    }
}
