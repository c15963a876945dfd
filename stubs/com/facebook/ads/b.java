// Stand-in for the ad network's SDK, which is not rebuilt here: nothing is loaded or shown.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A native ad's ad-choices view. */
public class b extends View {
    public b(Context context, l nativeAd, boolean expandable) {
        super(context);
    }
}
