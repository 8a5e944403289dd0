/*
 * An ArrayAdapter that renders each BasketItem of an order as a row. The row shows the description
 * with its category, the quantity, attributes, article and price line. The basket button passes
 * the row's item to AddInBasketListener. A tap on the image opens OneImage with the image URL.
 * Rows whose item id is in `selected` show a selection mark, and items that BackManager reports as
 * new get a highlighted background.
 */
package com.calsanor.setdriver.Orders.info.newest;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsanor.setdriver.Activity.OneImage;
import com.calsanor.setdriver.App;
import com.calsanor.setdriver.CreateOrder.fragments.shopping.data.BasketItem;
import com.calsanor.setdriver.Orders.common.BackManager;
import com.calsanor.setdriver.R;
import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.List;

public class ShopItemOrderAdapter extends ArrayAdapter<BasketItem> {
    /**
     * Holds item ids; this class only reads it to decide whether a row's select mark is visible.
     */
    HashSet<Integer> selected = new HashSet<>();

    private final Activity context;
    private final AddInBasketListener listener;

    public ShopItemOrderAdapter(List<BasketItem> itemList, Activity context, AddInBasketListener listener) {
        super(context, R.layout.i_order_item_basket, itemList);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // Inflates a fresh row every call and ignores the recycled view, so nothing carries over
        // from another item. That is why the background set below needs no reset.
        View rowView = inflater.inflate(R.layout.i_order_item_basket, null, true);
        BasketItem item = getItem(position);
        TextView txtTitle = rowView.findViewById(R.id.title);
        txtTitle.setText(item.description + " (Категория: " + item.categoryTitle()+")");
        TextView count = rowView.findViewById(R.id.count);
        count.setText(item.quantity+" "+App.APP.getString(R.string.ui_items));

        TextView attrs = rowView.findViewById(R.id.attributes);
        attrs.setText(item.getResAttr());

        TextView article = rowView.findViewById(R.id.article);
        article.setText(item.article);

        TextView prices = rowView.findViewById(R.id.price);
        prices.setText(item.getOrderPriceLine());

        rowView.findViewById(R.id.basket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // `item` is captured per row, so each button reports its own item.
                listener.addInBasket(item);
            }
        });
        final ImageView imageView = rowView.findViewById(R.id.image);

        // A null or empty image URL shows the no-photo drawable with no tap action. Otherwise
        // Picasso loads the image and falls back to the error drawable.
        if (item.image!=null && !item.image.isEmpty()) {
            Picasso.get().load(item.image).error(R.drawable.ic_error).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, OneImage.class);
                    intent.putExtra("photo", item.image);
                    context.startActivity(intent);
                }
            });
        }
        else
        {
            imageView.setImageResource(R.drawable.ic_no_photo);
            imageView.setOnClickListener(null);
        }

        // INVISIBLE rather than GONE keeps the mark's space, so rows line up whether or not they
        // are selected.
        if (selected.contains(item.id)) rowView.findViewById(R.id.select).setVisibility(View.VISIBLE);
        else rowView.findViewById(R.id.select).setVisibility(View.INVISIBLE);

        if (BackManager.isNew(item))
        {
            rowView.setBackgroundResource(R.color.light_gray_text);
            rowView.findViewById(R.id.waitBack).setVisibility(View.VISIBLE);
        }

        return rowView;
    }
}
