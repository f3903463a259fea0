package com.cpcphone.abtestcenter.exception;

/**
 * Thrown when an A/B test request can't be sent at all (nothing to ask for, no server address).
 */
public class a extends Exception {

    public final String errorMessage;

    public a(String errorMessage) {
        super(errorMessage);
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
