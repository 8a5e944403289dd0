/*
 * Binds a list of CodeTitleItem to one image per row, using the layout passed in. Each row gets
 * the item's title as its content description. An item with a null or empty image URL shows the
 * ic_service drawable directly. Otherwise Picasso loads the URL into the view, with that drawable
 * as placeholder until the load finishes.
 */
package com.calsanor.setdriver.Adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calsanor.setdriver.Models.CodeTitleItem;
import com.calsanor.setdriver.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * A strip of small pictures (a shop's services or discount cards) in the given item layout; a
 * picture without a URL shows the placeholder, and each names its item for accessibility.
 */
public class HorizontalMinImageAdapter extends RecyclerView.Adapter<HorizontalMinImageAdapter.Holder> {
    private final Activity activity;
    private final ArrayList<CodeTitleItem> items;
    /**
     * A layout resource inflated for every row; it must hold an ImageView with id image, or
     * binding fails on a null view.
     */
    private final int layout;

    public HorizontalMinImageAdapter(Activity activity, ArrayList<CodeTitleItem> items, int layout) {
        this.activity = activity;
        this.items = items;
        this.layout = layout;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(activity.getLayoutInflater().inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        CodeTitleItem item = items.get(position);
        holder.image.setContentDescription(item.title);
        // Only a non-empty URL is handed to Picasso; an item without one gets the drawable with no
        // request at all.
        if (item.image == null || item.image.isEmpty()) holder.image.setImageResource(R.drawable.ic_service);
        else Picasso.get().load(item.image).placeholder(R.drawable.ic_service).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
        }
    }
}
