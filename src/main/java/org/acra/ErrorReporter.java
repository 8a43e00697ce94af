/*
 * Turns a throwable into a CrashReportData and decides what happens to it. uncaughtException
 * reports on the crashing thread and then hands on to the handler it replaced, while
 * handleException does the same work on a new thread. report picks the stack type and fills the
 * fields, then reads the stored ExceptionProfile. A disabled type is dropped. No connection, or a
 * Wi-Fi-only type off Wi-Fi, puts the report into TB_CRASH_REPORT through cache; otherwise a
 * sender made from the configuration's factory class sends it. It reads ACRA.application and
 * ACRA.config, so ACRA.init must run first.
 */
package org.acra;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.pax.vas.stackly.ANRError;
import com.pax.vas.stackly.NativeError;
import com.pax.vas.stackly.bean.StackType;
import com.pax.vas.stackly.common.db.CrashReportDao;
import com.pax.vas.stackly.common.db.GlobalDatabase;
import com.pax.vas.stackly.profile.bean.ExceptionProfile;

import org.acra.collector.CrashReportData;
import org.acra.config.ACRAConfiguration;
import org.acra.file.CrashReportPersister;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import app.preference.PreferenceHelper;
import data.entity.CrashReportEntity;

import static app.config.StacklyConfig.EXCEPTION_PROFILE_KEY;

/**
 * Builds a report from a throwable and, by the stored exception profile and the network, drops
 * it, keeps it in TB_CRASH_REPORT or sends it through the configured sender.
 */
public class ErrorReporter implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "ErrorReporter";

    /**
     * The default handler when this one was made; when it is null nothing runs after the report.
     */
    private final Thread.UncaughtExceptionHandler defaultExceptionHandler;
    /**
     * Key-value pairs added to every later report as one JSON object. It has its own lock because
     * putCustomData and report can run on different threads.
     */
    private final Map<String, String> customData = new HashMap<>();

    ErrorReporter(Thread.UncaughtExceptionHandler defaultExceptionHandler) {
        this.defaultExceptionHandler = defaultExceptionHandler;
    }

    public void putCustomData(String key, String value) {
        synchronized (customData) {
            customData.put(key, value);
        }
    }

    /**
     * Reports on the crashing thread, then hands the exception on to the previous handler.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        try {
            report(e, null, false);
        } catch (Exception fault) {
            // Catching here keeps a failure in reporting from hiding the original exception.
            ACRA.log.e(TAG, "Could not report the uncaught exception", fault);
        } finally {
            // The finally block runs the previous handler even when report throws, so the app ends
            // or goes on just as it would without this reporter.
            if (defaultExceptionHandler != null) {
                defaultExceptionHandler.uncaughtException(thread, e);
            }
        }
    }

    public void handleException(Throwable e) {
        handleException(e, null);
    }

    /**
     * Reports off the calling thread; a null throwable still gives a report.
     */
    public void handleException(final Throwable e, final String logFilePath) {
        // A new thread for each call keeps the database and network work off the caller. The
        // caller gets no result and no error back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    report(e, logFilePath, true);
                } catch (Exception fault) {
                    ACRA.log.e(TAG, "Could not report the exception", fault);
                }
            }
        }).start();
    }

    private void report(Throwable e, String logFilePath, boolean byHand) throws Exception {
        Context context = ACRA.application;
        ACRAConfiguration config = ACRA.config;
        // The class checks come before byHand. An ANRError passed to handleException is still ANR,
        // an IllegalStateException passed by hand is OPERATION, and the same exception left
        // uncaught is JAVA.
        StackType type = e instanceof NativeError ? StackType.NATIVE
                : e instanceof ANRError ? StackType.ANR
                : byHand ? StackType.OPERATION : StackType.JAVA;

        CrashReportData data = new CrashReportData();
        data.put(ReportField.STACK_TYPE, type.name());
        data.put(ReportField.STACK_TRACE, stackTraceOf(e));
        // Throws from the same place give one hash even when their messages differ, which is what
        // lets cache count repeats.
        data.put(ReportField.STACK_TRACE_HASH, hashOf(e));
        data.put(ReportField.PHONE_MODEL, Build.MODEL);
        data.put(ReportField.ANDROID_VERSION, Build.VERSION.RELEASE);
        // The map is turned into JSON under its lock, so a concurrent putCustomData cannot change
        // it halfway.
        synchronized (customData) {
            data.put(ReportField.CUSTOM_DATA, new JSONObject(customData).toString());
        }
        if (logFilePath != null) {
            data.put(ReportField.LOG_FILE, logFilePath);
        }

        // No profile, or a null flag, counts as enabled and not Wi-Fi only.
        ExceptionProfile profile = PreferenceHelper.getObject(context, EXCEPTION_PROFILE_KEY, ExceptionProfile.class, null);
        Boolean enabled = null;
        Boolean wifiOnly = null;
        if (profile != null) {
            switch (type) {
                case JAVA:
                    enabled = profile.getJavaEnable();
                    wifiOnly = profile.getJavaWifiOnly();
                    break;
                case NATIVE:
                    enabled = profile.getNativeEnable();
                    wifiOnly = profile.getNativeWifiOnly();
                    break;
                case ANR:
                    enabled = profile.getAnrEnable();
                    wifiOnly = profile.getAnrWifiOnly();
                    break;
                default:
                    enabled = profile.getOperationEnable();
                    wifiOnly = profile.getOperationWifiOnly();
            }
        }
        // Only an explicit false drops the report; a null from a missing profile or flag goes on.
        if (Boolean.FALSE.equals(enabled)) {
            if (ACRA.DEV_LOGGING) ACRA.log.d(TAG, type + " reports are disabled by the exception profile");
            return;
        }

        // getActiveNetworkInfo is null when no network is active, and the next check treats that
        // like no connection.
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // For example, wifiOnly true on a mobile connection caches the report, while wifiOnly null
        // on the same connection sends it.
        if (network == null || !network.isConnected()
                || (Boolean.TRUE.equals(wifiOnly) && network.getType() != ConnectivityManager.TYPE_WIFI)) {
            cache(context, data);
            return;
        }
        // newInstance needs a public no-argument constructor on the factory class. Any error from
        // creating the sender or sending goes up to the caller's catch, which only logs it, so the
        // report is not cached then.
        config.reportSenderFactoryClass().newInstance().create(context, config).send(context, data);
    }

    /**
     * Keeps the report for the next send; a report with the same hash only counts up.
     */
    private static synchronized void cache(Context context, CrashReportData data) throws Exception {
        // Static and synchronized, so two threads caching the same hash cannot both miss in
        // findByHash and insert two rows.
        CrashReportDao dao = GlobalDatabase.getInstance(context).crashReportDao();
        String hash = data.getProperty(ReportField.STACK_TRACE_HASH);
        CrashReportEntity entity = dao.findByHash(hash);
        if (entity == null) {
            entity = new CrashReportEntity();
            entity.hash = hash;
            entity.count = 1;
            // The content is stored only the first time. Repeats raise count and keep the first
            // report's text and custom data.
            entity.reportContent = new CrashReportPersister().store(data);
            dao.insert(entity);
        } else {
            entity.count++;
            dao.update(entity);
        }
        if (ACRA.DEV_LOGGING) ACRA.log.d(TAG, "Report kept in the cache: " + entity);
    }

    private static String stackTraceOf(Throwable e) {
        // A null throwable from handleException gives an empty trace instead of an error.
        if (e == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * The same classes, methods and lines give the same hash, whatever the messages say.
     */
    private static String hashOf(Throwable e) {
        StringBuilder stack = new StringBuilder();
        // The cause chain is walked too, so the same wrapper around a different cause gets a
        // different hash.
        for (Throwable t = e; t != null; t = t.getCause()) {
            stack.append(t.getClass().getName());
            for (StackTraceElement element : t.getStackTrace()) {
                stack.append(element.getClassName()).append(element.getMethodName()).append(element.getLineNumber());
            }
        }
        // String.hashCode can be negative, and toHexString then gives the eight-digit
        // two's-complement form, for example -1 gives ffffffff. A null throwable hashes empty
        // text, so all such reports share one hash.
        return Integer.toHexString(stack.toString().hashCode());
    }
}
