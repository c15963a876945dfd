// Stand-in for the ad network's SDK, which is not rebuilt here: nothing is loaded or shown.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A native ad's ad-choices view. */
public class AdChoicesView extends View {
    /**
     * This ignores the ad and the expandable flag and is only a plain empty View, unlike the
     * SDK's, which shows the ad-choices icon.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
