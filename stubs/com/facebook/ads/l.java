// Stand-in for the ad network's SDK, which is not rebuilt here: nothing is loaded or shown.
package com.facebook.ads;

import android.view.View;
import android.widget.ImageView;

/** A native ad. None is ever loaded, so its texts and images are empty. */
public class l implements Ad {

    /** Puts the image at url into view: nothing is fetched. */
    public static void a(String url, ImageView view) {
    }

    /** Registers the view for the ad's clicks and impressions. */
    public void a(View view) {
    }

    /** The icon's url. */
    public String d() {
        return null;
    }

    /** The cover image's url. */
    public String e() {
        return null;
    }

    /** The title. */
    public String f() {
        return "";
    }

    /** The body. */
    public String g() {
        return "";
    }

    /** The call to action. */
    public String h() {
        return "";
    }

    /** The social context. */
    public String i() {
        return "";
    }
}
