/*
 * Shows a map tab for one bonus. On the first onResume it creates an MMap fragment and puts it
 * into the mapView container. When that map reports ready, it moves the camera to the bonus
 * locations and adds one marker per location. firstTime keeps the map from being created again on
 * later resumes. initHolder is empty because the map view belongs to the MMap fragment.
 */
package com.calsanor.setdriver.bonuses.one.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;


import com.calsanor.setdriver.Fragment.MMap;
import com.calsanor.setdriver.Models.Location;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Utils.fragments.FragmentWithProgress;
import com.calsanor.setdriver.bonuses.api.Bonus;
import com.yandex.mapkit.layers.GeoObjectTapEvent;
import com.yandex.mapkit.layers.GeoObjectTapListener;

public class SSMap extends FragmentWithProgress {

    Bonus bonus;
    MMap map;
    // MapKit holds tap listeners weakly, so the map's one is kept here.
    private GeoObjectTapListener tapListener;
    @Override
    public void initHolder(View root) {

    }

    public SSMap setBonus(Bonus bonus){
        this.bonus = bonus;
        return this;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_one_bonus_map,container,false);
    }

    @Override
    protected boolean notHaveData() {
        return bonus == null;
    }

    @Override
    protected void customViewCreated(View view, Bundle savedInstanceState) {
        super.customViewCreated(view, savedInstanceState);
    }

    /**
     * This flag is cleared before the bonus null check, so a fragment resumed without a bonus
     * never builds the map on later resumes either.
     */
    boolean firstTime = true;
    @Override
    public void onResume() {
        super.onResume();
        if (firstTime){
            firstTime = false;
            if (bonus == null) return;
            map = new MMap().setReadyListener(new MMap.ReadyListener() {
                @Override
                public void Ready() {
                    if (bonus.getListLocations() != null){
                        // With exactly one location the camera zooms to 16 on it. Any other size,
                        // including an empty list, goes to setPosLoc with the whole list.
                        if (bonus.getListLocations().size() == 1) map.setPos(bonus.getListLocations().get(0).getLatLng(),16);
                        else map.setPosLoc(bonus.getListLocations());
                        for (Location l:bonus.getListLocations()
                             ) {
                            map.addBonusMarker(l,bonus);
                        }
                    }
                    // Returning false leaves taps unconsumed. The assignment keeps the listener
                    // referenced for as long as this fragment lives.
                    map.mapView.getMap().addTapListener(tapListener = new GeoObjectTapListener() {
                        @Override
                        public boolean onObjectTap(GeoObjectTapEvent geoObjectTapEvent) {
                            return false;
                        }
                    });
                }
            });
            // Uses the activity's fragment manager, so the map replaces whatever sits in the
            // mapView container at activity level. commit runs later, and Ready fires afterwards
            // from MMap.
            getActivity().getSupportFragmentManager().beginTransaction().replace(set_names.setdriver.R.id.mapView, map).commit();
        }

    }
}
