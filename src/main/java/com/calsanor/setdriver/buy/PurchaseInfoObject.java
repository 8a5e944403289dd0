package com.calsanor.setdriver.buy;

import java.util.ArrayList;

/**
 * The purchase being put together: the delivery points chosen for it.
 */
public class PurchaseInfoObject {
    static final ArrayList<DeliveryDotItem> dots = new ArrayList<>();

    public static void add(DeliveryDotItem dot) {
        dots.add(dot);
    }
}
