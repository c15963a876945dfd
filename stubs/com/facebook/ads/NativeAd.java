// Stand-in for the ad network's SDK, which is not rebuilt here: nothing is loaded or shown.
package com.facebook.ads;

import android.view.View;
import android.widget.ImageView;

/** A native ad. None is ever loaded, so its texts and images are empty. */
public class NativeAd implements Ad {

    /** Nothing is fetched. */
    public static void downloadAndDisplayImage(String url, ImageView view) {
    }

    /**
     * Empty here; the SDK tracks clicks and impressions on this view.
     */
    public void registerViewForInteraction(View view) {
    }

    public String getAdIcon() {
        return null;
    }

    public String getAdCoverImage() {
        return null;
    }

    public String getAdTitle() {
        return "";
    }

    public String getAdBody() {
        return "";
    }

    public String getAdCallToAction() {
        return "";
    }

    public String getAdSocialContext() {
        return "";
    }
}
