package com.calsanor.setdriver.buy;

import com.calsanor.setdriver.App;
import com.calsanor.setdriver.Models.Location;
import com.calsanor.setdriver.R;

import java.util.ArrayList;

/**
 * What a purchase's delivery needs: the cities a delivery point is looked for in (the array
 * delivery_cities, each "title;latitude;longitude") and whether a shop is already chosen.
 */
public class PurchaseAdditionalManager {
    public static final ArrayList<City> cities = new ArrayList<>();

    static {
        for (String line : App.APP.getResources().getStringArray(R.array.delivery_cities)) {
            String[] parts = line.split(";");
            City city = new City();
            city.title = parts[0];
            city.location = new Location();
            city.location.address = parts[0];
            city.location.latitude = parts[1];
            city.location.longitude = parts[2];
            cities.add(city);
        }
    }

    /**
     * True when the shop is already one of the purchase's delivery points.
     */
    public static boolean isDelivery(int shopId) {
        for (DeliveryDotItem dot : PurchaseInfoObject.dots)
            if (dot.id == shopId) return true;
        return false;
    }

    public static class City {
        public String title;
        public Location location;
    }
}
