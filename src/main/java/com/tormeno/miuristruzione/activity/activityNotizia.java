/*
 * Shows one news item. It reads the item's fields from the launching intent and checks the local
 * database once to see whether the item is a favourite. It then fills the header views, fetches
 * the body over the network and renders it in a WebView. The favourite flag set in onCreate
 * decides which of the add and remove menu items appears; the menu handlers flip the flag, write
 * the database and call invalidateOptionsMenu so the menu is rebuilt. Both load and the
 * add-favourite handler rebuild the day/month/year date as "year-month-day 00:00:00", so datona
 * needs at least three slash-separated parts.
 */
package com.tormeno.miuristruzione.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.tormeno.miuristruzione.R;
import com.tormeno.miuristruzione.function.main;
import com.tormeno.miuristruzione.function.other;
import com.tormeno.miuristruzione.service.serviceBanner;
import com.tormeno.miuristruzione.service.serviceDB;
import com.tormeno.miuristruzione.service.serviceInterstitial;
import com.tormeno.miuristruzione.service.serviceJsoup;
import com.tormeno.miuristruzione.service.serviceOpen;
import com.tormeno.miuristruzione.service.serviceStringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class activityNotizia extends AppCompatActivity {

    /**
     * References to this activity, handed to helper methods that take an Activity, a Context or
     * both.
     */
    private final Activity mActivity = this;
    private final Context mContext = this;
    /**
     * Created in onCreate and opened and closed around each use rather than held open, so the menu
     * handlers depend on onCreate having run.
     */
    private serviceDB db;

    private WebView testo;

    /**
     * Copied from the intent extras in onCreate; a missing extra leaves the field null, but
     * subtitle and datona are dereferenced, so those two must be supplied.
     */
    private String id;
    private String code;
    private String pagelink;
    private String shortlink;
    private String category;
    private String title;
    private String subtitle;
    private String datona;
    private String type;

    /**
     * Boxed flag filled from the cursor in onCreate before the menu is built, so unboxing in
     * onCreateOptionsMenu sees a value.
     */
    private Boolean favourite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_notizia);
        serviceBanner.getBannerAd(mContext);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar title is blanked so the news title appears only in the header views.
        getSupportActionBar().setTitle("");
        toolbar.setNavigationIcon(null);

        Intent i = getIntent();
        id = i.getStringExtra("id");
        code = i.getStringExtra("code");
        pagelink = i.getStringExtra("pagelink");
        shortlink = i.getStringExtra("shortlink");
        category = i.getStringExtra("category");
        title = i.getStringExtra("title");
        subtitle = i.getStringExtra("subtitle");
        datona = i.getStringExtra("datona");
        type = i.getStringExtra("type");

        db = new serviceDB(this);
        db.open();
        // The cursor is used only to test whether a row exists for this id, and it is closed
        // before the database.
        Cursor fov_cur = db.ottieniFavorito(id);
        favourite = fov_cur.moveToFirst(); // true se esiste la prima riga del cursore -> ossia se effettivamente preferita
        fov_cur.close();
        db.close();

        TextView ntitle = findViewById(R.id.ntitle);
        ntitle.setText(title);

        TextView nsubtitle = findViewById(R.id.nsubtitle);
        // An empty subtitle hides the view entirely instead of leaving a blank line.
        if (!subtitle.equals(""))
            nsubtitle.setText(subtitle);
        else
            nsubtitle.setVisibility(View.GONE);

        TextView ncategory = findViewById(R.id.ncategory);
        ncategory.setText(category);

        TextView ndata = findViewById(R.id.ndata);
        ndata.setText(datona);

        testo = findViewById(R.id.ntext);

        // Called last, after testo is assigned, because load writes its result into that WebView.
        load();
    }

    private void load() {
        // Example: "05/03/2021" splits into "05", "03" and "2021" and becomes "2021-03-05
        // 00:00:00"; fewer than three parts throws ArrayIndexOutOfBoundsException.
        String[] dateParts = datona.split("/");
        String data = String.format("%s-%s-%s 00:00:00", dateParts[2], dateParts[1], dateParts[0]);

        // The md5 of that timestamp string and the item code fill the app_notizia template, which
        // is posted with null as the extra argument.
        String response = serviceJsoup.postContentPlus(mContext, String.format(getString(R.string.app_notizia), other.md5(data), code), null);
        // Any of these marker strings is treated as a failed request and gets the same error text;
        // every other response is parsed as JSON.
        switch (response) {
            case "IOException":
            case "SocketTimeoutException":
            case "Exception":
            case "noResponse":
            case "notFound":
                testo.loadData("Si &egrave; verificato un problema dutante il caricamento della notizia", "text/html", "ISO-8859-1");
                break;
            default:
                try {
                    // Only the first object of the array is used; a missing post_content or
                    // post_tools key throws JSONException and falls into the catch below.
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String text = jsonObject.getString("post_content");
                    String alle = jsonObject.getString("post_tools");

                    text = "<html><head><LINK href=\"main.css\" type=\"text/css\" rel=\"stylesheet\"/></head><body>" + serviceStringUtils.encodeHtml(text) + serviceStringUtils.encodeHtml(alle) + "</body></html>";
                    testo.loadDataWithBaseURL("file:///android_asset/", text, "text/html", "utf-8", null);
                } catch (JSONException e) {
                    testo.loadData("Si &egrave; verificato un problema dutante il caricamento della notizia", "text/html", "ISO-8859-1");
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.menu_main, menu);

        // Exactly one of the two favourite items is made visible, matching the current flag, and
        // share is shown in both cases.
        if (favourite) {
            menu.findItem(R.id.fovourite_remove).setVisible(true);
        } else {
            menu.findItem(R.id.fovourite_add).setVisible(true);
        }
        menu.findItem(R.id.share).setVisible(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.share:
                main.linkShare(mContext, pagelink);
                return true;
            case R.id.fovourite_add:
                // The row is stored with the converted year-month-day date, not the day/month/year
                // form received in the intent.
                db.open();

                String[] dateParts = datona.split("/");
                String data = String.format("%s-%s-%s 00:00:00", dateParts[2], dateParts[1], dateParts[0]);
                db.inserisciFavorito(id, code, pagelink, shortlink, category, title, subtitle, data, type);

                db.close();
                favourite = true;
                // Makes onCreateOptionsMenu run again so the remove item replaces the add item.
                invalidateOptionsMenu();

                Snackbar.make(findViewById(R.id.mainCoordinator), "Notizia aggiunta ai preferiti", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                return true;
            case R.id.fovourite_remove:
                db.open();
                db.cancellaFavorito(id);
                db.close();
                favourite = false;
                invalidateOptionsMenu();

                Snackbar.make(findViewById(R.id.mainCoordinator), "Notizia rimossa dai preferiti", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();

                return true;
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
            case R.id.action_opzioni:
                serviceOpen.getInterstialAd(mActivity, mContext, activityOpzioni.class, null, false);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When checkConnettivity returns true, the offline error page is opened; otherwise an
        // interstitial is created, but only if serviceInterstitial has none yet.
        if (main.checkConnettivity(mContext)) {
            main.callErrorPage(mActivity, mContext, getString(R.string.offline_title), String.format(getString(R.string.offline_msg), getString(R.string.app_name)));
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
