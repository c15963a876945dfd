// Stand-in for the ad network's SDK, which is not rebuilt here: nothing is loaded or shown.
package com.facebook.ads;

/** An ad's listener. */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
