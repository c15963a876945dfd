// Stand-in for the ad network's SDK, which is not rebuilt here: nothing is loaded or shown.
package com.facebook.ads;

import android.content.Context;

/** A full-screen ad for a placement. With no ad network, loading always ends in "no ad". */
public class g implements Ad {
    private i listener;

    public g(Context context, String placementId) {
    }

    public void a(i listener) {
        this.listener = listener;
    }

    /** Loads: answers the listener's error callback, as an ad network does when it has no ad. */
    public void a() {
        if (listener != null) {
            listener.a(this, new AdError("no ad"));
        }
    }

    /** Whether an ad is loaded: never. */
    public boolean b() {
        return false;
    }

    /** Shows the loaded ad: there is none, so nothing is shown. */
    public boolean c() {
        return false;
    }
}
