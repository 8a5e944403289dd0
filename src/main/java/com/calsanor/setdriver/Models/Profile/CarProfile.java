package com.calsanor.setdriver.Models.Profile;

/**
 * A car profile as the backend gives it: id, VIN, brand, year, the owner's phone and city.
 */
public class CarProfile {
    int id;
    String vin;
    String brand;
    String year;
    String phone;
    public String cityName;

    public int getId() {
        return id;
    }

    public String getVin() {
        return vin;
    }

    public String getPhone() {
        return phone;
    }

    public boolean hasCity() {
        return cityName != null && !cityName.isEmpty();
    }

    /** Brand and year, e.g. "Audi 2012". */
    public String getTitle() {
        return brand + " " + year;
    }
}
