/*
 * Loads an interstitial ad and keeps it in a static field shared by all instances, so an ad loaded
 * through one instance can be read through another. createAd is asynchronous, and getAd returns
 * null until a load succeeds, after a failed load, or after delAd.
 */
package com.tormeno.miuristruzione.service;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class serviceInterstitial {
    private final Context mContext;
    private static InterstitialAd ad;

    public serviceInterstitial(Context context) {
        this.mContext = context;
    }

    public void createAd(){
        AdRequest adRequest= new AdRequest.Builder().build();
        InterstitialAd.load(mContext,"ca-app-pub-0000000000000000/1111111111",adRequest,new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                ad=interstitialAd;
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load clears any earlier ad, so callers fall back to the no-ad path.
                ad=null;
            }
        });
    }


    public InterstitialAd getAd() {
        return ad;
    }

    public void delAd() {
        ad=null;
    }
}
