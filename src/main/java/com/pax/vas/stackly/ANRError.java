package com.pax.vas.stackly;

import android.os.Looper;

/**
 * The main thread did not respond; carries the main thread's stack trace.
 */
public class ANRError extends RuntimeException {

    public ANRError() {
        super("Application Not Responding");
        setStackTrace(Looper.getMainLooper().getThread().getStackTrace());
    }
}
