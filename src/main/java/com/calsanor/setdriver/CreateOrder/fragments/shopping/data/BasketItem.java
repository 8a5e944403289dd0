package com.calsanor.setdriver.CreateOrder.fragments.shopping.data;

import com.calsanor.setdriver.App;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * One item of an order as the backend gives it: a part with its count, price and attributes.
 */
public class BasketItem {
    public int id;
    public String description;
    public int quantity;
    public String currency;
    public String article;
    public String image;
    double price;
    /**
     * The price after the shop's discount; null when there is none.
     */
    Double disc_price;
    String category_title;
    ArrayList<Attribute> attributes;

    public int getCount() {
        return quantity;
    }

    public double getDiscPrice() {
        return disc_price == null ? price : disc_price;
    }

    public String categoryTitle() {
        return category_title == null ? "-" : category_title;
    }

    /**
     * Its attributes, one "title: value" a line.
     */
    public String getResAttr() {
        StringBuilder builder = new StringBuilder();
        if (attributes != null)
            for (Attribute a : attributes) {
                if (builder.length() > 0) builder.append("\n");
                builder.append(a.title).append(": ").append(a.value);
            }
        return builder.toString();
    }

    /**
     * E.g. "2 × 12.5 BYN = 25 BYN".
     */
    public String getOrderPriceLine() {
        return getCount() + " × " + App.getPrice(getDiscPrice()) + " " + currency + " = "
                + App.getPrice(BigDecimal.valueOf(getCount()).multiply(BigDecimal.valueOf(getDiscPrice())).doubleValue()) + " " + currency;
    }

    static class Attribute {
        String title;
        String value;
    }
}
