/*
 * Holds a chosen delivery point's id, title, address and coordinates, set once by the constructor.
 * isDelivery matches shops against the id.
 */
package com.calsanor.setdriver.buy;

/**
 * A delivery point chosen for the purchase.
 */
public class DeliveryDotItem {
    int id;
    String title;
    String address;
    double latitude;
    double longitude;

    public DeliveryDotItem(int id, String title, String address, double latitude, double longitude) {
        this.id = id;
        this.title = title;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
