/*
 * A checked exception that requestConfig throws on the caller's thread when it finds no address;
 * getErrorMessage returns the message.
 */
package com.cpcphone.abtestcenter.exception;

/**
 * Thrown when an A/B test request can't be sent at all (no server address).
 */
public class AbTestRequestException extends Exception {

    public AbTestRequestException(String errorMessage) {
        super(errorMessage);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
