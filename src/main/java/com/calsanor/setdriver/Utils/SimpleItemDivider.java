package com.calsanor.setdriver.Utils;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * A line between the rows of a vertical list.
 */
public class SimpleItemDivider extends DividerItemDecoration {
    public SimpleItemDivider(Context context) {
        super(context, VERTICAL);
    }
}
