/*
 * Static helpers that activities call for navigation, dialogs and sharing. Screen changes go
 * either through serviceOpen.getInterstialAd with a map of string extras or through startActivity
 * on the given context. openWebLink keeps a visit counter in the "Login" preferences and uses it
 * to decide whether an interstitial ad comes before the link opens. Both share helpers fall back
 * to other.showDialog when no app can take the text.
 */
package com.tormeno.miuristruzione.function;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.tormeno.miuristruzione.R;
import com.tormeno.miuristruzione.activity.activityErrore;
import com.tormeno.miuristruzione.activity.activityStart;
import com.tormeno.miuristruzione.service.serviceInterstitial;
import com.tormeno.miuristruzione.service.serviceOpen;

import java.util.HashMap;
import java.util.Map;

public class main {

    //**********************************************************************************************
    // Funzione che mostra se c'è connesione ad internet
    //**********************************************************************************************
    public static boolean checkConnettivity(Context mContext){
        // Starts false and becomes true only when there is no usable network: no
        // ConnectivityManager, no active network, or one that is neither connected nor connecting.
        // So a true result means offline.
        boolean retour = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = (connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null);
        if(activeNetworkInfo == null) retour = true;
        else if(!activeNetworkInfo.isConnectedOrConnecting()) retour = true;
        return retour;
    }

    //**********************************************************************************************
    //DESCRIZIONE: Richiama activity di errore
    //**********************************************************************************************
    public static void callErrorPage(Activity mActivity, Context mContext, String errortitle, String errormessage){
        // Title and message travel as map entries under "errortitle" and "errormessage"; the true
        // flag here differs from the false used when a news item is opened.
        Map<String, String> datiMappa = new HashMap<>();
        datiMappa.put("errortitle",errortitle);
        datiMappa.put("errormessage",errormessage);
        serviceOpen.getInterstialAd(mActivity,mContext,activityErrore.class, datiMappa,true);
    }

    //**********************************************************************************************
    //DESCRIZIONE: funzione dialog per uscita applicazione
    //**********************************************************************************************
    public static void closeApplications(final Context mContext, final Activity mActivity){
        final Dialog dialogTop = new Dialog(mContext);
        dialogTop.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back or a tap outside does not close it; only the two buttons do.
        dialogTop.setCancelable(false);
        dialogTop.setContentView(R.layout.dialog_request);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
            // Clears the default window background behind the dialog_request layout.
            dialogTop.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        TextView textTitle = dialogTop.findViewById(R.id.text_title);
        textTitle.setTextColor(mContext.getResources().getColor(R.color.colorRed));
        textTitle.setText("Logout");

        TextView messaggio = dialogTop.findViewById(R.id.text_dialog);
        messaggio.setText("Sei sicuro di voler chiudere?");

        Button dialogNo = dialogTop.findViewById(R.id.btn_dialog_no);
        dialogNo.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.border_red, null));
        dialogNo.setText("No");
        // No only dismisses the dialog and leaves the activity running.
        dialogNo.setOnClickListener(view -> dialogTop.dismiss());

        Button dialogYes = dialogTop.findViewById(R.id.btn_dialog_ok);
        dialogYes.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.border_red, null));
        dialogYes.setText("Si");
        // Yes dismisses the dialog, starts activityStart with the "EXITALL" extra and then
        // finishes the calling activity.
        dialogYes.setOnClickListener(view -> {
            dialogTop.dismiss();
            Intent exit = new Intent(mContext, activityStart.class);
            exit.putExtra("EXITALL","EXITALL");
            mContext.startActivity(exit);
            mActivity.finish();
        });
        dialogTop.show();
    }

    //**********************************************************************************************
    // Apre link con i pubblicitari e mette la pubblicità
    //**********************************************************************************************
    public static void openWebLink(Activity mActivity, final Context mContext, final String openUrl){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("Login", Activity.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        // The counter is read, incremented and stored with apply, which writes asynchronously; the
        // new value is used right away for the decision below.
        int u_visitCount = sharedPreferences.getInt("u_visitCount",0);
        u_visitCount = u_visitCount + 1;
        editor.putInt("u_visitCount",u_visitCount);
        editor.apply();
        // An ad is tried on the first visit and on every third: counts 1, 3, 6 and 9 try one,
        // while counts 2, 4, 5 and 7 open the link directly.
        if(u_visitCount % 3 == 0 || u_visitCount == 1) {
            final serviceInterstitial adManager = new serviceInterstitial(mContext);
            InterstitialAd mInterstitialAd = adManager.getAd();
            if(mInterstitialAd != null){
                // With an ad, the link opens from the callback after the ad closes or fails to
                // show, not right after show. Only the dismissal path calls delAd and createAd on
                // the adManager.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) { Intent openLink = new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl)); mContext.startActivity(openLink); }
                    @Override
                    public void onAdShowedFullScreenContent() {}
                    @Override
                    public void onAdDismissedFullScreenContent() { adManager.delAd(); adManager.createAd(); Intent openLink = new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl)); mContext.startActivity(openLink); }
                });
                // show takes the Activity rather than a context, which is why openWebLink needs
                // both.
                mInterstitialAd.show(mActivity);
            }
            else{
                Intent openLink = new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl));
                mContext.startActivity(openLink);
            }
        }
        else{
            Intent openLink = new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl));
            mContext.startActivity(openLink);
        }

    }

    //**********************************************************************************************
    // Fa lampeggiare un layout
    //**********************************************************************************************
    public static void blinkLinearLayout(RelativeLayout mLayout){
        // Alpha goes from 0 to 1 in 150 ms after a 20 ms start offset. REVERSE with INFINITE
        // repeats fades it back each time, so the layout pulses until its animation is cleared or
        // replaced.
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(150); //You can manage the time of the blink with this parameter
        animation.setStartOffset(20);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        mLayout.startAnimation(animation);
    }

    //**********************************************************************************************
    // Finestra di condivisione
    //**********************************************************************************************
    public static void openShare(Context mContext){
        // A plain-text ACTION_SEND wrapped in a chooser; if no activity can handle it, the
        // ActivityNotFoundException is caught and a dialog is shown instead.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "Ti consiglio Miur Istruzione, scaricala da: https://play.google.com/store/apps/details?id=com.tormeno.miuristruzione");
        intent.setType("text/plain");
        Intent chooser = Intent.createChooser(intent, "Condividi con...");
        try{
            mContext.startActivity(chooser);
        } catch (android.content.ActivityNotFoundException ex){
            other.showDialog(mContext,"Non hai nessuna applicazione istallata sul cellulare per condividere. Scaricala dal Play Store e potrai condividere Difesa");
        }
    }

    //**********************************************************************************************
    // condivisione link
    //**********************************************************************************************
    public static void linkShare(Context mContext, String link){
        // Same flow as openShare, with the given link appended to a fixed prefix.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "Visita questo link: " + link);
        intent.setType("text/plain");
        Intent chooser = Intent.createChooser(intent, "Condividi con...");
        try{
            mContext.startActivity(chooser);
        } catch (android.content.ActivityNotFoundException ex){
            other.showDialog(mContext,"Non hai nessuna applicazione istallata sul cellulare per condividere. Scaricala dal Play Store e potrai condividere Difesa");
        }
    }
}
