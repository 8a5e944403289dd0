/*
 * Holds a place's address parts and its coordinates as strings, and getLatLng turns those
 * coordinates into a LatLng for map use.
 */
package com.calsanor.setdriver.Models;

import com.calsanor.setdriver.buy.delivery.map.LatLng;

import java.io.Serializable;

public class Location implements Serializable {


    public String address;
    public String zipcode;
    public String city;
    public String city_district;
    public String region;
    public String region_code;
    public String country;
    public String country_code;
    public String street_name;
    public String street_number;
    public String latitude;
    public String longitude;

    /**
     * Returns null when either coordinate is null, empty or fails Double.parseDouble. For example,
     * "55.75" and "" give null, while "55.75" and "37.61" give a point.
     */
    public LatLng getLatLng() {
        if (latitude == null || latitude.isEmpty() || longitude == null || longitude.isEmpty())
            return null;
        try {
            return new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
