package com.cpcphone.abtestcenter.exception;

/**
 * Thrown when an A/B test request can't be sent at all (no server address).
 */
public class a extends Exception {

    public a(String errorMessage) {
        super(errorMessage);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
