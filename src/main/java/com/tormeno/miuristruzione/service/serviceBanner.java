/*
 * Builds an anchored adaptive banner ad inside the current screen's ad container and loads a new
 * ad each time the ad is closed. getBannerAd adds a fresh AdView to the container, sizes it
 * through getAdSize from the screen width, and loads it. Its listener repeats the size-and-load
 * steps on the same view in onAdClosed.
 */
package com.tormeno.miuristruzione.service;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.tormeno.miuristruzione.R;

public class serviceBanner{

    public static void getBannerAd(Context mContext){
        // mContext must be an Activity whose layout contains R.id.adView, or the cast or the
        // addView call fails.
        FrameLayout mAdViewLayout=((Activity) mContext).findViewById(R.id.adView);
        AdView adView=new AdView(mContext);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mAdViewLayout.addView(adView);
        AdRequest adRequest=new AdRequest.Builder().build();
        AdSize adSize=getAdSize(mContext);
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() { }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) { }
            @Override
            public void onAdOpened() { }
            @Override
            public void onAdClosed() {
                // Closing the ad triggers a fresh request on the same view, with the size
                // recomputed in case the width changed.
                AdRequest adRequest=new AdRequest.Builder().build();
                AdSize adSize=getAdSize(mContext);
                adView.setAdSize(adSize);
                adView.loadAd(adRequest);
            }
        });
    }

    private static AdSize getAdSize(Context mContext) {
        Display display =((Activity) mContext).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Adaptive banner sizes take a width in dp, so the pixel width is divided by density; for
        // example, 1080 px at density 2.75 gives 392.7, truncated to 392.
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);
    }
}
