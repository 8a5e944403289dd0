/*
 * A compound view that inflates an icon-and-title layout into itself. When built from XML, it
 * applies the android:icon and android:title attributes declared for it. Each constructor calls
 * init, which finds both child views and reads the styled attributes.
 */
package com.calsanor.setdriver.Utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class OrderTypeItem extends FrameLayout {

    private View root;
    private ImageView icon;
    private TextView title;

    public OrderTypeItem(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public OrderTypeItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs){

        // Passing this as the root attaches the layout, so the returned root is this frame itself.
        root = LayoutInflater.from(getContext()).inflate(com.calsanor.setdriver.R.layout.el_type_item, this);
        // The child ids come from androidx.media.R, so the layout's views must use those ids or
        // these lookups return null.
        icon = root.findViewById(androidx.media.R.id.icon);
        title = root.findViewById(androidx.media.R.id.title);

        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, com.calsanor.setdriver.R.styleable.OrderTypeItem);
            // Defaults are the basket icon and the category title; without attrs the layout's own
            // values stay.
            int iconRes = attributes.getResourceId(com.calsanor.setdriver.R.styleable.OrderTypeItem_android_icon, com.calsanor.setdriver.R.drawable.ic_basket);
            int titleRes = attributes.getResourceId(com.calsanor.setdriver.R.styleable.OrderTypeItem_android_title, com.calsanor.setdriver.R.string.title_category);
            icon.setImageResource(iconRes);
            title.setText(titleRes);
            // Recycling hands the TypedArray back to the system, so it must not be read after this
            // line.
            attributes.recycle();
        }
    }

    public OrderTypeItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
}
