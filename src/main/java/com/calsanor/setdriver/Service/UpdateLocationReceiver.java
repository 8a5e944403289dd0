/*
 * Turns location broadcasts into calls on registered listeners and keeps the last fix for
 * synchronous readers. onReceive reads an int "type" extra: any non-zero value sends badConnection
 * to every listener. Type 0 with a "location" parcelable stores that fix in previousLocation and
 * sends its coordinates to each listener. The listener list and the last fix are static, so every
 * receiver instance and the getters share them. Listeners join through addMe, and this class
 * removes only null entries.
 */
package com.calsanor.setdriver.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.calsanor.setdriver.buy.delivery.map.LatLng;

import java.util.ArrayList;
import java.util.List;

public class UpdateLocationReceiver extends BroadcastReceiver {
    public static Location previousLocation;
    public static List<LocationChangeListner> listners = new ArrayList<>();

    /**
     * Null listeners are collected and removed after the loop, so the list is not changed while it
     * is iterated. An exception from one listener is caught, and the rest still hear the fix.
     */
    private static void UpdateLocation(Location location) {
        previousLocation=location;
        List<LocationChangeListner> removers = new ArrayList<>();
       if (location!=null)
        for (LocationChangeListner l:listners)
                if (l!=null)
                    try{ l.ChangeLocation(new LatLng(location.getLatitude(),location.getLongitude())); } catch (Exception e){ e.printStackTrace(); }
       else removers.add(l);
        listners.removeAll(removers);
    }

    private static void UpdateLocationBad() {
        List<LocationChangeListner> removers = new ArrayList<>();
        for (LocationChangeListner l : listners)
            if (l != null)
                l.badConnection();
            else removers.add(l);
        listners.removeAll(removers);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra counts as 1, so an intent without a type is treated as a bad connection,
        // and type 0 without a location changes nothing.
        int type = intent.getIntExtra("type",1);
        if (type!=0) UpdateLocationBad();
        else if (intent.getParcelableExtra("location") != null)
            UpdateLocation(intent.getParcelableExtra("location"));
    }

    public static LatLng getLocationLatLang(){
        if (previousLocation==null) return null;
        return new LatLng(previousLocation.getLatitude(),previousLocation.getLongitude());
    }

    public static float getLocationLat() {
        // Returns 0 until the first fix arrives, as getLocationLng does too.
        if (previousLocation==null) return 0;
        return (float) previousLocation.getLatitude();
    }

    public static float getLocationLng() {
        if (previousLocation==null) return 0;
        return (float) previousLocation.getLongitude();
    }

    public static void addMe(LocationChangeListner me) {
        try {
            listners.add(me);
        } catch (Exception e){ e.printStackTrace(); }
    }
}
