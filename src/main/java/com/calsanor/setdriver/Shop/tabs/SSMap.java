/*
 * Shows one shop on an embedded map and opens a route to it. notHaveData reports no data when the
 * answer or its coordinates are missing, so the code below can rely on a position. The map is
 * added as a child fragment, and once it is ready it centers on the shop at zoom 16 and adds the
 * shop's marker.
 */
package com.calsanor.setdriver.Shop.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.calsanor.setdriver.Activity.MapShop;
import com.calsanor.setdriver.Fragment.MMap;
import com.calsanor.setdriver.Models.Request;
import com.calsanor.setdriver.Models.ShopAnswer;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Utils.fragments.FragmentWithProgress;

/**
 * Shop screen's map tab: the shop's marker, and the route to it (MapShop, opened through this
 * tab's activator).
 */
public class SSMap extends FragmentWithProgress {
    ShopAnswer answer;
    /**
     * Read inside its own ready listener, so it must be assigned before the map reports ready.
     */
    MMap map;

    public SSMap setValues(ShopAnswer answer, Request order) {
        this.answer = answer;
        return this;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_shop_map, container, false);
    }

    @Override
    protected boolean notHaveData() {
        return answer == null || answer.getLatLng() == null;
    }

    @Override
    public void initHolder(View view) {
        // The route screen gets the shop's position as its end point.
        view.findViewById(R.id.buttonRoute).setOnClickListener(v -> getActivator().activateFragment(new MapShop().setEnd(answer.getLatLng())));
    }

    @Override
    protected void customViewCreated(View view, Bundle savedInstanceState) {
        super.customViewCreated(view, savedInstanceState);
        // The listener runs later, after the child fragment is attached and its map is ready, and
        // by then map is assigned.
        map = new MMap().setReadyListener(() -> {
            map.setPos(answer.getLatLng(), 16);
            map.addAnswer(answer, 0);
        });
        // replace swaps out any map already in the container, such as one left from an earlier
        // view.
        getChildFragmentManager().beginTransaction().replace(R.id.mapShop, map).commit();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
