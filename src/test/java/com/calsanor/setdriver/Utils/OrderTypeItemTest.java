/*
 * Builds an OrderTypeItem from an attribute set carrying an icon and a title, as a layout would.
 * Checks that the title text lands in R.id.title and the icon in R.id.icon.
 */
package com.calsanor.setdriver.Utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsanor.setdriver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderTypeItemTest {
    @Test
    public void iconAndTitleFromAttributes() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        OrderTypeItem item = new OrderTypeItem(a, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.icon, "@drawable/order_green")
                .addAttribute(android.R.attr.title, "@string/title_catalog").build());
        assertEquals(a.getString(R.string.title_catalog), ((TextView) item.findViewById(R.id.title)).getText().toString());
        // Drawables cannot be compared directly, so the shadow reports which resource the drawable
        // was created from.
        assertEquals(R.drawable.order_green, shadowOf(((ImageView) item.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
    }
}
