package com.calsanor.setdriver.catalog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Rows of the Catalog: the categories, or the chosen category's items once the catalog is at the
 * item stage, each kept when it contains the filter text. A tap hands the row to the catalog.
 */
public class CatalogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity context;
    private HashMap<String, ArrayList<String>> map;
    private Catalog catalog;
    private ArrayList<String> shown = new ArrayList<>();

    public CatalogAdapter(Activity context, HashMap<String, ArrayList<String>> map, Catalog catalog) {
        this.context = context;
        this.map = map;
        this.catalog = catalog;
        updateFilter("");
    }

    /** Rebuilds the rows for the catalog's stage, keeping those that contain filter (lower case). */
    public void updateFilter(String filter) {
        ArrayList<String> all;
        if (catalog.chooseItem) {
            all = map.get(catalog.categoryTitle.getText().toString());
        } else {
            all = new ArrayList<>(map.keySet());
            Collections.sort(all);
        }
        shown.clear();
        if (all != null) {
            for (String s : all) {
                if (s.toLowerCase().contains(filter)) shown.add(s);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_1, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final String text = shown.get(position);
        ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(text);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                catalog.chooseListItem(text);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }
}
