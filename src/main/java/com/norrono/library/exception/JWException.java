/*
 * Checked exception for the library; each of its four constructors hands its message and cause
 * straight to Exception, so callers must catch it or declare it.
 */
package com.norrono.library.exception;

public class JWException extends Exception {
    public JWException() {
        super();
    }

    public JWException(String detailMessage) {
        super(detailMessage);
    }

    public JWException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public JWException(Throwable throwable) {
        super(throwable);
    }
}
