// Stand-in for the ad network's SDK, which is not rebuilt here: nothing is loaded or shown.
package com.facebook.ads;

/** An ad's listener: a(Ad, AdError) on an error, c(Ad) once loaded, d(Ad) and e(Ad) on a click and an impression. */
public interface d {
    void a(Ad ad, AdError adError);

    void c(Ad ad);

    void d(Ad ad);

    void e(Ad ad);
}
