/*
 * Shows news items in a RecyclerView and asks for more items when the end of the list is reached.
 * Each dataNotizie whose type is "notizia" gets a NotiziaHolder filled from its fields. Any other
 * type gets an empty LoadHolder built from row_load. Binding the last position calls the
 * registered OnLoadMoreListener, and isLoading blocks further calls until the owner changes the
 * shared list and calls notifyDataChanged. setMoreDataAvailable(false) stops further requests
 * altogether.
 */
package com.tormeno.miuristruzione.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormeno.miuristruzione.R;
import com.tormeno.miuristruzione.activity.activityNotizia;
import com.tormeno.miuristruzione.data.dataNotizie;
import com.tormeno.miuristruzione.function.other;
import com.tormeno.miuristruzione.service.serviceOpen;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class adapterNotizie extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for rows whose type field is "notizia"; getItemViewType maps every other row to 1,
     * which onCreateViewHolder inflates as a load row.
     */
    private final int TYPE_NOTIZIA = 0; // Tipo riga notizia

    /**
     * Kept for the row click handler, which passes it with mContext to
     * serviceOpen.getInterstialAd; mContext also builds the inflater.
     */
    private final Activity mActivity;
    private final Context mContext;
    private final LayoutInflater inflater;
    /**
     * The caller's list itself, stored without copying; positions, view types and the load-more
     * check all read it live, so changes to it must be followed by notifyDataChanged.
     */
    private final List<dataNotizie> notizie;
    private OnLoadMoreListener loadMoreListener; // interface per caricare dati
    private boolean isLoading = false;   // Boolean variabile per controllare il caricamento dati
    private boolean isMoreDataAvailable = true; // Boolean variabile per verificare se è possibile caricare altri dati


    public adapterNotizie(Activity mActivity, Context context, List<dataNotizie> notizie) {
        this.mActivity = mActivity;
        this.mContext = context;
        this.notizie = notizie;
        // One inflater is created here and reused for every holder.
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_NOTIZIA) {
            View view = inflater.inflate(R.layout.container_notizie, parent, false);
            return new NotiziaHolder(view);
        } else {
            // Any view type other than TYPE_NOTIZIA gets the row_load layout, and onBindViewHolder
            // binds no data to it.
            View view = inflater.inflate(R.layout.row_load, parent, false);
            return new LoadHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        //chiamata e controllo fine pagina per chiedere di rinnovare la pagina
        if(position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null){
            // Set before the listener is called, so later binds of the last row do not fire
            // another request until notifyDataChanged clears it. Example: with 10 rows, binding
            // position 9 triggers it (9 >= 10 - 1), provided more data is available and a listener
            // is set.
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        // Load rows are skipped here; only TYPE_NOTIZIA holders get data.
        if(getItemViewType(position)== TYPE_NOTIZIA)((NotiziaHolder)holder).bindData(notizie.get(position),position);
    }

    // Restituisce il tipo di visualizzazione View per la posizione specificata
    @Override
    public int getItemViewType(int position) {
        // Exact, case-sensitive match on "notizia"; a null type would throw here.
        if(notizie.get(position).type.equals("notizia")) return TYPE_NOTIZIA;
        else return 1;
    }

    // Restituisce il numero totale di elementi in questo adattatore
    @Override
    public int getItemCount() {
        return notizie.size();
    }

    // Interfaccia di richiamata per la chiamata Load more
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    // Imposta la variabile a True se esiste ancora la possibilità di prendere ancora nuove notizie True
    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    //per fare refresh dell lista notizie
    public void notifyDataChanged(){
        // Redraws every row and then clears isLoading, so the next bind of the last row can start
        // a new load.
        notifyDataSetChanged();
        isLoading = false;
    }

    //Imposta l'OnLoadMoreListener
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    // ViewHolder per la linea di caricamento
    static class LoadHolder extends RecyclerView.ViewHolder {
        LoadHolder(View itemView) {
            super(itemView);
        }
    }

    // Dichiara i campi all'interno del file container_notizie.xml della riga notizia
    class NotiziaHolder extends RecyclerView.ViewHolder {
        LinearLayout lyt_parent;
        TextView id, code, pagelink, shortlink, category, title, subtitle, datona, type;

        NotiziaHolder(View itemView) {
            super(itemView);
            lyt_parent = itemView.findViewById(R.id.lyt_parent);
            id = itemView.findViewById(R.id.id);
            code = itemView.findViewById(R.id.code);
            pagelink = itemView.findViewById(R.id.pagelink);
            shortlink = itemView.findViewById(R.id.shortlink);
            category = itemView.findViewById(R.id.category);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            datona = itemView.findViewById(R.id.datona);
            type = itemView.findViewById(R.id.type);
        }

        //associazione con l'ID
        void bindData(dataNotizie datoNotizia, int position) {
            id.setText(datoNotizia.id);
            code.setText(datoNotizia.code);
            pagelink.setText(datoNotizia.pagelink);
            shortlink.setText(datoNotizia.shortlink);
            // Categories arrive comma-separated; each part is trimmed, its first letter is
            // uppercased by StringUtils.capitalize, and the parts are rejoined with ", ". Example:
            // "scuola,concorsi " gives "Scuola, Concorsi".
            String[] categories = datoNotizia.category.split(",");
            StringBuilder categ = new StringBuilder();
            if(categories.length > 0){
                for(String item : categories){
                    // The separator is added only once something has been written, so an empty
                    // leading part adds no leading comma: ",a" gives "A".
                    if(!categ.toString().equals("")) categ.append(", ");
                    categ.append(StringUtils.capitalize(item.trim()));
                }
            }
            category.setText(categ);
            title.setText(datoNotizia.title);
            subtitle.setText(datoNotizia.subtitle);
            // Passed through other.getTime, so the view holds a formatted date, not the raw
            // string.
            datona.setText(other.getTime(datoNotizia.datona));
            type.setText(datoNotizia.type);

            // The handler reads the texts back from the row's views, so category and datona are
            // sent in their displayed form, not as stored in dataNotizie. The map goes to
            // serviceOpen.getInterstialAd with activityNotizia as the target and false as the last
            // argument, where callErrorPage passes true.
            lyt_parent.setOnClickListener(view -> {
                Map<String, String> datiMappa = new HashMap<>();
                datiMappa.put("id",((TextView) NotiziaHolder.this.itemView.findViewById(R.id.id)).getText().toString());
                datiMappa.put("code",((TextView) NotiziaHolder.this.itemView.findViewById(R.id.code)).getText().toString());
                datiMappa.put("pagelink",((TextView) NotiziaHolder.this.itemView.findViewById(R.id.pagelink)).getText().toString());
                datiMappa.put("shortlink",((TextView) NotiziaHolder.this.itemView.findViewById(R.id.shortlink)).getText().toString());
                datiMappa.put("category",((TextView) NotiziaHolder.this.itemView.findViewById(R.id.category)).getText().toString());
                datiMappa.put("title",((TextView) NotiziaHolder.this.itemView.findViewById(R.id.title)).getText().toString());
                datiMappa.put("subtitle",((TextView) NotiziaHolder.this.itemView.findViewById(R.id.subtitle)).getText().toString());
                datiMappa.put("datona",((TextView) NotiziaHolder.this.itemView.findViewById(R.id.datona)).getText().toString());
                datiMappa.put("type",((TextView) NotiziaHolder.this.itemView.findViewById(R.id.type)).getText().toString());
                serviceOpen.getInterstialAd(mActivity,mContext,activityNotizia.class, datiMappa,false);
            });
        }
    }
}
