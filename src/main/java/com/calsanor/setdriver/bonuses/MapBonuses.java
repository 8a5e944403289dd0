/*
 * Shows a list of bonuses as placemarks on a map, drawn around the user's position. The caller
 * hands in the list with setList before the fragment is shown. Once the map reports ready, the
 * bonuses are placed, either through ChangeLocation when a last location is known or directly.
 * Later location updates from UpdateLocationReceiver and taps on the map both go through
 * ChangeLocation, which redraws every marker. Tapping a bonus placemark opens its BonusScreen with
 * this fragment as the one to go back to.
 */
package com.calsanor.setdriver.bonuses;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.calsanor.setdriver.Fragment.MMap;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Service.LocationChangeListner;
import com.calsanor.setdriver.Service.UpdateLocationReceiver;
import com.calsanor.setdriver.Utils.Utils;
import com.calsanor.setdriver.Utils.fragments.FragmentWithProgress;
import com.calsanor.setdriver.bonuses.api.Bonus;
import com.calsanor.setdriver.bonuses.one.BonusScreen;
import com.calsanor.setdriver.buy.delivery.map.LatLng;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.layers.GeoObjectTapEvent;
import com.yandex.mapkit.layers.GeoObjectTapListener;
import com.yandex.mapkit.map.MapObject;
import com.yandex.mapkit.map.MapObjectTapListener;

import java.util.ArrayList;

public class MapBonuses extends FragmentWithProgress implements LocationChangeListner, MapObjectTapListener {
    ArrayList<Bonus> list;
    private MMap map;
    // MapKit holds tap listeners weakly, so the map's one is kept here.
    private GeoObjectTapListener tapListener;
    private View startMove;

    /**
     * Returns this so the call can be chained after construction; the list must be non-null by the
     * time the map is ready, since updateBonuses reads its size.
     */
    public MapBonuses setList(ArrayList<Bonus> list) {
        this.list = list;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_map_min, container, false);
    }

    @Override
    protected boolean notHaveData() {
        // Only a null list counts as missing data; an empty list still shows the map with just the
        // user's marker.
        return list == null;
    }

    @Override
    protected void customViewCreated(View view, Bundle savedInstanceState) {
        super.customViewCreated(view, savedInstanceState);
        getActivator().setTitle(R.string.title_bonus_programm);
        UpdateLocationReceiver.addMe(this);
        map = new MMap().setReadyListener(new MMap.ReadyListener() {
            @Override
            public void Ready() {
                map.setPosBonuses(list);
                // With a known last location, ChangeLocation draws the user's marker and the
                // bonuses; without one, only the bonuses are added.
                if (UpdateLocationReceiver.previousLocation != null) {
                    ChangeLocation(UpdateLocationReceiver.getLocationLatLang());
                } else updateBonuses();
                map.setPosBonuses(list);

                // A tap on a placemark reaches the map objects' listeners, not the map's.
                map.mapView.getMap().getMapObjects().addTapListener(MapBonuses.this);
                map.mapView.getMap().addTapListener(tapListener = new GeoObjectTapListener() {
                    @Override
                    public boolean onObjectTap(GeoObjectTapEvent geoObjectTapEvent) {
                        // Every tap moves the map to the tapped point and redraws the markers.
                        ChangeLocation(Utils.INSTANCE.getLatLng(geoObjectTapEvent));
                        // Returning false does not mark the tap as handled.
                        return false;
                    }

                });
            }
        });
        ((AppCompatActivity) getActivator()).getSupportFragmentManager().beginTransaction().replace(R.id.mapContainer, map).commit();
        // startMove is looked up in initHolder and is hidden on this screen.
        startMove.setVisibility(View.GONE);
    }

    /** A tap on a placemark opens its bonus, read from its user data; the user's own has none. */
    @Override
    public boolean onMapObjectTap(MapObject mapObject, Point point) {
        if (mapObject.getUserData() instanceof Bonus)
            getActivator().activateFragment(new BonusScreen().setBonus((Bonus) mapObject.getUserData()).setPrevFragment(MapBonuses.this));
        // Returns true for every placemark, the user's own included, so the tap is consumed either
        // way.
        return true;
    }

    @Override
    public void initHolder(View view) {
        startMove = view.findViewById(R.id.startMove);
    }

    @Override
    public boolean onBackPressed() {
        // With no previous fragment it returns false, which leaves back handling to the caller.
        if (getPrevFragment() != null) {
            getActivator().activateFragment(getPrevFragment());
            return true;
        }
        return false;
    }

    @Override
    public void ChangeLocation(LatLng latLng) {
        // Clearing first removes the old user marker and all bonus markers, so each call redraws
        // them instead of stacking duplicates.
        map.ClearMap();
        map.UpdateMe(latLng, MMap.YOU);
        updateBonuses();
    }

    private void updateBonuses() {
        // Each bonus is passed with its list index, so the third bonus goes in with 2.
        for (int x = 0; x < list.size(); x++) {
            map.addBonus(list.get(x), x);
        }
    }

    @Override
    public void badConnection() {

    }
}
