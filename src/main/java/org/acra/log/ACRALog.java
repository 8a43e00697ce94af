/*
 * Thin logging wrapper: each method passes its arguments to android.util.Log and returns what Log
 * returns.
 */
package org.acra.log;

import android.util.Log;

/**
 * The reporter's logging, handed on to {@link Log}.
 */
public class ACRALog {

    public int v(String tag, String msg) {
        return Log.v(tag, msg);
    }

    public int d(String tag, String msg) {
        return Log.d(tag, msg);
    }

    public int e(String tag, String msg) {
        return Log.e(tag, msg);
    }

    public int e(String tag, String msg, Throwable tr) {
        return Log.e(tag, msg, tr);
    }
}
