/*
 * Shows a Yandex MapKit map inside a fragment, with route markers, shop markers and the user's own
 * position. Once the view is inflated, the map view is looked up and onMapReady marks the fragment
 * ready, adds the location layer when location permission is granted and calls the listener. After
 * that, callers draw with UpdateMe, addBasketAnswer and setPos, which all touch mapView, and start
 * and end hold the last route points between redraws. onStart and onStop pass the fragment
 * lifecycle on to the map view.
 */
package com.calsanor.setdriver.CreateOrder.fragments.shopping.map;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.yandex.mapkit.map.CameraPosition;
import com.yandex.mapkit.map.IconStyle;
import com.yandex.mapkit.mapview.MapView;
import com.yandex.mapkit.user_location.UserLocationLayer;
import com.yandex.runtime.image.ImageProvider;

public class FMMap extends Fragment {
    /**
     * Marker type codes used by UpdateMe and getIcon; START, START_SPACE and YOU share the first
     * icon, while END and MAGAZINE share the second.
     */
    public static final int START = 0;
    public static final int YOU = 3;
    public static final int END = 1;
    public static final int START_SPACE = 5;
    public static final int MAGAZINE = 2;
    public static final int SHOP_MIN = 4;
    public static final int SHOP_MIN_CLOSED = 6;
    public ReadyListener listener = null;
    public LatLng start;
    public LatLng end;
    public MapView mapView;
    // The layer lives only while referenced, so it is kept here.
    private UserLocationLayer userLocationLayer;
    private boolean isReady = false;
    public String length = "";
    private boolean isHide = false;

    /**
     * The listener has to be set before the view is created, because onViewCreated is the only
     * place in this class that calls onMapReady, which then calls the listener. Returns this so it
     * can be chained after construction.
     */
    public FMMap setReadyListener(ReadyListener listener, boolean isHide) {
        this.listener = listener;
        this.isHide = isHide;
        return this;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_contacts, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapView = view.findViewById(set_names.setdriver.R.id.mapView);
        onMapReady();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    public void onMapReady() {

        if (mapView != null) {
            isReady = true;
            // Either fine or coarse permission is enough; without both, no location layer is made
            // and userLocationLayer stays null.
            if ((ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) || (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED)) {
                userLocationLayer = MapKitFactory.getInstance().createUserLocationLayer(mapView.getMapWindow());
                userLocationLayer.setVisible(true);
                userLocationLayer.setHeadingEnabled(false);
            }
            if (listener != null) {
                listener.Ready();
            }

        }
    }

    public boolean isReady() {
        return isReady;
    }

    public void addMarker(LatLng latLng, int type) {
        // A null point, such as an unset start or end, is skipped so UpdateMe can redraw with only
        // one end known.
        if (latLng == null)
            return;
        IconStyle style = new IconStyle();
        // Anchoring at the bottom centre puts the icon's lower tip on the coordinate instead of
        // centring the image over it.
        style.setAnchor(new PointF(0.5f, 1f));
        mapView.getMap().getMapObjects().addPlacemark(
                new Point(latLng.getLatitude(), latLng.getLongitude()), ImageProvider.fromResource(requireContext(), getIcon(type)), style);
    }

    private String getTitle(int type) {
        switch (type) {
            case START:
                return App.APP.getString(R.string.ui_car_icon);
            case END:
                return App.APP.getString(R.string.ui_end_ixon);
            case MAGAZINE:
                return App.APP.getString(R.string.ui_mag_icon);
            case YOU:
                return App.APP.getString(R.string.ui_you_icon);
            default:
                return "";
        }
    }

    /**
     * Stores the point by type: START, YOU and START_SPACE replace start, while END and MAGAZINE
     * replace end. Any other code leaves both unchanged but still triggers a redraw. When there is
     * no map view yet, only the fields change.
     */
    public void UpdateMe(LatLng latLng, int type) {
        boolean isStartSpace = false;
        switch (type) {
            case START:
                start = latLng;
                break;
            case END:
            case MAGAZINE:
                end = latLng;
                break;
            case YOU:
                start = latLng;
                break;
            case START_SPACE:
                start = latLng;
                isStartSpace = true;
                break;
        }
        if (mapView != null) {
            // Clearing removes every placemark on the map, including shop markers added by
            // addBasketAnswer, before the start and end markers are redrawn.
            mapView.getMap().getMapObjects().clear();
            if (isStartSpace) {
                // START_SPACE and START resolve to the same drawable in getIcon, so the flag
                // doesn't change which icon is shown.
                addMarker(start, START_SPACE);
            } else
                addMarker(start, START);
            addMarker(end, END);
        }
    }

    /**
     * A zero animation duration makes the move immediate.
     */
    public void setPos(LatLng latLng, int zoom) {
        mapView.getMap().move(
                new CameraPosition(new Point(latLng.getLatitude(), latLng.getLongitude()), zoom, 0, 0),
                new Animation(Animation.Type.LINEAR, 0),
                null
        );
    }

    /**
     * Shops without coordinates are skipped; closed shops get a separate icon.
     */
    public void addBasketAnswer(ShopAnswer answer, boolean isClosed) {
        if (answer.getLatLng() == null)
            return;
        IconStyle style = new IconStyle();
        style.setAnchor(new PointF(0.5f, 1f));
        com.yandex.mapkit.map.PlacemarkMapObject yandexMarker =
                mapView.getMap().getMapObjects().addPlacemark(
                        new Point(answer.getLatLng().getLatitude(), answer.getLatLng().getLongitude()), ImageProvider.fromResource(requireContext(), getIcon(isClosed ? SHOP_MIN_CLOSED : SHOP_MIN)), style);
        // Attaching the ShopAnswer lets code that handles this placemark read the shop back
        // through getUserData.
        yandexMarker.setUserData(answer);
    }

    private String getMapSubText(ShopAnswer answer) {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (ScheduleDay day : answer.getSchedule()) {
            if (first) {
                first = false;
            } else {
                builder.append("\n");
            }
            builder.append(day.getDayMin());
            builder.append(" - ");
            builder.append(day.getTime());

        }

        return builder.toString();

    }

    private int getIcon(int type) {
        switch (type) {
            case START:
            case START_SPACE:
            case YOU:
                return R.drawable.ic_first;
            case END:
            case MAGAZINE:
                return R.drawable.ic_second;
            case SHOP_MIN_CLOSED:
                return R.drawable.ic_shop_closed;
            case SHOP_MIN:
                return R.drawable.ic_action_name;
            default:
                return R.drawable.ic_first;
        }
    }

    /**
     * Receives a single Ready call from onMapReady once the map view is found.
     */
    public interface ReadyListener {
        void Ready();
    }
}
