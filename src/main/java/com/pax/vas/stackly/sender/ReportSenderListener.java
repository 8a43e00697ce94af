package com.pax.vas.stackly.sender;

/**
 * Told about each send; {@link #bypass} returning true stops it.
 */
public interface ReportSenderListener<T> {

    void onSendStart();

    boolean bypass(T data);

    void onSendCompleted();

    void onSendError(Throwable t);
}
