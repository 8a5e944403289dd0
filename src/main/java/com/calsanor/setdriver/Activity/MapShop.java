/*
 * Fragment that shows a destination point and the user's current position on a map, with a button
 * that hands the destination to an external navigation app. The caller supplies the destination
 * through setEnd; without it the fragment reports that it has no data. When the map is ready it
 * draws the destination as MAGAZINE and, if a device fix is known, the user as YOU; device updates
 * and map taps both move the YOU marker.
 */
package com.calsanor.setdriver.Activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.calsanor.setdriver.App;
import com.calsanor.setdriver.Fragment.MMap;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Service.LocationChangeListner;
import com.calsanor.setdriver.Service.UpdateLocationReceiver;
import com.calsanor.setdriver.Utils.Utils;
import com.calsanor.setdriver.Utils.fragments.FragmentWithProgress;
import com.calsanor.setdriver.buy.delivery.map.LatLng;
import com.yandex.mapkit.layers.GeoObjectTapEvent;
import com.yandex.mapkit.layers.GeoObjectTapListener;

import java.util.List;

public class MapShop extends FragmentWithProgress implements View.OnClickListener, LocationChangeListner {
    LatLng end;
    private MMap map;
    // MapKit holds tap listeners weakly, so the map's one is kept here.
    private GeoObjectTapListener tapListener;
    private View startMove;

    /**
     * Returns this so it can be chained when the fragment is built; the destination must be set
     * before the fragment is shown.
     */
    public FragmentWithProgress setEnd(LatLng end) {
        this.end = end;
        return this;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_map_min, container, false);
    }

    @Override
    protected boolean notHaveData() {
        // Without a destination the fragment reports that it has no data.
        return end == null;
    }

    @Override
    protected void customViewCreated(View view, final Bundle savedInstanceState) {
        super.customViewCreated(view, savedInstanceState);
        UpdateLocationReceiver.addMe(this);
        getActivator().setTitle(R.string.title_road);
        map = new MMap().setReadyListener(new MMap.ReadyListener() {
            @Override
            public void Ready() {
                // Centres on the target at zoom 16 and draws it as MAGAZINE.
                map.setPos(end, 16);
                map.UpdateMe(end, MMap.MAGAZINE);
                // Draws the user's position right away from the last known fix, if there is one.
                if (UpdateLocationReceiver.previousLocation != null) {
                    ChangeLocation(UpdateLocationReceiver.getLocationLatLang());
                }
                map.mapView.getMap().addTapListener(tapListener = new GeoObjectTapListener() {
                    @Override
                    public boolean onObjectTap(GeoObjectTapEvent geoObjectTapEvent) {
                        // A tap is treated like a location update, so the YOU marker moves to the
                        // tapped point.
                        ChangeLocation(Utils.INSTANCE.getLatLng(geoObjectTapEvent));
                        return false;
                    }
                });
            }
        });
        ((AppCompatActivity) (getActivator())).getSupportFragmentManager().beginTransaction().replace(R.id.mapContainer, map).commit();
        // startMove is the view looked up in initHolder.
        startMove.setOnClickListener(this);
    }

    @Override
    public void initHolder(View view) {
        startMove = view.findViewById(R.id.startMove);
    }

    @Override
    public void badConnection() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startMove: {
                try {
                    // Starts turn-by-turn navigation to "lat,lng" in the app whose package is
                    // pinned; if no activity handles it, startActivity throws and the fallback
                    // below runs.
                    Uri gmmIntentUri = Uri.parse("google.navigation:q=" + end.getLatitude() + "," + end.getLongitude());
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } catch (Exception e) {
                    App.toast(R.string.toast_google_navig);
                    try {
                        Intent navigatorIntent = new Intent("ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP");
                        navigatorIntent.setPackage("ru.yandex.yandexnavi");
                        // Checks whether the navigator app can take the route intent. If nothing
                        // matches, its store page is opened instead; otherwise the destination
                        // goes in the lat_to and lon_to extras.
                        List<ResolveInfo> list = getActivity().getPackageManager().queryIntentActivities(navigatorIntent, 0);
                        if (list == null || list.size() == 0) {
                            navigatorIntent = new Intent(Intent.ACTION_VIEW);
                            navigatorIntent.setData(Uri.parse("market://details?id=ru.yandex.yandexnavi"));
                        } else {
                            navigatorIntent.putExtra("lat_to", end.getLatitude());
                            navigatorIntent.putExtra("lon_to", end.getLongitude());
                        }
                        startActivity(navigatorIntent);
                    } catch (Exception ex) {
                        // Reached only when even the navigator or store intent cannot be started.
                        App.toast(R.string.toast_yandex_navig);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void ChangeLocation(LatLng latLng) {
        // Redraws from scratch: clear the map, draw the destination again, then the new position,
        // so only one YOU marker remains.
        map.ClearMap();
        map.UpdateMe(end, MMap.MAGAZINE);
        map.UpdateMe(latLng, MMap.YOU);
    }

    @Override
    public boolean onBackPressed() {
        // Back returns to the previous fragment when there is one; false lets the caller handle
        // the back press itself.
        if (getPrevFragment() != null) {
            getActivator().activateFragment(getPrevFragment());
            return true;
        }
        return false;
    }
}
