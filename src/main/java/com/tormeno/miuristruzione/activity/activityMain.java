package com.tormeno.miuristruzione.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tormeno.miuristruzione.R;
import com.tormeno.miuristruzione.adapter.adapterNotizie;
import com.tormeno.miuristruzione.data.dataNotizie;
import com.tormeno.miuristruzione.function.main;
import com.tormeno.miuristruzione.function.other;
import com.tormeno.miuristruzione.service.serviceBanner;
import com.tormeno.miuristruzione.service.serviceInterstitial;
import com.tormeno.miuristruzione.service.serviceJsoup;
import com.tormeno.miuristruzione.service.serviceOpen;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists news items by category in tabs 0 to 2, with search and paged loading. Tab 3 opens the
 * favourites activity instead of loading a category.
 */
public class activityMain extends AppCompatActivity {

    /** This values that will store the reference of our Context and Activity's Context.*/
    private final Activity mActivity = this;
    private final Context mContext = this;

    /** This are the Resource used by on this Activity*/
    private TabLayout           tabLayout;
    private EditText            inputSearch;
    private RecyclerView        mRVNotizie;
    private adapterNotizie      adapter;
    private CardView            cardView;
    private SwipeRefreshLayout  swipe_refresh;
    private TextView            textError;
    private List<dataNotizie>   notizie;
    /**
     * These defaults must match tab 0, since onResume selects the tab at tabPosition and reloads
     * whereClause before any tab event has set them.
     */
    private int tabPosition     = 0;
    private String whereClause  = "notizie";
    private String subTitle     = "Notizie";
    /** True while onResume selects the tab again, so the tab listener keeps the search. */
    private boolean restoringTab = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);

        // Load ads into Banner Ads
        serviceBanner.getBannerAd(mContext);

        // Sostituisco l'ActionBar di defaut con la mia Toolbar
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was installed on the line
        // above.
        getSupportActionBar().setTitle("MIUR Istruzione");

        // Setup dell'oggetto TabLayout
        tabLayout = this.findViewById(R.id.tabLayout);
        // Aggiunge le TABs
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText("Notizie");
        // Tab indices 0 to 3 are the positions the switch cases test, so the order of these addTab
        // calls fixes which category each case loads.
        tabLayout.addTab(tab, 0);
        tab = tabLayout.newTab();
        tab.setText("Comunicati");
        tabLayout.addTab(tab, 1);
        tab = tabLayout.newTab();
        tab.setText("Normativa");
        tabLayout.addTab(tab, 2);
        tab = tabLayout.newTab();
        tab.setText("Preferite");
        tabLayout.addTab(tab, 3);


        // Textbox di input del testo da cercare all'interno della lista notizie
        this.inputSearch = this.findViewById(R.id.inputSearch);

        // Imposto il listener alla TABBar
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                /*
                 * Qualsiasi scelta in questo menu provoca l'eliminazione del testo inserito nelà'Editox di cerca
                 */
                switch (tab.getPosition()) {
                    case 0: // notizie
                        tabPosition = 0;
                        subTitle = "Notizie";
                        whereClause = "notizie";
                        break;
                    case 1: // comunicati
                        tabPosition = 1;
                        subTitle = "Comunicati";
                        whereClause = "comunicati";
                        break;
                    case 2: // normative
                        tabPosition = 2;
                        subTitle = "Atti & Normative";
                        whereClause = "normative";
                        break;
                    // Tab 3 changes neither tabPosition nor whereClause, so the refresh below
                    // reloads the previous category and onResume later reselects the previous tab.
                    case 3: // Preferite
                        // Open Activity
                        serviceOpen.getInterstialAd(mActivity, mContext, activityPreferite.class, null, false);
                        break;
                    default:
                        break;
                }

                // Rendo vuoto il campo di ricerca e aggiorno la lista ai nuovi valori (o ripristinati anche se non variati)
                // When onResume restores the tab, it keeps the search and reloads the list itself.
                if (!restoringTab) inputSearch.setText("");
                // With subTitle "Notizie" the hint reads "Cerca in Notizie...".
                inputSearch.setHint(String.format("Cerca in %s...", subTitle));
                getSupportActionBar().setSubtitle(subTitle);

                if (!restoringTab) refreshAdapter(whereClause, "");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // select() in onResume on the tab that is already selected fires this callback, not
            // onTabSelected, so the same subtitle and hint are set here too, and onResume reloads
            // the list itself. A tap on the selected tab resets and reloads; tab 3 has no case
            // and only reloads the current category.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                /*
                 * Qualsiasi scelta in questo menu provoca l'eliminazione del testo inserito nelà'Editox di cerca
                 */
                switch (tab.getPosition()) {
                    case 0: // notizie
                        tabPosition = 0;
                        subTitle = "Notizie";
                        whereClause = "notizie";
                        break;
                    case 1: // comunicati
                        tabPosition = 1;
                        subTitle = "Comunicati";
                        whereClause = "comunicati";
                        break;
                    case 2: // normative
                        tabPosition = 2;
                        subTitle = "Atti & Normative";
                        whereClause = "normative";
                        break;
                    default:
                        break;
                }

                // Rendo vuoto il campo di ricerca e aggiorno la lista ai nuovi valori (o ripristinati anche se non variati)
                if (!restoringTab) inputSearch.setText("");
                inputSearch.setHint(String.format("Cerca in %s...", subTitle));
                getSupportActionBar().setSubtitle(subTitle);

                if (!restoringTab) refreshAdapter(whereClause, "");
            }
        });

        // Bottone di ricerca
        TextView btnRicerca = this.findViewById(R.id.searchButton);

        // Dichiarazioni delle liste
        mRVNotizie    = this.findViewById(R.id.notizieList);

        // Cardview con bottone di errore
        cardView    = this.findViewById(R.id.cardView);
        textError   = this.findViewById(R.id.txtError);

        // Oggetto layout di swipe
        swipe_refresh = this.findViewById(R.id.swipe_refresh_layout);

        /*
         * Sezione riguardante la funzione hideKeyboard + ricerca dei risultati nel textbox
         */
        btnRicerca.setOnClickListener(v -> {
            other.hideKeyboard(mActivity);
            // Only trailing whitespace is dropped: "  ab " becomes "  ab", length 4, and passes
            // the check below.
            String search = inputSearch.getText().toString().replaceAll("\\s+$", "");
            inputSearch.setText(search);
            // Searches need at least 3 characters after trimming; shorter input only shows a
            // Snackbar and keeps the current list.
            if(search.length()<3){
                Snackbar.make(findViewById(R.id.mainCoordinator), "Inserisci almeno 3 caratteri", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }else{
                refreshAdapter(whereClause, search);
            }
        });

        /*
         * Toccando l'icona a destra del campo di ricerca si cancella il testo inserito
         */
        inputSearch.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Index 2 of getCompoundDrawables is the right drawable. A release within its
                // width of the field's right edge counts as a tap on the clear icon. The layout
                // must set that drawable, or this throws on every release. Returning true consumes
                // the event.
                if (event.getRawX() >= (inputSearch.getRight() - inputSearch.getCompoundDrawables()[2].getBounds().width())) {
                    inputSearch.setText("");
                    refreshAdapter(whereClause, "");
                    return true;
                }
            }
            return false;
        });

        // Quando viene invocato lo swipe di aggrornamento
        swipe_refresh.setOnRefreshListener(() -> {
            String search = inputSearch.getText().toString().replaceAll("\\s+$", "");
            // Ricarica la pagina
            if(search.length()<3){
                inputSearch.setText("");
                refreshAdapter(whereClause, "");
            }else{
                inputSearch.setText(search);
                refreshAdapter(whereClause, search);
            }
        });

    }

    /**
     * Aggiorno la lista delle notizie
     * @param where (notizie/comunicati/normative) sono filtrati sulla categoria
     * @param search Usato per filtrare i dati da visualizzare
     */
    private void refreshAdapter(String where, String search) {

        // Assegno un valore iniziale alla lista di oggetti
        notizie = new ArrayList<>();
        // Inizializzo l'olggeto di tipo Adapter
        adapter = new adapterNotizie(mActivity, mContext, notizie);

        // Setto il Listener per l'oggetto notizie in modo da rilevare lo scorrimento ove ci sono molti
        adapter.setLoadMoreListener(() -> mRVNotizie.post(() -> loadMore(notizie.size(),where, search)));

        // Setup dell'oggetto RecyclerView
        mRVNotizie.setHasFixedSize(true);
        // Every refresh builds a new list, adapter and layout manager, so paging restarts and the
        // next loadMore offset is the size of this new list.
        mRVNotizie.setLayoutManager(new LinearLayoutManager(mContext));

        // Attacco l'Adapter alla RVBar
        mRVNotizie.setAdapter(adapter);

        // Carico la lista
        load(where, search);

        // Tolgo l'indicatore di aggiornamento
        swipe_refresh.setRefreshing(false);

    }

    /**
     * Carica nella lista i primi tot notizie in base alla query inserita
     * @param where (notizie/comunicati/normative) sono filtrati sulla categoria
     * @param search Usato per filtrare i dati da visualizzare
     */
    private void load(String where, String search) {

        // Cancello la vista degli errori
        other.showErrorLayout(cardView, textError, "", false);

        // Imposto i parametri da passare al POST
        Map<String, String> params = new HashMap<>();
        // The first page always starts at index 0; loadMore sends the number of items already
        // shown.
        params.put("index", "0");
        params.put("clause", where);
        params.put("query", search);
        
        // Eseguo la compilazione dell'array JSON di dati da mostrare nella recycler view
        String resultJSON = serviceJsoup.postContentPlus(mContext, getString(R.string.app_notizie), params);
        // postContentPlus returns either JSON text or one of these marker strings. Markers are
        // matched first so they never reach Gson, and all of them show the same loading error.
        switch (resultJSON){
            case "noResponse":
                /* TextView -> Problema di connessione */
                other.showErrorLayout(cardView, textError, "Si è verificato un problema durante il caricamento", true);
                break;
            case "notFound":
                /* TextView -> Problema genrico */
                other.showErrorLayout(cardView, textError, "Si è verificato un problema durante il caricamento", true);
                break;
            case "SocketTimeoutException":
            case "IOException":
            case "Exception":
                /* TextView -> Problema genrico */
                other.showErrorLayout(cardView, textError, "Si è verificato un problema durante il caricamento", true);
                break;
            default:
                // The TypeToken keeps the element type dataNotizie, which List.class alone would
                // lose to erasure.
                Type type = new TypeToken<List<dataNotizie>>(){}.getType();
                List<dataNotizie> responseObject = new Gson().fromJson(resultJSON, type);
                // A null result, as Gson gives for empty input, shows the loading error; an empty
                // array instead shows the no-results or no-data message.
                if(responseObject!=null) {
                    // all went well
                    if(responseObject.size()>0){
                        notizie.addAll(responseObject);
                        adapter.notifyDataChanged();
                    }else{
                        // It is only a search?
                        if(!search.equals("")) {
                            /* TextView -> Nessun risultato con la query inserite */
                            other.showErrorLayout(cardView, textError, "Nessun risultato per la ricerca di " + search, true);
                        }else{
                            /* TextView -> Non ci sono dati da caricare */
                            other.showErrorLayout(cardView, textError, "Non ci sono " + whereClause + " da mostrare", true);
                        }
                    }
                }else{
                    // responseObject è uguale a NULL
                    /* TextView -> Problema di connessione */
                    other.showErrorLayout(cardView, textError, "Si è verificato un problema durante il caricamento", true);
                }
        }
    }

    /**
     * Carica nella lista la successiva quantità di notizie
     * @param index legge dall'indice tot+xx
     * @param where (notizie/comunicati/normative)
     * @param search Usato per filtrare i dati da visualizzare
     */
    private void loadMore(int index, String where, String search) {
        //add loading progress view
        notizie.add(new dataNotizie("load"));
        // The "load" placeholder is appended last; the removals below take the last element, which
        // assumes nothing else was appended in between.
        adapter.notifyItemInserted(notizie.size() - 1);

        // Imposto i parametri da passare al POST
        Map<String, String> params = new HashMap<>();
        // index was read from notizie.size() before the placeholder was added: with 20 items shown
        // the request sends "20".
        params.put("index", String.valueOf(index));
        params.put("clause", where);
        params.put("query", search);

        // Eseguo la richiesta POST
        String resultJSON = serviceJsoup.postContentPlus(mContext, getString(R.string.app_notizie), params);
        // On any marker string only the placeholder is removed; isLoading stays set, so this list
        // asks for no more pages until it is refreshed.
        switch (resultJSON){
            case "noResponse":
            case "notFound":
            case "SocketTimeoutException":
            case "IOException":
            case "Exception":
                notizie.remove(notizie.size() - 1);
                adapter.notifyItemRemoved(notizie.size());
                break;
            default:
                Type type = new TypeToken<List<dataNotizie>>(){}.getType();
                List<dataNotizie> responseObject = new Gson().fromJson(resultJSON, type);
                if(responseObject!=null) {
                    // all went well
                    if(responseObject.size()>0){
                        // remove loading view
                        notizie.remove(notizie.size() - 1);
                        //add loaded data
                        notizie.addAll(responseObject);
                    }else{
                        //remove loading view
                        notizie.remove(notizie.size() - 1);
                        //result size is 0
                        adapter.setMoreDataAvailable(false);
                    }
                    // An empty page turns off the load-more trigger, so reaching the end of the
                    // list makes no more requests for this adapter.
                    adapter.notifyDataChanged();
                }else{
                    // remove loading view, as for a marker string
                    notizie.remove(notizie.size() - 1);
                    adapter.notifyItemRemoved(notizie.size());
                }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The Notizie item is hidden in this activity, so the action_notizie case below runs only
        // if the item is made visible elsewhere.
        menu.findItem(R.id.action_notizie).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_applications:
                main.openWebLink(mActivity, mContext, getString(R.string.market_applications));
                return true;
            case R.id.action_notizie:
                // Avvio tramite serviceOpen l'activity della home page
                serviceOpen.getInterstialAd(mActivity, mContext, activityMain.class, null, false);
                return true;
            case R.id.action_review:
                main.openWebLink(mActivity, mContext, getString(R.string.app_home_market));
                return true;
            case R.id.action_privacy:
                main.openWebLink(mActivity, mContext, getString(R.string.app_url_privacy));
                return true;
            case R.id.action_opzioni:
                // Avvio tramite serviceOpen l'activity delle opzioni
                serviceOpen.getInterstialAd(mActivity, mContext, activityOpzioni.class, null, false);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Check connectivity and, if offline, show the error page
        if (main.checkConnettivity(mContext)) {
            String title = getString(R.string.offline_title);
            String message = String.format(getString(R.string.offline_msg), getString(R.string.app_name));
            main.callErrorPage(mActivity, mContext, title, message);
        }else{

            // Preload next interstitial ad
            serviceInterstitial interstitialAd = new serviceInterstitial(mContext);
            // A new interstitial is requested only when getAd returns null.
            if (interstitialAd.getAd() == null) {
                interstitialAd.createAd();
            }

            // tabPosition is only ever set to 0, 1 or 2, so this restores a category tab even
            // after tab 3 opened the favourites.
            TabLayout.Tab tab = tabLayout.getTabAt(tabPosition);
            assert tab != null;
            restoringTab = true;
            tab.select();
            restoringTab = false;

            // Same rule as the search button: fewer than 3 characters after trimming reloads the
            // unfiltered category.
            String search = inputSearch.getText().toString().replaceAll("\\s+$", "");
            // Ricarica la pagina
            if(search.length()<3){
                inputSearch.setText("");
                refreshAdapter(whereClause, "");
            }else{
                inputSearch.setText(search);
                refreshAdapter(whereClause, search);
            }

        }

    }

    @Override
    public void onBackPressed() {
        // Back closes the application instead of returning to a previous activity.
        main.closeApplications(mContext, mActivity);
    }

}
