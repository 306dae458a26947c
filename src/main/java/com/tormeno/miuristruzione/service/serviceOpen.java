/*
 * Opens a target activity, showing a preloaded interstitial first when one is ready.
 * getInterstialAd reads the shared ad through serviceInterstitial. With no ad, it starts the
 * target at once, copying the string map into extras and, if doFinish is set, finishing the
 * current screen. With an ad, it shows the ad and moves navigation into the full-screen callback.
 * On dismissal it drops the used ad, starts loading the next one and navigates. If the ad cannot
 * be shown, it checks the hosts file and either opens activityErrore or navigates as usual.
 */
package com.tormeno.miuristruzione.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.tormeno.miuristruzione.activity.activityErrore;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Map;

public class serviceOpen {
    /**
     * doFinish is a Boolean and is unboxed in each branch, so it must not be null. When it is
     * true, mContext must be an Activity.
     */
    public static void getInterstialAd(Activity mActivity, Context mContext, Class mClass, Map<String, String> dataPassing, Boolean doFinish) {
        serviceInterstitial adManager =new serviceInterstitial(mContext);
        InterstitialAd ad=adManager.getAd();
        if (ad != null) {
            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // The shown ad is cleared before the next load starts; that load fills the
                    // static field asynchronously, so a call made before it completes takes the
                    // no-ad path.
                    adManager.delAd();
                    adManager.createAd();
                    Intent intent = new Intent(mContext, mClass);
                    if(dataPassing!=null){
                        for (Map.Entry<String, String> str : dataPassing.entrySet()) {
                            intent.putExtra(str.getKey(), str.getValue());
                        }
                    }
                    mContext.startActivity(intent);
                    if(doFinish){((Activity)mContext).finish();}
                }
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // When a blocker is found, the error screen opens instead of the target, and
                    // the current screen is not finished.
                    if (isAdBlockerPresent()) {
                        Intent intent = new Intent(mContext, activityErrore.class);
                        intent.putExtra("errortype", "AdBlocker");
                        intent.putExtra("errortitle", "Accesso Negato");
                        intent.putExtra("errormessage", "Sembra che stai utilizzando un programma per bloccare la pubblicit\u00c3\u0192\u00c6\u2019\u00c3\u201a\u00c2\u00a0. Per utilizzare questa applicazione \u00c3\u0192\u00c6\u2019\u00c3\u201a\u00c2\u00a8 necessario disinstallarlo o disabilitarlo");
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, mClass);
                        if(dataPassing!=null){
                            for (Map.Entry<String, String> str : dataPassing.entrySet()) {
                                intent.putExtra(str.getKey(), str.getValue());
                            }
                        }
                        mContext.startActivity(intent);
                        if(doFinish){((Activity)mContext).finish();}
                    }
                }
                @Override
                public void onAdShowedFullScreenContent() { }
            });
            // show returns immediately; navigation happens only in the callbacks above.
            ad.show(mActivity);
        } else {
            Intent intent = new Intent(mContext, mClass);
            if(dataPassing!=null){for (Map.Entry<String, String> str : dataPassing.entrySet()) {intent.putExtra(str.getKey(), str.getValue());}}
            mContext.startActivity(intent);
            if(doFinish){((Activity)mContext).finish();}
        }
    }

    // Looks for admob entries in the hosts file, a sign of a hosts-based ad blocker
    private static boolean isAdBlockerPresent() {
        try {
            // Below Android 4.4 the check is skipped and reports no blocker.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                BufferedReader f = new BufferedReader(new InputStreamReader(new FileInputStream("/etc/hosts")));
                try {
                    String line;
                    while ((line = f.readLine()) != null) {
                        // The match is a case-sensitive substring test on each line of the hosts
                        // file.
                        if (line.contains("admob")) {
                            return true;
                        }
                    }
                } finally {
                    // The finally block closes the reader even when the loop returns early on a
                    // match.
                    f.close();
                }
            }
        } catch (Exception ignored) { }
        return false;
    }

}
