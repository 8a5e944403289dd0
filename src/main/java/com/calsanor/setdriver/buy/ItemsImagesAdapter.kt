/*
 * Shows one thumbnail per BasketItem, using the i_image_horizontal layout in a RecyclerView.
 * Binding loads the image URL with Picasso and falls back to ic_no_photo. Tapping a thumbnail
 * opens OneImage with the URL under the "photo" extra. The Activity passed in serves both for
 * inflating views and for starting that screen.
 */
package com.calsanor.setdriver.buy

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.calsanor.setdriver.Activity.OneImage
import com.calsanor.setdriver.CreateOrder.fragments.shopping.data.BasketItem
import com.calsanor.setdriver.R
import com.squareup.picasso.Picasso

public class ItemsImagesAdapter(
    private val context: Activity,
    private val items: List<BasketItem>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    public override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val v: View =
            LayoutInflater.from(context).inflate(R.layout.i_image_horizontal, parent, false)
        return ViewHolder(v)
    }


    public override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        (holder as ViewHolder)
        // A null or blank image skips Picasso and sets the placeholder directly.
        if (items[position].image.isNullOrBlank()) {
            holder.image.setImageResource(R.drawable.ic_no_photo)
        } else {
            // Picasso shows ic_no_photo while the image loads and also when the load fails. A
            // recycled holder's image is replaced on each bind.
            Picasso.get().load(items[position].image).error(R.drawable.ic_no_photo)
                .placeholder(R.drawable.ic_no_photo).into(holder.image)
        }
        // The lambda keeps the position from this bind. Items without an image ignore taps.
        holder.image.setOnClickListener(View.OnClickListener {
            if (!items[position].image.isNullOrBlank()) {
                val intent: Intent = Intent(context, OneImage::class.java)
                intent.putExtra(
                    "photo",
                    items[position].image
                )
                context.startActivity(intent)
            }
        })
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The inflated layout must contain a view with this id, and that view must be an
         * ImageView, or the cast throws.
         */
        var image: ImageView = itemView.findViewById<View>(set_names.setdriver.R.id.image) as ImageView

    }
}
