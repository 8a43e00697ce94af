package com.pax.vas.stackly.reporter;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.pax.vas.stackly.bean.EventInfo;
import com.pax.vas.stackly.event.exception.EventFailedException;
import com.pax.vas.stackly.sender.PackReportData;
import com.pax.vas.stackly.sender.ReportSenderListener;

import stackly.internal.sdk.core.bootstrap.AnalysisConfig;
import stackly.internal.sdk.core.bootstrap.BaseConfig;
import stackly.internal.sdk.core.bootstrap.ReporterBootstrap;
import stackly.internal.sdk.core.bootstrap.WatchBootstrap;
import stackly.internal.sdk.core.tracking.activity.ActivityTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.acra.ACRA;
import org.acra.collector.CrashReportData;

/**
 * Public API for ACRA error reporter.
 */
public class Stackly {

    private static final String TAG = "Stackly";
    public static Stackly I = I();


    private PackReportData mCustomPackData = null;
    private ReportSenderListener<CrashReportData> senderListener;
    /**
     * Holds every key put through putCustomErrorReportData, whether or not ACRA was initialised.
     * containsCustomDataKey reads it.
     */
    private final Map<String, String> customDataMap;
    private Application mApplication;
    private final BaseConfig mBaseConfig;

    private Stackly() {
        this.customDataMap = new HashMap<>();
        this.mBaseConfig = new BaseConfig();

    }

    public static Stackly I() {
        if (I == null) {
            synchronized (Stackly.class) {
                if (I == null) {
                    I = new Stackly();
                }
            }
        }
        return I;
    }

    /**
     * Handle a {@link Throwable} manually.
     */
    @Deprecated
    public static void handleException() {
        // Passes a null throwable through to ACRA's error reporter.
        handleException(null);
    }

    /**
     * Handle a {@link Throwable} manually.
     *
     * @param throwable the exception you caught and want to report
     */
    @Deprecated
    public static void handleException(Throwable throwable) {
        ACRA.getErrorReporter().handleException(throwable);
    }

    /**
     * Handle a {@link Throwable} manually.
     *
     * @param e the exception you caught and want to report
     */
    @Deprecated
    public static void handleException(Throwable e, String logFilePath) {
        ACRA.getErrorReporter().handleException(e, logFilePath);
    }

    /**
     * Reports a single event.
     *
     * @throws EventFailedException if the event reporter rejects the event
     */
    public static void handleEvent(EventInfo eventInfo) throws EventFailedException {
        // Rejection reaches the caller as an unchecked EventFailedException; errCode gives the
        // cause.
        ACRA.getEventReporter().reportEvent(eventInfo);
    }


    /**
     * Reports a list of events.
     *
     * @throws EventFailedException if the event reporter rejects the events
     */
    public static void handleEvent(List<EventInfo> eventInfoList) throws EventFailedException {
        ACRA.getEventReporter().reportEvent(eventInfoList);
    }


    public static void handleStartInfo() {
        // When start analysis is not enabled, this is a silent no-op.
        if (AnalysisConfig.startAnalysis.isEnabled()) {
            ACRA.getStartInfoReporter().report();
        }
    }



    /**
     * Stores the application for later use by {@link #init()}. Only the first call has an effect.
     *
     * @param mApplication your <code>Application</code>, must not be null
     */
    public Stackly install(final Application mApplication) {
        // Repeat calls return early, even with a different or null application. The null check
        // below only applies to the first call.
        if (this.mApplication != null) {
            Log.w(TAG, "Stackly#install called more than once. Won't do anything more.");
            return this;
        }

        if (mApplication == null) {
            throw new IllegalArgumentException("Cannot install ErrorReport with null application argument!");
        } else {

            // The application is kept both here and in mBaseConfig. isInitialised reads this
            // field, while getApplication reads the config.
            this.mApplication = mApplication;
            mBaseConfig.setApplication(mApplication);

        }
        return this;
    }



    public void init() {
        Log.d(TAG, "init Stackly!");
        try {

            // Nothing starts unless the config allows it. The order is error reporter, then
            // watcher, then start analysis.
            if (mBaseConfig.shouldInit()) {
                ReporterBootstrap.errorReporter.init(mBaseConfig);
                for (Map.Entry<String, String> entry : customDataMap.entrySet()) {
                    ACRA.getErrorReporter().putCustomData(entry.getKey(), entry.getValue());
                }
                WatchBootstrap.watcher.init(mBaseConfig);
                AnalysisConfig.startAnalysis.init(mApplication);

            }
        } catch (Exception e) {
            // Any bootstrap failure is logged and swallowed, so init never throws. String.valueOf
            // logs "null" when the message is null.
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    /**
     * @return the application held by the base configuration
     */
    public Application getApplication() {
        return mBaseConfig.getApplication();
    }

    public Stackly setSpFileName(String spFileName) {
        this.mBaseConfig.setSpFileName(spFileName);
        return this;
    }


    public String getAppKey() {
        return this.mBaseConfig.getAppKey();
    }

    public String getSecret() {
        return this.mBaseConfig.getSecret();
    }

    public Stackly setSecret(String secret) {
        this.mBaseConfig.setSecret(secret);
        return this;
    }

    public Stackly bypassInit(boolean isBypass) {
        this.mBaseConfig.setBypassInit(isBypass);
        return this;
    }

    public Stackly enableDevLog(boolean enabled) {
        // A process-wide static flag that affects all ACRA logging, not just this instance.
        ACRA.DEV_LOGGING = enabled;
        return this;
    }

    public Stackly setFormUri(String formUri) {
        this.mBaseConfig.setFormUri(formUri);
        return this;
    }

    public Stackly setAlias(String alias) {
        this.mBaseConfig.setAlias(alias);
        return this;
    }

    public Stackly setDescription(String description) {
        this.mBaseConfig.setDescription(description);
        return this;
    }

    public Stackly watchANR(boolean enable) {
        // Writes state held by WatchBootstrap.watcher, not state on this object.
        WatchBootstrap.watcher.enableAnr(enable);
        return this;
    }

    public Stackly watchNative(boolean enable) {
        WatchBootstrap.watcher.enableNative(enable);
        return this;
    }

    /**
     * Disable the startup time detection function.
     *
     * @param disabled true disabled, false open.
     */
    public Stackly disableStartAnalysis(boolean disabled) {
        AnalysisConfig.startAnalysis.setDisabled(disabled);
        return this;
    }

    /**
     * Customize your strategy for startup time detection.
     *
     * @param customStrategy true custom, false sdk default.
     */
    public Stackly customStartAnalysisStrategy(boolean customStrategy) {
        AnalysisConfig.startAnalysis.setCustomStrategy(customStrategy);
        return this;
    }

    /**
     * Sets the report sender listener.
     *
     * @param listener the callback you want.
     */
    public Stackly setReportSenderListener(ReportSenderListener<CrashReportData> listener) {
        this.senderListener = listener;
        return this;
    }

    /**
     * @return the callback you set if any.
     */
    public ReportSenderListener<CrashReportData> getReportSenderListener() {
        return this.senderListener;
    }

    /**
     * @return the custom pack data you set, if any.
     */
    public PackReportData getCustomPackData() {
        return mCustomPackData;
    }

    public Stackly setCustomPackData(PackReportData packData) {
        this.mCustomPackData = packData;
        return this;
    }

    /**
     * An arbitrary String to be added to all error reports. Passed on to ACRA at once when already initialised.
     *
     * @param key   the key which will identify the data in the error report.
     * @param value the content of the data.
     * @return builder
     */
    public Stackly putCustomErrorReportData(String key, String value) {
        // The pair is always recorded locally. It goes straight to ACRA once isInitialised() is
        // true; init hands on the pairs put before it.
        customDataMap.put(key, value);

        if (isInitialised()) {
            ACRA.getErrorReporter().putCustomData(key, value);
        }

        return this;
    }


    public boolean containsCustomDataKey(String key) {
        return customDataMap.containsKey(key);
    }



    /**
     * @return true if an application has been installed and ACRA has been initialised.
     */
    public boolean isInitialised() {
        // Needs both a successful install and ACRA's own initialisation.
        return mApplication != null && ACRA.isInitialised();
    }


    public void onPause(Context context) {
        ActivityTracker.INSTANCE.pause(context);
    }

    public void onResume(Context context) {
        ActivityTracker.INSTANCE.resume(context);
    }


    public void reinitialize(String filename) {
        // Before ACRA is initialised, this only logs.
        if (!ACRA.isInitialised()) {
            Log.d(TAG, "Stackly has not been initialized yet.");
        } else {
            // Reinitialises the error reporter and the watcher with the given file name. Start
            // analysis is not re-run. Unlike init, exceptions here reach the caller.
            ReporterBootstrap.errorReporter.init(filename);
            WatchBootstrap.watcher.init(filename);
        }
    }
}
