package com.calsanor.setdriver.Orders.common;

import com.calsanor.setdriver.CreateOrder.fragments.shopping.data.BasketItem;
import com.calsanor.setdriver.managers.SettingManager;

import java.util.HashSet;

/**
 * Tells the order items the user has not seen before. An item is new the first time it is shown
 * and stays new until the app is started again.
 */
public class BackManager {
    private static final HashSet<Integer> shownNew = new HashSet<>();

    public static boolean isNew(BasketItem item) {
        if (shownNew.contains(item.id)) return true;
        if (SettingManager.get("item_seen_" + item.id, false)) return false;
        SettingManager.set("item_seen_" + item.id, true);
        shownNew.add(item.id);
        return true;
    }
}
