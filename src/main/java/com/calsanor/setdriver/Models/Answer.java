package com.calsanor.setdriver.Models;

import com.calsanor.setdriver.App;

import java.io.Serializable;

/**
 * One offer of a shop for an order: what it is, its price, its time in days, the phone to call
 * back (call.phone, null when none) and the id of the user's order of it (null until ordered).
 */
public class Answer implements Serializable {
    public int id;
    public String title;
    float price;
    String currency;
    float time;
    public Call call;
    public Integer order;

    public float getPriceF() {
        return price;
    }

    public float getTime() {
        return time;
    }

    public String getPriceText() {
        return App.getPrice(price) + " " + currency;
    }

    /** The phone the shop asks to be called on. */
    public static class Call implements Serializable {
        public String phone;
    }
}
