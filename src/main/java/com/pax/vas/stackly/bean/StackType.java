package com.pax.vas.stackly.bean;

/**
 * The kind of a crash report.
 */
public enum StackType {
    JAVA,
    NATIVE,
    ANR,
    OPERATION
}
