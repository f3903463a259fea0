package com.mopub.network;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the MoPub impression emitter: the banner view and rewarded videos send each shown
 * ad's impression to every listener added here.
 */
public class ImpressionsEmitter {
    private static final List<ImpressionListener> listeners = new ArrayList<>();

    public static void addListener(ImpressionListener listener) {
        listeners.add(listener);
    }

    /**
     * Tells every listener of one impression of the ad unit.
     */
    public static void send(String adUnitId, ImpressionData impressionData) {
        for (ImpressionListener listener : new ArrayList<>(listeners)) {
            listener.onImpression(adUnitId, impressionData);
        }
    }
}
