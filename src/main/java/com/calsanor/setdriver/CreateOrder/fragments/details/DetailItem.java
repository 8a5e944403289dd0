package com.calsanor.setdriver.CreateOrder.fragments.details;

import android.widget.TextView;

/**
 * One detail of an order picked in the Catalog: its category and item, and the holder whose text
 * shows the choice.
 */
public class DetailItem {
    public String category;
    public String item;
    public Holder holder;

    /** The category alone while no item is written, else "category: item". */
    public String getTitle() {
        return item == null || item.isEmpty() ? category : category + ": " + item;
    }

    /** The views that show this detail. */
    public static class Holder {
        public TextView catalog;

        public Holder(TextView catalog) {
            this.catalog = catalog;
        }
    }
}
