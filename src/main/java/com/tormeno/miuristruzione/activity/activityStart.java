/*
 * Entry screen that gates the app behind privacy acceptance, stored as "privacy_accept" in the
 * "Login" preferences. When launched with the EXITALL extra it finishes the task, and with
 * DESTRUCT as well it also ends the process. Otherwise it requests the Firebase messaging token,
 * subscribes to topics and records defaults once the token arrives. It then either goes straight
 * to activityMain or shows and blinks the privacy panel until the checkbox is ticked. onResume
 * checks connectivity and asks Play services to install a security provider.
 */
package com.tormeno.miuristruzione.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tormeno.miuristruzione.R;
import com.tormeno.miuristruzione.function.main;
import com.tormeno.miuristruzione.service.serviceFirebase;
import com.tormeno.miuristruzione.service.serviceOpen;

public class activityStart extends AppCompatActivity {

    private final Activity mActivity = this;
    private final Context mContext = this;

    private CheckBox privacyCheckbox;
    private SharedPreferences.Editor edLogin;
    private RelativeLayout privacy_layout;
    private boolean privacy_accept;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the layout is inflated with it.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_start);

        SharedPreferences sharedPrefs = getSharedPreferences("Login", MODE_PRIVATE);
        // One editor shared by the checkbox listener and the token callbacks; each change is
        // committed with apply.
        edLogin = sharedPrefs.edit();
        privacy_accept = sharedPrefs.getBoolean("privacy_accept", false);

        privacy_layout = findViewById(R.id.privacy_layout);
        privacyCheckbox = findViewById(R.id.privacyCheckbox);

        TextView terms = findViewById(R.id.terms);
        terms.setPaintFlags(terms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        terms.setOnClickListener(click -> main.openWebLink(mActivity, mContext, getString(R.string.app_url_privacy)));

        TextView policy = findViewById(R.id.policy);
        policy.setPaintFlags(policy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        policy.setOnClickListener(click -> main.openWebLink(mActivity, mContext, getString(R.string.app_url_privacy)));

        TextView copyright = findViewById(R.id.copyright);
        copyright.setOnClickListener(click -> main.openWebLink(mActivity, mContext, getString(R.string.app_url_home)));

        // Ticking stores acceptance and moves on to activityMain through serviceOpen; unticking
        // stores false and shows the blinking panel again.
        privacyCheckbox.setOnClickListener(click -> {
            if (privacyCheckbox.isChecked()) {
                privacy_accept = true;
                edLogin.putBoolean("privacy_accept", true);
                privacy_layout.clearAnimation();
                serviceOpen.getInterstialAd(mActivity, mContext, activityMain.class, null, true);
            } else {
                privacy_accept = false;
                edLogin.putBoolean("privacy_accept", false);
                edLogin.apply();
                privacy_layout.setVisibility(View.VISIBLE);
                main.blinkLinearLayout(privacy_layout);
            }
            edLogin.apply();
        });

        Intent i = getIntent();
        // Each extra is compared with its own name after a null check, since either may be absent.
        String exitall = i.getStringExtra("EXITALL");
        String destruct = i.getStringExtra("DESTRUCT");

        if (exitall != null && exitall.equals("EXITALL")) {
            // finishAffinity also closes the activities below this one in the same task.
            finishAffinity();
            finish();

            // Termina anche il processo
            if (destruct != null && destruct.equals("DESTRUCT")) {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                super.finish();
            }
        } else {
            // Get token
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    // An empty token is treated as unregistered: no topics are subscribed and no
                    // preferences are written.
                    if (!task.getResult().equals("")) {
                        // Aggiorno Gli argomenti Firebase
                        serviceFirebase.firebaseTopicUpdate(mContext, "global", true);
                        serviceFirebase.firebaseTopicUpdate(mContext, "notizie", true);

                        edLogin.putBoolean("notizie", true);
                        edLogin.putBoolean("first_access", false);
                        edLogin.apply();
                    }
                } else {
                    // A failed first request triggers a single second request with the same
                    // handling; the privacy check below does not wait for it.
                    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task1 -> {
                        if (task1.isSuccessful()) {
                            if (!task1.getResult().equals("")) {
                                // Aggiorno Gli argomenti Firebase
                                serviceFirebase.firebaseTopicUpdate(mContext, "global", true);
                                serviceFirebase.firebaseTopicUpdate(mContext, "notizie", true);

                                edLogin.putBoolean("notizie", true);
                                edLogin.putBoolean("first_access", false);
                                edLogin.apply();
                            }
                        }
                    });
                }

                // Once acceptance has been stored, later launches go straight to activityMain
                // without showing the panel.
                if (privacy_accept) {
                    privacyCheckbox.setChecked(true);
                    serviceOpen.getInterstialAd(mActivity, mContext, activityMain.class, null, true);
                } else {
                    privacy_layout.setVisibility(View.VISIBLE);
                    main.blinkLinearLayout(privacy_layout);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (main.checkConnettivity(mContext)) {
            main.callErrorPage(mActivity, mContext, getString(R.string.offline_title), String.format(getString(R.string.offline_msg), getString(R.string.app_name)));
        } else {
            // Runs asynchronously; only a failure reacts, by showing the error page.
            ProviderInstaller.installIfNeededAsync(mContext, new ProviderInstaller.ProviderInstallListener() {
                @Override
                public void onProviderInstalled() {
                    // All OK
                }

                @Override
                public void onProviderInstallFailed(int errorCode, Intent intent) {
                    main.callErrorPage(mActivity, mContext, "Google Play Services", "L'applicazione non pu\u00f2 funzionare se non " +
                            "\u00E8 installato Google Play Services.\n" +
                            "Per risolvere il problema aggiornalo dal play store questa pagina: " +
                            "https://play.google.com/store/apps/details?id=com.google.android.gms quindi riavvia l'applicazione.");
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back does not return to a previous screen; it hands off to main.closeApplications.
        main.closeApplications(mContext, mActivity);
    }

}
