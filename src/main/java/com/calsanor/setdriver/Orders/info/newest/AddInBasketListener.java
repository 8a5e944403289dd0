package com.calsanor.setdriver.Orders.info.newest;

import com.calsanor.setdriver.CreateOrder.fragments.shopping.data.BasketItem;

/**
 * Told when the basket button of an order's item is tapped.
 */
public interface AddInBasketListener {
    void addInBasket(BasketItem item);
}
