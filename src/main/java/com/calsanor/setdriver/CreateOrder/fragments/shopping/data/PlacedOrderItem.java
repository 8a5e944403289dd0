/*
 * Holds one placed order as read from the order data, with its customer fields, status, delivery
 * shop, payment and basket lines, and turns them into display text for the order list. Cost and
 * delivery text both come from the same sum of count times discounted price over the basket items.
 * The status, date and delivery fields must be set before the matching getters are called.
 */
package com.calsanor.setdriver.CreateOrder.fragments.shopping.data;

import android.annotation.SuppressLint;

import com.calsanor.setdriver.App;
import com.calsanor.setdriver.Models.ShopAnswer;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.buy.delivery.map.LatLng;
import com.calsanor.setdriver.buy.payment.Payment;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PlacedOrderItem {
    int id;
    String name;
    String surname;
    String patronymic;
    String phone;
    String status;
    String date;
    String comment;
    String gcmid;
    int number;
    ShopAnswer provider;
    public Payment payment_method = null;
    public ShopAnswer delivery;
    public ArrayList<BasketItem> items= new ArrayList<>();
    public String client_comment;
    public String payment_invoice;
    public int car_profile_id;
    public Double delivery_price;


    public int getId() {
        return id;
    }


    /**
     * Joins the order number and car profile id, e.g. number 12 and profile 7 give "12/7".
     */
    public String getUiId() {
        return number + "/" + car_profile_id;
    }

    public String getDate() {
        return date;
    }


    @SuppressLint("SimpleDateFormat")
    public String getBeautifulDateMin() {
        // Parses the stored "yyyy-MM-dd HH:mm" text and outputs only the day part after the "На: "
        // prefix; if parsing throws, including on a null date, the raw stored value is returned
        // unchanged.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date d = format.parse(date);
            SimpleDateFormat format_time = new SimpleDateFormat("На: dd.MM.yyyy");
            return format_time.format(d);
        } catch (Exception e1) {
            e1.printStackTrace();
            return date;
        }
    }

    @SuppressLint("SimpleDateFormat")
    public String getBeautifulDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date d = format.parse(date);
            SimpleDateFormat format_time = new SimpleDateFormat("На: dd.MM.yyyy");
            return format_time.format(d);
        } catch (Exception e1) {
            e1.printStackTrace();
            return date;
        }
    }


    public String getText() {
        // Builds one line per basket item as description, quantity and the localized items word,
        // with newlines only between lines, so an empty basket gives an empty string.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i != 0)
                text.append("\n");
            text.append(items.get(i).description);
            text.append(" ");
            text.append(items.get(i).quantity);
            text.append(" ");
            text.append(App.APP.getString(R.string.ui_items));
        }
        return text.toString();
    }

    public int getCount() {
        int c = 0;
        for (int i = 0; i < items.size(); i++) {
            c += items.get(i).quantity;
        }
        return c;
    }

    public String getDeliveryString() {
        return delivery.getAddress();
    }

    public String getFullCost() {
        // BigDecimal.valueOf takes each double's shortest decimal form, so sums like 3 × 1.5 plus
        // 2 × 0.1 give exactly 4.7 before the final conversion back to double.
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < items.size(); i++) {
            total = total.add(BigDecimal.valueOf(items.get(i).getCount()).multiply(BigDecimal.valueOf(items.get(i).getDiscPrice())));
        }

        // The currency comes from the first item alone; an empty basket shows 0 formatted with
        // "BYN".
        return App.getPrice(total.doubleValue()) + " " + ((items.size() > 0) ? items.get(0).currency : "BYN");
    }

    public boolean isClose() {
        return false;
    }


    public String getStatus() {
        // Status must be non-null; any value other than new, confirm or issued, including
        // canceled, falls through to the cancelled label.
        if (status.equals("new"))
            return "Проверяется специалистом";
        else if (status.equals("confirm")) {
            return "Заказ подтвержден";

        } else if (status.equals("issued"))
            return "Заказ выдан";
        else return "Заказ отменен";
    }

    public boolean isCanceled() {
        return status.equals("canceled");
    }

    public LatLng getLatLng() {
        return delivery.getLatLng();
    }


    public boolean isGetted() {
        return status.equals("issued");
    }

    // Delivery price depends on the order total
    public String getDeliveryCost() {
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < items.size(); i++) {
            total = total.add(BigDecimal.valueOf(items.get(i).getCount()).multiply(BigDecimal.valueOf(items.get(i).getDiscPrice())));
        }

        // Tiers are checked in ascending order with strict less-than, e.g. a total of 45 is not
        // below 30 but is below 60, so it shows "за 4 BYN", and exactly 130 or more is free.
        double totalValue = total.doubleValue();

        if (totalValue < 30)
            return App.APP.getString(R.string.ui_order_with_delivery, "за 5 BYN");
        else if (totalValue < 60)
            return App.APP.getString(R.string.ui_order_with_delivery, "за 4 BYN");
        else if (totalValue < 100)
            return App.APP.getString(R.string.ui_order_with_delivery, "за 3 BYN");
        else if (totalValue < 130)
            return App.APP.getString(R.string.ui_order_with_delivery, "за 2 BYN");
        else return "Заказ с бесплатной доставкой";
    }
}
