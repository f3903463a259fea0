package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for Firebase Analytics (the service is not rebuilt): logEvent prints each event as one
 * line, its name and, when given, its parameters.
 */
public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Prints the event to standard output, unlike Firebase Analytics, which records it for its
     * service and prints nothing.
     */
    public void logEvent(String name, Bundle params) {
        StringBuilder line = new StringBuilder("FirebaseAnalytics.logEvent ").append(name);
        if (params != null) {
            for (String key : params.keySet()) {
                line.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        System.out.println(line);
    }
}
