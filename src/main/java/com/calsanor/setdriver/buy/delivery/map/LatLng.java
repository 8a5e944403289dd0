/*
 * An immutable latitude and longitude pair that goes through a Parcel as two doubles.
 */
package com.calsanor.setdriver.buy.delivery.map;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A point on the map; Parcelable for intent extras.
 */
public class LatLng implements Parcelable {
    private final double latitude;
    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order, latitude then longitude, must match the reads in createFromParcel.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public static final Creator<LatLng> CREATOR = new Creator<LatLng>() {
        @Override
        public LatLng createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readDouble gives the latitude,
            // as it was written.
            return new LatLng(in.readDouble(), in.readDouble());
        }

        @Override
        public LatLng[] newArray(int size) {
            return new LatLng[size];
        }
    };
}
