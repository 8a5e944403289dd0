/*
 * Hosts a MapKit MapView for delivery points and forwards onStart and onStop to it. When the map
 * loads, it turns on the user-location layer if a location permission is granted, then calls the
 * ReadyListener. Callers then use UpdateMe to set the start and end points and redraw their pins,
 * setPos to move the camera, and addBasketAnswer to add shop pins carrying their ShopAnswer. The
 * int type constants choose which point UpdateMe changes and which icon getIcon returns.
 */
package com.calsanor.setdriver.buy.delivery.dot;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.calsanor.setdriver.App;
import com.calsanor.setdriver.Models.ShopAnswer;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.bonuses.one.ScheduleDay;
import com.calsanor.setdriver.buy.delivery.map.LatLng;
import com.yandex.mapkit.Animation;
import com.yandex.mapkit.MapKitFactory;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.layers.GeoObjectTapEvent;
import com.yandex.mapkit.layers.GeoObjectTapListener;
import com.yandex.mapkit.map.CameraPosition;
import com.yandex.mapkit.map.IconStyle;
import com.yandex.mapkit.map.MapLoadStatistics;
import com.yandex.mapkit.map.MapLoadedListener;
import com.yandex.mapkit.map.PlacemarkMapObject;
import com.yandex.mapkit.mapview.MapView;
import com.yandex.mapkit.user_location.UserLocationLayer;
import com.yandex.runtime.image.ImageProvider;

public class FMMapDot extends Fragment {

    /**
     * These hold the latest points from UpdateMe, which redraws both pins on every call.
     */
    public LatLng start,end;
    public ReadyListener listener = null;
    private boolean isReady = false;
    public String length = "";
    private boolean isHide = false;
    /**
     * Returns this for chaining; the listener is called from onMapReady once the map has loaded.
     */
    public FMMapDot setReadyListener(ReadyListener listener,boolean isHide){
        this.listener = listener;
        System.out.println("ExcM 1");
        this.isHide = isHide;
        return this;
    }

    public interface ReadyListener{
        void Ready();
    }
    public MapView mapView;
    // MapKit holds its listeners weakly and the layer lives only while referenced: both kept here.
    private MapLoadedListener mapLoadedListener;
    private UserLocationLayer userLocationLayer;
    public static final int START = 0;
    public static final int END = 1;
    public static final int MAGAZINE = 2;
    public static final int YOU = 3;
    public static final int SHOP_MIN = 4;
    public static final int START_SPACE = 5;
    public static final int SHOP_MIN_CLOSED = 6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_f_contacts,container,false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        mapView = root.findViewById(set_names.setdriver.R.id.mapView);
        mapView.getMap().setMapLoadedListener(mapLoadedListener = new MapLoadedListener() {
            @Override
            public void onMapLoaded(MapLoadStatistics mapLoadStatistics) {
                FMMapDot.this.onMapReady();
            }
        });
        // Returning false leaves map taps unconsumed.
        mapView.getMap().addTapListener(new GeoObjectTapListener() {
            @Override
            public boolean onObjectTap(GeoObjectTapEvent geoObjectTapEvent) {
                System.out.println("ExcM ----");
                return false;
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // MapView must receive the host's onStart and onStop to start and pause its rendering.
        mapView.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    public void onMapReady() {
        // This is set before the listener runs, so isReady() already returns true inside Ready().
        isReady = true;
        // Either fine or coarse permission is enough. Without both, no user-location layer is
        // created and the field stays null.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            userLocationLayer = MapKitFactory.getInstance().
                    createUserLocationLayer(mapView.getMapWindow());
            userLocationLayer.setVisible(true);
            userLocationLayer.setHeadingEnabled(false);
        }

        System.out.println("ExcM 2");
        // The listener may be null if setReadyListener was never called; the map is still marked
        // ready.
        if (listener != null) listener.Ready();
    }

    public boolean isReady() {
        return isReady;
    }

    public void addMarker(LatLng latLng,int type){
        // A null point is skipped, so UpdateMe can redraw before both start and end are known.
        if (latLng == null) return;
        IconStyle pinIconStyle = new IconStyle();
        // The anchor (0.5, 1) puts the bottom centre of the icon on the coordinate, so the tip of
        // the pin marks the point.
        pinIconStyle.setAnchor(new PointF(0.5f, 1));
        mapView.getMap().getMapObjects().addPlacemark(new Point(latLng.getLatitude(),latLng.getLongitude()),
                ImageProvider.fromResource(requireContext(), getIcon(type)),pinIconStyle);
    }
    /**
     * Maps the first four types to string resources and any other type to an empty string.
     */
    private String getTitle(int type){
        switch (type){
            case (START):return App.APP.getString(R.string.ui_car_icon);
            case (END):return App.APP.getString(R.string.ui_end_ixon);
            case (MAGAZINE):return App.APP.getString(R.string.ui_mag_icon);
            case (YOU):return App.APP.getString(R.string.ui_you_icon);
        }
        return "";
    }

    public void UpdateMe(LatLng latLng, int type) {
        boolean isStartSpace = false;
        // START, START_SPACE and YOU replace start; END and MAGAZINE replace end. Any other type
        // changes no field but still causes a redraw.
        switch (type){
            case START:{
                start = latLng;
                break;
            }
            case START_SPACE:{
                start = latLng;
                isStartSpace = true;
                break;
            }
            case END:
            case MAGAZINE:{
                end = latLng;
                break;
            }
            case YOU: {
                start = latLng;
                break;
            }
        }
        // Before the view exists only the fields change, and the pins appear on the next call
        // after mapView is set.
        if(mapView!=null){
            // clear removes every map object, including shop pins from addBasketAnswer, so those
            // must be added again after each UpdateMe.
            mapView.getMap().getMapObjects().clear();
            // For example, UpdateMe(p, START_SPACE) leads to addMarker(p, START_SPACE), and
            // getIcon returns ic_first, the same icon as START.
            if (isStartSpace) addMarker(start,START_SPACE);
            else addMarker(start,START);
            // end is always drawn as END, even when it was set through MAGAZINE; both types give
            // ic_second.
            addMarker(end,END);
        }
    }


    /**
     * Azimuth and tilt are 0. A LINEAR animation of duration 0 jumps straight there.
     */
    public void setPos(LatLng latLng,int zoom){
        // zoom is passed as the camera's zoom level. The null callback means no one is told when
        // the move finishes.
        mapView.getMap().move(
                new CameraPosition(new Point(latLng.getLatitude(),latLng.getLongitude()),zoom,0,0),
                new Animation(Animation.Type.LINEAR,0),
                null);
    }

    public void addBasketAnswer(com.calsanor.setdriver.Models.ShopAnswer ans,boolean isClosedShop){

        // A shop without coordinates gets no pin.
        if (ans.getLatLng() == null) return;

        IconStyle pinIconStyle = new IconStyle();
        pinIconStyle.setAnchor(new PointF(0.5f, 1));
        PlacemarkMapObject placemarkMapObject = mapView.getMap().getMapObjects().addPlacemark(new Point(ans.getLatLng().getLatitude(),ans.getLatLng().getLongitude()),
                ImageProvider.fromResource(requireContext(), isClosedShop?getIcon(SHOP_MIN_CLOSED):getIcon(SHOP_MIN)),pinIconStyle);
        // The ShopAnswer is stored on the placemark, so code handling the placemark can read the
        // shop back from it.
        placemarkMapObject.setUserData(ans);
    }


    /**
     * Builds one "day - time" line per schedule day, joined by newlines, for example "A - x\nB -
     * y". An empty schedule gives "".
     */
    private String getMapSubText(com.calsanor.setdriver.Models.ShopAnswer ans){
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (ScheduleDay d: ans.getSchedule()
             ) {
            if (first)first = false;
            else builder.append("\n");
            builder.append(d.getDayMin()).append(" - ").append(d.getTime());
        }
        return builder.toString();
    }


    /**
     * Any type without a case falls back to ic_first; for example, YOU gives ic_first.
     */
    private int getIcon(int type){
        switch (type){
            case START_SPACE:
                case START: return R.drawable.ic_first;

            case MAGAZINE:
            case END: return R.drawable.ic_second;

            case SHOP_MIN_CLOSED:
                return R.drawable.ic_shop_closed;
            case SHOP_MIN:
                return R.drawable.ic_action_name;

        }
        return R.drawable.ic_first;
    }
}
