package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads full-screen callback: a full-screen ad tells it when it is
 * shown, dismissed, fails to show or is clicked.
 */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdClicked() {
    }
}
