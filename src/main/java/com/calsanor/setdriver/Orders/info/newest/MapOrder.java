/*
 * A fragment that shows the destination `end` on a map together with the user's current position,
 * and offers a button that starts turn-by-turn navigation to it. setEnd must supply the
 * destination before the fragment is shown; notHaveData reports true while it is missing. The
 * fragment registers with UpdateLocationReceiver so that location updates arrive in
 * ChangeLocation. Once the map is ready, ChangeLocation also runs for the last known location and
 * for each object the user taps.
 */
package com.calsanor.setdriver.Orders.info.newest;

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

public class MapOrder extends FragmentWithProgress implements View.OnClickListener, LocationChangeListner {
    private MMap map;
    // MapKit holds tap listeners weakly, so the map's one is kept here.
    private GeoObjectTapListener tapListener;
    /**
     * Assigned in initHolder, which must run before customViewCreated sets its click listener.
     */
    private View startMove;
    LatLng end;

    public FragmentWithProgress setEnd(LatLng latLng) {
        end = latLng;
        return this;
    }

    @Override
    protected boolean notHaveData() {
        return end == null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_map_min, container, false);

    }

    @Override
    protected void customViewCreated(View view, Bundle savedInstanceState) {
        super.customViewCreated(view, savedInstanceState);
        // Registers this fragment for location callbacks, which reach ChangeLocation.
        UpdateLocationReceiver.addMe(this);
        getActivator().setTitle(R.string.title_road);
        map = new MMap().setReadyListener(new MMap.ReadyListener() {
            @Override
            public void Ready() {
                // Centers on the destination at zoom 16 before any user marker exists.
                map.setPos(end, 16);
                map.UpdateMe(end, MMap.MAGAZINE);
                // Draws the last known position right away instead of waiting for the next update.
                if (UpdateLocationReceiver.previousLocation != null)
                    ChangeLocation(UpdateLocationReceiver.getLocationLatLang());
                map.mapView.getMap().addTapListener(tapListener = new GeoObjectTapListener() {
                    @Override
                    public boolean onObjectTap(GeoObjectTapEvent geoObjectTapEvent) {
                        // Treats the tapped map object as the user's position. Returning false
                        // leaves the tap unconsumed.
                        ChangeLocation(Utils.INSTANCE.getLatLng(geoObjectTapEvent));
                        return false;
                    }
                });

            }
        });
        ((AppCompatActivity) getActivator()).getSupportFragmentManager().beginTransaction().replace(R.id.mapContainer, map).commit();
        startMove.setOnClickListener(this);
    }

    @Override
    public void initHolder(View v) {
        startMove = v.findViewById(R.id.startMove);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.startMove)
        {
            try {
                // Setting the package makes startActivity throw when Google Maps is missing, which
                // sends control to the fallback below.
                Uri gmmIntentUri = Uri.parse("google.navigation:q="+end.getLatitude()+","+end.getLongitude());
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
            catch (Exception e)
            {
                App.toast(R.string.toast_google_navig);
                try {
                    Intent intent = new Intent("ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP");
                    intent.setPackage("ru.yandex.yandexnavi");
                    // Checks that Yandex Navigator can handle the route intent before the
                    // destination extras are added.
                    List<ResolveInfo> infos = getActivity().getPackageManager().queryIntentActivities(intent, 0);
                    if (infos != null && infos.size() != 0)
                    {
                        intent.putExtra("lat_to", end.getLatitude());
                        intent.putExtra("lon_to", end.getLongitude());
                    }
                    else
                    {
                        //              Яндекс не установлен. Открываем на GooglePlay Яндекс Навигатор
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=ru.yandex.yandexnavi"));
                    }
                    // Starts either the route build or the store page for the navigator. A failure
                    // there only shows a toast.
                    startActivity(intent);
                }
                catch (Exception e2)
                {
                    App.toast(R.string.toast_yandex_navig);
                }
            }
        }
    }

    @Override
    public void badConnection() {

    }

    @Override
    public void ChangeLocation(LatLng latLng) {
        // Clears every marker first and then redraws the destination and the new position, so only
        // one user marker is ever on the map.
        map.ClearMap();
        map.UpdateMe(end, MMap.MAGAZINE);
        map.UpdateMe(latLng, MMap.YOU);
    }

    @Override
    public boolean onBackPressed() {
        // Goes back to the previous fragment when one exists. Otherwise it returns false so the
        // caller handles back.
        if (getPrevFragment()!=null) {
            getActivator().activateFragment(getPrevFragment());
            return true;
        }

        return false;
    }
}
