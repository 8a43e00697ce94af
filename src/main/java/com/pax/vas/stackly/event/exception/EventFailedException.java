/*
 * Unchecked exception for rejected event reports, carrying an error code and, where given, the
 * events that did not match. The static message and code pairs name three failure cases: no event
 * configured, some events unconfigured, and parameters over the size limit.
 */
package com.pax.vas.stackly.event.exception;

import com.pax.vas.stackly.bean.EventInfo;

import java.util.List;

public class EventFailedException extends RuntimeException {

    public static String EXCEPTION_NOT_MATCH = "The event list is not configured";
    public static int CODE_NOT_MATCH = 1001;

    public static String EXCEPTION_PARTIAL_MATCH = "Exist unconfigured event list";
    public static int CODE_PARTIAL_MATCH = 1002;

    public static String EXCEPTION_SIZE_LIMIT = "Event parameter size exceeds limit";
    public static int CODE_SIZE_LIMIT = 1003;

    /**
     * Leaves errCode at 0 and notMatchList null; only the three-argument constructor sets the
     * list.
     */
    public EventFailedException(String message) {
        super(message);
    }

    public EventFailedException(String message, int errCode) {
        super(message);
        this.errCode = errCode;
    }

    public EventFailedException(String message, int errCode, List<EventInfo> notMatchList) {
        super(message);
        this.errCode = errCode;
        this.notMatchList = notMatchList;
    }

    private List<EventInfo> notMatchList;
    private int errCode;

    public List<EventInfo> getNotMatchList() {
        return notMatchList;
    }

    public int getErrCode() {
        return errCode;
    }
}
