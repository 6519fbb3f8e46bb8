/*
 * Exception for a file or resource that already exists, extending FileIOException.
 */
package com.calnovio.ajl;

import java.io.IOException;

/**
    Signals that a file or resource already exists.
*/
public class AlreadyExistsException extends FileIOException {
    /**
     * Passes the IOException and its message to the parent constructor.
     */
    public AlreadyExistsException(IOException t) {
        super(t, t.getMessage());
    }
    public AlreadyExistsException() {}
    public AlreadyExistsException(String message) {
        super(message);
    }
    public AlreadyExistsException(Throwable source, String message) {
        super(source,message);
    }
}
