/*
 * Maps the SDK's numeric failure statuses, 16 through 23, to log text that begins with the number
 * itself.
 */
package com.cs.bd.ad;

/**
 * The failure statuses of ad loads and their descriptions for the logs.
 */
public class AdSdkLogUtils {

    /**
     * The ad SDK's own statuses; network loaders answer their own (21 for no fill).
     */
    public static final int STATUS_BAD_RESPONSE = 16;
    public static final int STATUS_REQUEST_FAILED = 17;
    public static final int STATUS_NO_NETWORK = 18;
    public static final int STATUS_NO_CONFIG = 19;
    public static final int STATUS_FILTERED = 20;
    /**
     * Network loaders also answer 21 for no fill, so their 21 reads the same in the logs.
     */
    public static final int STATUS_NO_FILL = 21;
    public static final int STATUS_NO_LOADER = 22;
    public static final int STATUS_TIMEOUT = 23;

    /**
     * Every status, known or not, gives text that starts with its number. For example, 21 gives
     * "21: the ad network has no ad" and 5 gives "5: unknown status".
     */
    public static String getFailStatusDescription(int status) {
        switch (status) {
            case STATUS_BAD_RESPONSE:
                return status + ": the server's reply is not readable";
            case STATUS_REQUEST_FAILED:
                return status + ": the request failed or was refused";
            case STATUS_NO_NETWORK:
                return status + ": no network";
            case STATUS_NO_CONFIG:
                return status + ": the position has no ad configuration";
            case STATUS_FILTERED:
                return status + ": no configuration of the position passes the request's filters";
            case STATUS_NO_FILL:
                return status + ": the ad network has no ad";
            case STATUS_NO_LOADER:
                return status + ": no loader for the position's network ads";
            case STATUS_TIMEOUT:
                return status + ": the ad network did not answer in time";
            default:
                return status + ": unknown status";
        }
    }
}
