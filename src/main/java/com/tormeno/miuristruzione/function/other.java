/*
 * Self-contained static utilities used across the app: the signing certificate hash, hiding the
 * keyboard, date text for news rows, toggling an error card, MD5 hex digests and a one-button
 * message dialog. getTime is called by the news adapter. showDialog is package-private and is
 * reached by the share helpers in main.
 */
package com.tormeno.miuristruzione.function;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.tormeno.miuristruzione.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

//**********************************************************************************************
// NON TOCCARE
// Varie funzioni che servono al programma per farlo funzionare bene
//**********************************************************************************************

public class other {

    //**********************************************************************************************
    //funzione per vedere hash key
    //**********************************************************************************************
    public static String printhashkey(Context mContext){
        // Stays null when the package lookup or the digest fails, since those exceptions are
        // swallowed, or when there are no signers; with several signers only the last one's hash
        // is returned.
        String key = null;
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                Signature[] signatures = info.signingInfo.getApkContentsSigners();
                // One digest is reused across signers, and digest() resets it, so each pass hashes
                // a single certificate. "SHA" selects SHA-1, whose 20 bytes encode to 28 Base64
                // characters.
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                for (Signature signature : signatures) {
                    messageDigest.update(signature.toByteArray());
                    // Base64.DEFAULT ends the string with a newline.
                    key = new String(Base64.encode(messageDigest.digest(), Base64.DEFAULT));
                }
            }
            else{
                // Below API 28 the older GET_SIGNATURES flag and signatures array are used, with a
                // fresh digest for each signature.
                PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
                for (Signature signature : info.signatures) {
                    MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                    messageDigest.update(signature.toByteArray());
                    key =(Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT));
                }
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) { }
        return key;
    }

    //**********************************************************************************************
    //funzione per chiudere la testiera
    //**********************************************************************************************
    public static void hideKeyboard(Activity mActivity) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = mActivity.getCurrentFocus();
        // Without a focused view a throwaway View is created, so getWindowToken can be called
        // without a null check.
        if (view == null) {
            view = new View(mActivity);
        }
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    //**********************************************************************************************
    //inserisce in formated data
    //**********************************************************************************************
    public static String getTime(String dataNotizia) {
        if(dataNotizia == null){
            // A null input yields the current time as HH:mm, a different form from the dated
            // branch.
            Date date = Calendar.getInstance().getTime();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            return simpleDateFormat.format(date);
        }
        else{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            Calendar now = Calendar.getInstance();
            Date date = null;
            try {
                // On a parse failure date stays null and timeInMilliseconds stays 0, so the epoch
                // instant is formatted instead of throwing.
                date = sdf.parse(dataNotizia);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long timeInMilliseconds = 0;
            // The zone's offset at that instant, daylight saving included, is added to the parsed
            // instant before formatting.
            if (date != null) timeInMilliseconds = TimeZone.getDefault().getOffset(date.getTime()) + date.getTime();
            // Example: with an offset of 3,600,000 ms (one hour), a parsed 23:30 becomes 00:30 of
            // the next day, so the shown day moves forward by one.
            Calendar notizie = new GregorianCalendar();
            notizie.setTimeInMillis(timeInMilliseconds);
            SimpleDateFormat sdfInternal;
            if(now.get(Calendar.DAY_OF_MONTH) == notizie.get(Calendar.DAY_OF_MONTH) && now.get(Calendar.MONTH) == notizie.get(Calendar.MONTH) && now.get(Calendar.YEAR) == notizie.get(Calendar.YEAR)) sdfInternal = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            else if((now.get(Calendar.DAY_OF_MONTH) - notizie.get(Calendar.DAY_OF_MONTH)) == 1 && now.get(Calendar.MONTH) == notizie.get(Calendar.MONTH) && now.get(Calendar.YEAR) == notizie.get(Calendar.YEAR)) sdfInternal = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            else sdfInternal = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            // Returns only the date part, as dd/MM/yyyy with no time.
            return sdfInternal.format(notizie.getTime());
        }

    }

    //**********************************************************************************************
    //DESCRIZIONE: Genera il box di errore o di connesione
    //**********************************************************************************************
    public static void showErrorLayout(CardView cErrore, TextView mErrore, String messaggio, boolean attivo){
        // true shows the card with the message; false clears the text and uses GONE, so the card
        // takes no layout space.
        if(attivo){
            mErrore.setText(messaggio);
            cErrore.setVisibility(View.VISIBLE);
        }
        else{
            mErrore.setText(null);
            cErrore.setVisibility(View.GONE);
        }
    }

    //**********************************************************************************************
    //modula md5
    //**********************************************************************************************
    public static String md5(final String s) {
        final String MD5 = "MD5";
        try {
            MessageDigest digest = MessageDigest.getInstance(MD5);
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that encoding.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // 0xFF & turns the signed byte into 0..255, and the padding keeps two digits: byte
                // 10 gives "a" and then "0a", byte -1 gives "ff"; 16 bytes make 32 hex characters.
                StringBuilder h = new StringBuilder(Integer.toHexString(0xFF & aMessageDigest));
                while (h.length() < 2) h.insert(0, "0");
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable; callers then get an empty string rather than null.
        return "";
    }

    //**********************************************************************************************
    //DESCRIZIONE: messaggio dialog
    //**********************************************************************************************
    static void showDialog(Context mContext, String messaggio){
        final Dialog dialogTop = new Dialog(mContext);
        dialogTop.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable; only btn_dialog closes it.
        dialogTop.setCancelable(false);
        dialogTop.setContentView(R.layout.dialog);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
            dialogTop.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        TextView mess = dialogTop.findViewById(R.id.text_dialog);
        mess.setText(messaggio);
        Button dialogButton = dialogTop.findViewById(R.id.btn_dialog);
        dialogButton.setOnClickListener(view ->  dialogTop.dismiss());
        dialogTop.show();

    }
}
