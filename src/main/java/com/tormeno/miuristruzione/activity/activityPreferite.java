/*
 * Lists the news items saved as favourites, reusing the main layout with its tab bar held on the
 * fourth tab. Each onResume selects that tab and calls refreshAdapter, which gives a new
 * adapterNotizie a fresh empty list; load then fills that same list from the favourites cursor.
 * Pull-to-refresh repeats this, and choosing the first tab goes back to activityMain through
 * serviceOpen.
 */
package com.tormeno.miuristruzione.activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.tormeno.miuristruzione.R;
import com.tormeno.miuristruzione.adapter.adapterNotizie;
import com.tormeno.miuristruzione.data.dataNotizie;
import com.tormeno.miuristruzione.function.main;
import com.tormeno.miuristruzione.function.other;
import com.tormeno.miuristruzione.service.serviceBanner;
import com.tormeno.miuristruzione.service.serviceDB;
import com.tormeno.miuristruzione.service.serviceInterstitial;
import com.tormeno.miuristruzione.service.serviceOpen;

import java.util.ArrayList;
import java.util.List;

public class activityPreferite extends AppCompatActivity {

    Activity mActivity = this;
    Context mContext = this;

    private TabLayout tabLayout;

    private RecyclerView mRVNotizie;
    private CardView cardView;
    private TextView textError;
    /**
     * The list instance owned by the current adapter; load appends to it directly, so
     * refreshAdapter must create it before load runs.
     */
    private List<dataNotizie> preferiti;

    private SwipeRefreshLayout swipe_refresh;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_main);
        serviceBanner.getBannerAd(mContext);

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("MIUR Istruzione");
        getSupportActionBar().setSubtitle("Preferite");

        tabLayout = findViewById(R.id.tabLayout);
        // Tab positions are fixed: 0 through 3, with position 3 standing for this screen.
        tabLayout.addTab(tabLayout.newTab().setText("Notizie"), 0);
        tabLayout.addTab(tabLayout.newTab().setText("Circolari"), 1);
        tabLayout.addTab(tabLayout.newTab().setText("Normativa"), 2);
        tabLayout.addTab(tabLayout.newTab().setText("Preferite"), 3);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Only position 0 navigates; selecting tab 1 or 2, or the tab 3 selection made in
                // onResume, falls through the switch and does nothing.
                switch (tab.getPosition()) {
                    case 0:
                        serviceOpen.getInterstialAd(mActivity, mContext, activityMain.class, null, false);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        RelativeLayout linear_toolbar = findViewById(R.id.linear_toolbar);
        // The toolbar row from the shared layout is not used on this screen.
        linear_toolbar.setVisibility(View.GONE);

        mRVNotizie = findViewById(R.id.notizieList);
        cardView = findViewById(R.id.cardView);
        textError = findViewById(R.id.txtError);

        swipe_refresh = findViewById(R.id.swipe_refresh_layout);
        swipe_refresh.setOnRefreshListener(() -> {
            refreshAdapter();
            swipe_refresh.setRefreshing(false);
        });
    }

    private void refreshAdapter() {
        // A new list and adapter on every refresh, so rows from an earlier load are never
        // duplicated.
        preferiti = new ArrayList<dataNotizie>();
        adapterNotizie adapter = new adapterNotizie(mActivity, mContext, preferiti);

        mRVNotizie.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mRVNotizie.setLayoutManager(mLayoutManager);
        mRVNotizie.setAdapter(adapter);

        load();
        swipe_refresh.setRefreshing(false);
    }

    private void load() {
        // Hides any earlier error message before reading, so it does not stay visible after
        // favourites are added.
        other.showErrorLayout(cardView, textError, "", false);

        serviceDB db = new serviceDB(this);
        db.open();
        Cursor mCursor = db.ottieniFavoriti();

        if (mCursor.moveToFirst()) {
            do {
                // Columns 1 to 9 map to id through type and column 0 is not read; the type column
                // is also passed to the constructor.
                dataNotizie record = new dataNotizie(mCursor.getString(9));
                record.id = mCursor.getString(1);
                record.code = mCursor.getString(2);
                record.pagelink = mCursor.getString(3);
                record.shortlink = mCursor.getString(4);
                record.category = mCursor.getString(5);
                record.title = mCursor.getString(6);
                record.subtitle = mCursor.getString(7);
                // Holds the stored value, which activityNotizia writes in year-month-day form.
                record.datona = mCursor.getString(8);
                record.type = mCursor.getString(9);

                preferiti.add(record);
            } while (mCursor.moveToNext());
        } else {
            // An empty cursor shows this message instead of an empty list.
            other.showErrorLayout(cardView, textError, "Non hai aggiunto Notizie Preferite", true);
        }
        mCursor.close();
        db.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.menu_main, menu);

        // Hides action_notizie, although onOptionsItemSelected still has a case for it.
        MenuItem item = menu.findItem(R.id.action_notizie);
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
        if (main.checkConnettivity(mContext)) {
            main.callErrorPage(mActivity, mContext, "Non sei connesso", "Devi avere una connessione attiva per utilizzare l'applicazione");
        } else {
            final serviceInterstitial interstitialAd = new serviceInterstitial(mContext);
            if (interstitialAd.getAd() == null) {
                interstitialAd.createAd();
            }
            // Tab 3 is selected and the list reloaded on every resume, so favourites changed in
            // activityNotizia show up on return.
            TabLayout.Tab tab = tabLayout.getTabAt(3);
            tab.select();

            refreshAdapter();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
