package com.ironsource.mediationsdk.logger;

/**
 * Stand-in for an ironSource error: a code and a message.
 */
public class IronSourceError {
    /**
     * Has no getters, unlike ironSource's getErrorCode and getErrorMessage.
     */
    private final int code;
    private final String message;

    public IronSourceError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "IronSourceError{" + code + ", " + message + "}";
    }
}
