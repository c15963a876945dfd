// Stand-in for the ad network's SDK, which is not rebuilt here: nothing is loaded or shown.
package com.facebook.ads;

/** Why an ad was not loaded. */
public class AdError {
    /**
     * Only a message is kept, unlike the SDK's AdError, which also carries an error code.
     */
    public final String message;

    public AdError(String message) {
        this.message = message;
    }
}
