/*
 * Options screen that mirrors the "notizie" flag from the "Login" preferences into a checkbox.
 * Clicking the checkbox passes its new state to serviceFirebase.firebaseTopicUpdate for the
 * "notizie" topic. The other rows open the privacy page, the store page or the share helper, and
 * the menu hides the entry that leads back to this screen.
 */
package com.tormeno.miuristruzione.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tormeno.miuristruzione.R;
import com.tormeno.miuristruzione.function.main;
import com.tormeno.miuristruzione.service.serviceBanner;
import com.tormeno.miuristruzione.service.serviceFirebase;
import com.tormeno.miuristruzione.service.serviceInterstitial;
import com.tormeno.miuristruzione.service.serviceOpen;

public class activityOpzioni extends AppCompatActivity {

    Activity mActivity = this;
    Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_opzioni);
        serviceBanner.getBannerAd(mContext);

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Opzioni");

        final SharedPreferences sharedPrefs = getSharedPreferences("Login", MODE_PRIVATE);

        // Defaults to true when the key has never been written.
        boolean notizie = sharedPrefs.getBoolean("notizie", true);

        final CheckBox switchNotizie = findViewById(R.id.switchNotizie);
        switchNotizie.setChecked(notizie);

        switchNotizie.setOnClickListener(view -> {
            // By the time the click listener runs, the checkbox has already toggled, so isChecked
            // gives the new state and the setChecked calls leave it unchanged.
            if (view.getId() == R.id.switchNotizie) {
                // Is the toggle on?
                if (switchNotizie.isChecked()) {
                    switchNotizie.setChecked(true);
                    serviceFirebase.firebaseTopicUpdate(mContext, "notizie", true);
                } else {
                    switchNotizie.setChecked(false);
                    serviceFirebase.firebaseTopicUpdate(mContext, "notizie", false);
                }
            }
        });

        TextView privacy = findViewById(R.id.privacy);
        privacy.setOnClickListener(view -> main.openWebLink(mActivity, mContext, getString(R.string.app_url_privacy)));

        TextView review = findViewById(R.id.review);
        review.setOnClickListener(view -> main.openWebLink(mActivity, mContext, "market://details?id=com.tormeno.miuristruzione"));

        TextView share = findViewById(R.id.share);
        share.setOnClickListener(view -> main.openShare(mContext));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.menu_main, menu);

        // Hides the entry for this same screen; onOptionsItemSelected has no case for it.
        MenuItem item = menu.findItem(R.id.action_opzioni);
        item.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_review:
                main.openWebLink(mActivity, mContext, getString(R.string.app_home_market));
                return true;
            case R.id.action_privacy:
                main.openWebLink(mActivity, mContext, getString(R.string.app_url_privacy));
                return true;
            case R.id.action_notizie:
                serviceOpen.getInterstialAd(mActivity, mContext, activityMain.class, null, false);
                return true;
            case R.id.action_applications:
                main.openWebLink(mActivity, mContext, getString(R.string.market_applications));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When checkConnettivity returns true, the error page replaces this screen; otherwise an
        // interstitial is prepared only if none exists yet.
        if (main.checkConnettivity(mContext)) {
            main.callErrorPage(mActivity, mContext, "Non sei connesso", "Devi avere una connessione attiva per utilizzare l'applicazione");
        } else {
            final serviceInterstitial interstitialAd = new serviceInterstitial(mContext);
            if (interstitialAd.getAd() == null) {
                interstitialAd.createAd();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
