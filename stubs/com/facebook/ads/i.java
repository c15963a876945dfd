// Stand-in for the ad network's SDK, which is not rebuilt here: nothing is loaded or shown.
package com.facebook.ads;

/** An interstitial's listener: also a(Ad) once it is shown and b(Ad) once it is dismissed. */
public interface i extends d {
    void a(Ad ad);

    void b(Ad ad);
}
