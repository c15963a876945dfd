// Stand-in for the ad network's SDK, which is not rebuilt here: nothing is loaded or shown.
package com.facebook.ads;

import android.content.Context;

/** A full-screen ad for a placement. With no ad network, loading always ends in "no ad". */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    /**
     * The context and placement id are ignored, so every instance behaves the same.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Answers the listener's error callback, as an ad network does when it has no ad. */
    public void loadAd() {
        // Unlike the SDK, which requests an ad over the network and calls back later, this calls
        // onError at once from inside loadAd, and only when a listener was set first.
        if (listener != null) {
            listener.onError(this, new AdError("no ad"));
        }
    }

    /** Never true: no ad is loaded. */
    public boolean isAdLoaded() {
        return false;
    }

    /** There is no loaded ad, so nothing is shown. */
    public boolean show() {
        // Returns false without displaying anything, whatever state the ad is in.
        return false;
    }
}
