/*
 * Shows an error screen whose title and message come from the "errortitle" and "errormessage"
 * extras of the launching intent, with a banner ad loaded on creation. Both the close button and
 * the back key call main.closeApplications, and each resume asks a new serviceInterstitial for an
 * ad.
 */
package com.tormeno.miuristruzione.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tormeno.miuristruzione.R;
import com.tormeno.miuristruzione.function.main;
import com.tormeno.miuristruzione.service.serviceBanner;
import com.tormeno.miuristruzione.service.serviceInterstitial;

public class activityErrore extends AppCompatActivity {

    /** This values that will store the reference of our Context and Activity's Context.*/
    private final Activity mActivity = this;
    private final Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.act_errore);

        // Load ads into Banner Ads
        serviceBanner.getBannerAd(mContext);

        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent.
        String title = intent.getStringExtra("errortitle");
        String message = intent.getStringExtra("errormessage");

        ((TextView) this.findViewById(R.id.errorTitle)).setText(title);
        ((TextView) this.findViewById(R.id.errorMessage)).setText(message);

        // -----------------------------------------------------------------------------------------
        // Button "QUIT" Click Listener
        // -----------------------------------------------------------------------------------------
        Button btnClose = findViewById(R.id.close);
        btnClose.setOnClickListener(v -> main.closeApplications(mContext, mActivity));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Preload next interstitial ad
        serviceInterstitial interstitialAd = new serviceInterstitial(mContext);
        // createAd is called only when getAd returns null.
        if (interstitialAd.getAd() == null) {
            interstitialAd.createAd();
        }
    }

    @Override
    public void onBackPressed() {
        // Back skips super, so the default handling never runs and the close button's routine is
        // used instead.
        main.closeApplications(mContext, mActivity);
    }
}
