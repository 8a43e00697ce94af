package org.acra;

/**
 * The fields of a crash report.
 */
public enum ReportField {
    CUSTOM_DATA,
    STACK_TYPE,
    LOG_FILE,
    STACK_TRACE,
    STACK_TRACE_HASH,
    PHONE_MODEL,
    ANDROID_VERSION
}
