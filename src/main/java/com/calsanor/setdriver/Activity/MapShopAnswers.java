/*
 * Shows the answers to one request as placemarks on an embedded map, together with the user's own
 * marker. Callers must pass both the answers and the request through setList and setOrder before
 * the view is built, because notHaveData reports true while either is null. Once the map fragment
 * reports ready, it draws the answers and, if a location is already known, the user's marker. Each
 * location update or tap on a map geo-object clears the map, redraws the user there and re-adds
 * every answer. Tapping an answer's placemark opens that shop's screen.
 */
package com.calsanor.setdriver.Activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.calsanor.setdriver.Fragment.MMap;
import com.calsanor.setdriver.Models.Request;
import com.calsanor.setdriver.Models.ShopAnswer;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Service.LocationChangeListner;
import com.calsanor.setdriver.Service.UpdateLocationReceiver;
import com.calsanor.setdriver.Shop.ShopScreen;
import com.calsanor.setdriver.Utils.Utils;
import com.calsanor.setdriver.Utils.fragments.FragmentWithProgress;
import com.calsanor.setdriver.buy.delivery.map.LatLng;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.layers.GeoObjectTapEvent;
import com.yandex.mapkit.layers.GeoObjectTapListener;
import com.yandex.mapkit.map.MapObject;
import com.yandex.mapkit.map.MapObjectTapListener;

import java.util.ArrayList;

/**
 * Receives location updates through LocationChangeListner and placemark taps through
 * MapObjectTapListener.
 */
public class MapShopAnswers extends FragmentWithProgress implements LocationChangeListner, MapObjectTapListener {
    private MMap map;
    // MapKit holds tap listeners weakly, so the map's one is kept here.
    private GeoObjectTapListener tapListener;
    ArrayList<ShopAnswer> list;
    public Request order;
    private View startMove;
    public MapShopAnswers setList(ArrayList<ShopAnswer> list) {
        this.list = list;
        return this;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_map_min, container, false);
    }
    @Override
    protected boolean notHaveData() {
        return list==null||order==null;
    }
    @Override
    protected void customViewCreated(View view, Bundle savedInstanceState) {
        super.customViewCreated(view, savedInstanceState);
        // The title depends on the request type; see getTextTitle.
        getActivator().setTitle(getTextTitle(order.getType()));
        // Registers this fragment with UpdateLocationReceiver, whose listener callback here is
        // ChangeLocation.
        UpdateLocationReceiver.addMe(this);
        map = new MMap().setReadyListener(new MMap.ReadyListener() {
            @Override
            public void Ready() {
                map.setPosAnswers(list);
                // With a known location, ChangeLocation draws the user and then the answers;
                // without one, only the answers are drawn.
                if (UpdateLocationReceiver.previousLocation!=null) ChangeLocation(UpdateLocationReceiver.getLocationLatLang());
                else updateMagazins();
                map.setPosAnswers(list);
                // A tap on a placemark reaches the map objects' listeners, not the map's.
                map.mapView.getMap().getMapObjects().addTapListener(MapShopAnswers.this);
                map.mapView.getMap().addTapListener(tapListener = new GeoObjectTapListener() {
                    @Override
                    public boolean onObjectTap(GeoObjectTapEvent geoObjectTapEvent) {
                        // Moves the user's marker to the tapped point and redraws the answers
                        // around it; returning false leaves the tap unconsumed.
                        ChangeLocation(Utils.INSTANCE.getLatLng(geoObjectTapEvent));
                        return false;
                    }
                });
            }
        });
        ((AppCompatActivity)getActivator()).getSupportFragmentManager().beginTransaction().replace(R.id.mapContainer, map).commit();
        startMove.setVisibility(View.GONE);
    }
    /** A tap on a placemark. Only answers' placemarks open a shop: the user's own has no ShopAnswer. */
    @Override
    public boolean onMapObjectTap(MapObject mapObject, Point point) {
        if (mapObject.getUserData() instanceof ShopAnswer) {
            getActivator().activateFragment(new ShopScreen().setOrderAnswer(order,(ShopAnswer) mapObject.getUserData())
                    .setPrevFragment(MapShopAnswers.this));
        }
        // Returns true for every placemark, including the user's own, so the tap goes no further.
        return true;
    }
    @Override
    public void initHolder(View view) {
        startMove = view.findViewById(R.id.startMove);
    }
    @Override
    public boolean onBackPressed() {
        // Returns to the fragment that opened this one; returning false leaves the back press to
        // the caller.
        if (getPrevFragment()!=null) {
            getActivator().activateFragment(getPrevFragment());
            return true;
        } else return false;
    }

    public MapShopAnswers setOrder(Request order) {
        this.order = order;
        return this;
    }

    /**
     * Types 0 to 3 each map to a title; any other value, e.g. 7, falls back to the same title as
     * type 1.
     */
    private String getTextTitle(int type) {
        switch (type) {
            case 0:
                return getString(R.string.title_answ_sto);
            case 1:
                return getString(R.string.title_answ_parts);
            case 2:
                return getString(R.string.title_answ_eva);
            case 3:
                return getString(R.string.title_answ_mag);
        }
        return getString(R.string.title_answ_parts);
    }

    @Override
    public void ChangeLocation(LatLng newPos) {
        // ClearMap removes the answers too, which is why updateMagazins runs again after the
        // user's marker is redrawn.
        map.ClearMap();
        map.UpdateMe(newPos, MMap.YOU);
        updateMagazins();
    }
    private void updateMagazins() {
        // Each answer is passed with its list index, so the third answer gets 2.
        for (int x = 0; x<list.size(); x++) {
            map.addAnswer(list.get(x), x);
        }
    }


    @Override
    public void badConnection() {

    }
}
