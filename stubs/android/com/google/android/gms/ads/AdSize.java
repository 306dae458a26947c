/* Stand-in for Google Mobile Ads' AdSize: with no ad network, no banner is ever laid out at it. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    private AdSize() {
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
