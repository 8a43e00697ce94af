package org.acra;

import android.app.Application;

import org.acra.config.ACRAConfiguration;
import org.acra.log.ACRALog;

import stackly.internal.sdk.core.event.EventReporter;
import stackly.internal.sdk.core.tracking.StartInfoReporter;

/**
 * Entry point of the reporter core: set up once by {@link #init}, set up again by each later call.
 */
public final class ACRA {

    public static boolean DEV_LOGGING = false;

    public static final String LOG_TAG = ACRA.class.getSimpleName();

    public static ACRALog log = new ACRALog();

    static Application application;
    static ACRAConfiguration config;

    private static ErrorReporter errorReporter;
    private static EventReporter eventReporter;
    private static StartInfoReporter startInfoReporter;

    private ACRA() {
    }

    /**
     * The first call makes the error reporter the default uncaught-exception handler; each call
     * takes the given application and configuration.
     */
    public static synchronized void init(Application app, ACRAConfiguration configuration) {
        application = app;
        config = configuration;
        if (errorReporter == null) {
            errorReporter = new ErrorReporter(Thread.getDefaultUncaughtExceptionHandler());
            Thread.setDefaultUncaughtExceptionHandler(errorReporter);
        }
        eventReporter = new EventReporter(app);
        startInfoReporter = new StartInfoReporter(app, configuration);
        if (DEV_LOGGING) log.d(LOG_TAG, "ACRA is enabled for " + app.getPackageName());
    }

    public static boolean isInitialised() {
        return errorReporter != null;
    }

    public static ErrorReporter getErrorReporter() {
        return errorReporter;
    }

    public static EventReporter getEventReporter() {
        return eventReporter;
    }

    public static StartInfoReporter getStartInfoReporter() {
        return startInfoReporter;
    }
}
