/* Stand-in for Google Mobile Ads' LoadAdError: the error a failed ad load reports. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    /** The code for "no ad to show", the only answer without an ad network. */
    public static final int NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
