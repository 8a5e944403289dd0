package com.calsanor.setdriver.Service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;
import android.util.Log;

import com.calsanor.setdriver.Utils.Constants;

/**
 * Asks LocationManager for fixes from the GPS and network providers (every Constants.TIME_UPDATE
 * ms or DISTANSE_UPDATE m) and broadcasts each to UpdateLocationReceiver (action Constants.TAG):
 * "type" 0 with the "location", or "type" 1 when a provider is turned off.
 */
public class LocationService extends Service implements LocationListener {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        manager.removeUpdates(this);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                manager.requestLocationUpdates(provider, Constants.TIME_UPDATE, Constants.DISTANSE_UPDATE, this);
            } catch (RuntimeException e) {
                // No such provider on this device, or the permission was taken back.
                Log.w(Constants.TAG, e);
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        sendBroadcast(new Intent(Constants.TAG).setPackage(getPackageName()).putExtra("type", 0).putExtra("location", location));
    }

    @Override
    public void onProviderDisabled(String provider) {
        sendBroadcast(new Intent(Constants.TAG).setPackage(getPackageName()).putExtra("type", 1));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
