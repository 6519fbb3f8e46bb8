/*
 * RuntimeException subclass with an optional message and cause, so callers need not declare it.
 */
package com.calnovio.ajl;

public class CheckedExceptionWrapper extends RuntimeException {
    public CheckedExceptionWrapper() {}
    public CheckedExceptionWrapper(String message) {
        super(message);
    }
    /**
     * Takes the cause first but hands both to RuntimeException in message, cause order.
     */
    public CheckedExceptionWrapper(Throwable source, String message) {
        super(message, source);
    }
}
