// Stand-in for the ad network's SDK, which is not rebuilt here: nothing is loaded or shown.
package com.facebook.ads;

/** An ad, as handed to the listeners. */
public interface Ad {
}
