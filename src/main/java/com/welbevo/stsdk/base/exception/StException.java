package com.welbevo.stsdk.base.exception;

/**
 * A failure that carries the code to report to the game, e.g. through onInitFailed.
 */
public class StException extends Exception {
    private final int errorCode;

    public StException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
