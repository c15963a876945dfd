// Stand-in for the ad network's SDK, which is not rebuilt here: nothing is loaded or shown.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Shows a native ad's media. */
public class MediaView extends LinearLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here; the SDK shows this ad's media.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
