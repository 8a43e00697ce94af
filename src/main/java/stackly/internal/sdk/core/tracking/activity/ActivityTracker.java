/*
 * Records daily app usage in a single process-wide instance. A resume stamps the time, counts one
 * start and may report start-up. A pause adds the time since that stamp. Both go through
 * addToToday, which finds or creates the usage row for the current local day. The stamp in
 * resumedAt is the only shared state, and both public methods are synchronized so that a pause
 * reads the stamp set by the resume before it.
 */
package stackly.internal.sdk.core.tracking.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.pax.vas.stackly.common.db.GlobalDatabase;
import com.pax.vas.stackly.common.db.UsageInfoDao;

import org.acra.ACRA;

import java.util.Calendar;
import java.util.Date;

import data.entity.UsageInfoEntity;
import stackly.internal.sdk.core.bootstrap.AnalysisConfig;

/**
 * Adds each start and the time in the foreground to today's usage row; the first resume reports
 * the start-up time unless start analysis is disabled or left to the app.
 */
public enum ActivityTracker {
    INSTANCE;

    private static final String TAG = "ActivityTracker";

    /**
     * Millis of the last resume, or 0 before any resume and after each pause; pause treats 0 as
     * "not resumed".
     */
    private long resumedAt;

    public synchronized void resume(Context context) {
        resumedAt = System.currentTimeMillis();
        // One start and no duration, so a resume counts as a start without adding time.
        addToToday(context, 1, 0);
        if (ACRA.isInitialised() && AnalysisConfig.startAnalysis.isEnabled()
                && !AnalysisConfig.startAnalysis.isCustomStrategy()) {
            ACRA.getStartInfoReporter().report();
        }
    }

    public synchronized void pause(Context context) {
        // Without this guard a pause with no resume would add currentTimeMillis minus 0, a
        // duration spanning the whole epoch.
        if (resumedAt == 0) {
            return;
        }
        addToToday(context, 0, System.currentTimeMillis() - resumedAt);
        // Cleared so that a second pause in a row adds nothing twice.
        resumedAt = 0;
    }

    private void addToToday(Context context, int starts, long duration) {
        // Truncating to local midnight gives every call on one day the same key; for example
        // 14:35:12.250 becomes 00:00:00.000 of that day.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        Date today = day.getTime();
        try {
            UsageInfoDao dao = GlobalDatabase.getInstance(context).usageInfoDao();
            UsageInfoEntity usage = dao.findByDay(today);
            // The first call of a day inserts the row with the version of the running package.
            // Later calls only add to the counters and leave that version as it is.
            if (usage == null) {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                usage = new UsageInfoEntity();
                usage.setTime(today);
                usage.setNumberOfStarts(starts);
                usage.setDurationOfUse(duration);
                usage.setVersionName(packageInfo.versionName);
                usage.setVersionCode(packageInfo.versionCode);
                dao.insert(usage);
            } else {
                usage.setNumberOfStarts(usage.getNumberOfStarts() + starts);
                usage.setDurationOfUse(usage.getDurationOfUse() + duration);
                dao.update(usage);
            }
        } catch (PackageManager.NameNotFoundException e) {
            ACRA.log.e(TAG, "Usage not recorded", e);
        }
    }
}
