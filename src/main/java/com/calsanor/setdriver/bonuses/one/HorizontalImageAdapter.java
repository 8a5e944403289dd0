/*
 * Binds a list of image URLs to a horizontal RecyclerView, one i_image_horizontal row per URL.
 * Picasso loads each image and shows the no-photo drawable while it loads and on error. A tap
 * starts OneImage with the URL as an extra. The list is kept as it is given, so its size is the
 * item count.
 */
package com.calsanor.setdriver.bonuses.one;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calsanor.setdriver.Activity.OneImage;
import com.calsanor.setdriver.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * A bonus's images in a row; a tap opens the image.
 */
public class HorizontalImageAdapter extends RecyclerView.Adapter<HorizontalImageAdapter.Holder> {
    private final Activity context;
    private final ArrayList<String> images;

    public HorizontalImageAdapter(Activity context, ArrayList<String> images) {
        this.context = context;
        this.images = images;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.i_image_horizontal, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        String image = images.get(position);
        Picasso.get().load(image).error(R.drawable.ic_no_photo).placeholder(R.drawable.ic_no_photo).into(holder.image);
        // The listener captures this position's URL, so a recycled holder gets a new listener on
        // every bind.
        holder.image.setOnClickListener(v -> {
            Intent intent = new Intent(context, OneImage.class);
            // The key "photo" carries the URL to OneImage.
            intent.putExtra("photo", image);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView image;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
}
