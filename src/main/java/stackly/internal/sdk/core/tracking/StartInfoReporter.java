/*
 * Records the milliseconds between the configured install time and the first report call, then
 * uploads it. A new thread stores one row, loads every stored row including older unsent ones,
 * posts them together, and deletes them once the server accepts them. A static flag limits this to
 * one run per process.
 */
package stackly.internal.sdk.core.tracking;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.pax.vas.stackly.common.db.GlobalDatabase;
import com.pax.vas.stackly.common.db.StartupInfoDao;
import com.pax.vas.stackly.useranalysis.bean.AppStartInfo;
import com.pax.vas.stackly.useranalysis.bean.AppStartRequest;

import org.acra.ACRA;
import org.acra.config.ACRAConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.preference.PreferenceHelper;
import data.entity.StartupInfoEntity;
import network.client.StacklyApiClient;

import static app.config.StacklyConfig.ALIAS_KEY;

/**
 * Stores the app's start-up time once a process and posts the stored start-up rows.
 */
public class StartInfoReporter {
    private static final String TAG = "StartInfoReporter";

    /**
     * Static, so the once-per-process rule holds across all instances.
     */
    private static final AtomicBoolean reported = new AtomicBoolean();

    private final Context context;
    private final ACRAConfiguration config;

    public StartInfoReporter(Context context, ACRAConfiguration config) {
        this.context = context;
        this.config = config;
    }

    public void report() {
        // compareAndSet lets only the first caller through even when calls race; every later call
        // returns here.
        if (!reported.compareAndSet(false, true)) {
            return;
        }
        // Measured on the calling thread before the worker starts, so thread start-up delay is not
        // counted. For example, an install time of 1000 and a current time of 3500 give 2500.
        final long startTime = System.currentTimeMillis() - config.installTime();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StartupInfoDao dao = GlobalDatabase.getInstance(context).startupInfoDao();
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    StartupInfoEntity entity = new StartupInfoEntity();
                    entity.setAlias(PreferenceHelper.getString(context, ALIAS_KEY, ""));
                    entity.setStartTime(startTime);
                    entity.setVersionName(packageInfo.versionName);
                    entity.setVersionCode((long) packageInfo.versionCode);
                    // The row is stored before the network call, so a failed upload leaves it for
                    // a later process to send.
                    dao.insert(entity);

                    List<StartupInfoEntity> rows = dao.loadAll();
                    List<AppStartInfo> startInfos = new ArrayList<>();
                    for (StartupInfoEntity row : rows) {
                        AppStartInfo info = new AppStartInfo();
                        info.setAlias(row.getAlias());
                        info.setStartTime(row.getStartTime());
                        info.setVersionName(row.getVersionName());
                        info.setVersionCode(row.getVersionCode());
                        startInfos.add(info);
                    }
                    if (StacklyApiClient.INSTANCE.reportAppStart(new AppStartRequest(startInfos)).execute().isSuccessful()) {
                        // Only the rows that were sent are deleted.
                        dao.delete(rows);
                    }
                } catch (Exception e) {
                    // Any failure, such as a missing package or a network error, is logged and
                    // ends this run.
                    ACRA.log.e(TAG, "Start-up time not reported", e);
                }
            }
        }).start();
    }
}
