/*
 * Shows a MapKit map that draws route end points, a route line from a remote route service, and
 * labelled placemarks for shop answers and bonuses, and moves the camera to fit them.
 * onViewCreated looks up the map view and calls onMapReady, which adds the user location layer
 * when a location permission is granted and then fires the ReadyListener. UpdateMe keeps the
 * shared start and end fields, clears every map object, redraws both end markers and asks for a
 * route once both are set. The route callback checks those same fields, so an answer that arrives
 * after the points change is dropped. The setPos helpers centre on one point at zoom 16 or fit a
 * bounding box built by Utils.
 */
package com.calsanor.setdriver.Fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.calsanor.setdriver.App;
import com.calsanor.setdriver.Models.Location;
import com.calsanor.setdriver.Models.ShopAnswer;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Retrofit.API;
import com.calsanor.setdriver.Retrofit.Response.RouteResponse;
import com.calsanor.setdriver.Retrofit.Response.SDCallback;
import com.calsanor.setdriver.Utils.Constants;
import com.calsanor.setdriver.Utils.Utils;
import com.calsanor.setdriver.bonuses.api.Bonus;
import com.calsanor.setdriver.buy.delivery.map.LatLng;
import com.yandex.mapkit.Animation;
import com.yandex.mapkit.MapKitFactory;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.geometry.Polyline;
import com.yandex.mapkit.map.CameraPosition;
import com.yandex.mapkit.map.IconStyle;
import com.yandex.mapkit.map.PlacemarkMapObject;
import com.yandex.mapkit.user_location.UserLocationLayer;
import com.yandex.runtime.image.ImageProvider;

import java.util.ArrayList;

import retrofit2.Response;

public class MMap extends Fragment {

    /**
     * Marker type that sets the start point like START but takes the isStartSpace branch in
     * UpdateMe; getIcon(int) still falls through to ic_first for it.
     */
    public static final int START_SPACE = 5;

    /**
     * Marker type that UpdateMe stores in start and that getIcon(int) draws as ic_first, like
     * START.
     */
    public static final int YOU = 3;

    /**
     * Marker type that UpdateMe handles like END: it writes end and getIcon(int) gives it
     * ic_second.
     */
    public static final int MAGAZINE = 2;

    /**
     * Icon type used by addShops; getIcon(int) maps it to ic_action_name.
     */
    public static final int SHOP_MIN = 4;
    /**
     * Set to true only in onMapReady, and only once mapView has been found; nothing sets it back
     * to false.
     */
    private boolean isReady = false;
    public com.yandex.mapkit.mapview.MapView mapView;
    // The layer lives only while referenced, so it is kept here.
    private UserLocationLayer userLocationLayer;
    /**
     * Route origin, written by UpdateMe and cleared by ClearMap; getRoute's callback compares its
     * captured point to this field by reference.
     */
    public LatLng start;
    public LatLng end;
    /**
     * Length text from the last route answer that was accepted; ClearMap resets it to an empty
     * string.
     */
    public String length = "";

    public static final int START = 0;


    public static final int END = 1;


    /**
     * Called from onMapReady, which onViewCreated runs once, so it must be set before the view is
     * created or it is never notified.
     */
    public ReadyListener listener = null;

    public MMap setReadyListener(ReadyListener listener) {
        this.listener = listener;
        return this;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain R.id.mapView, because onViewCreated looks the map up by
        // that id.
        return inflater.inflate(R.layout.f_contacts, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mapView = view.findViewById(R.id.mapView);


        onMapReady();
    }

    @Override
    public void onStop() {
        super.onStop();
        // MapKit's view needs its stop and start calls forwarded; mapView is set in onViewCreated,
        // which runs before onStart.
        mapView.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();

    }

    /**
     * Public, so it can be called again to re-create the location layer or fire the listener once
     * one is set; it does nothing while mapView is null.
     */
    public void onMapReady() {
        if (mapView != null) {
            isReady = true;

            // Either fine or coarse location is enough; with neither, no layer is created and
            // userLocationLayer stays null.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                userLocationLayer = MapKitFactory.getInstance().createUserLocationLayer(mapView.getMapWindow());
                userLocationLayer.setVisible(true);
                // With heading off, the user icon is not turned to the device's compass direction.
                userLocationLayer.setHeadingEnabled(false);
            }

            if (listener != null)
                listener.Ready();
        }
    }


    public boolean isReady() {
        return isReady;
    }

    /**
     * A null point returns at once, so UpdateMe can pass an unset start or end and simply get no
     * marker.
     */
    public void addMarker(LatLng latLng, int type) {
        if (latLng == null) {
            return;
        }

        IconStyle iconStyle = new IconStyle();
        // Anchor (0.5, 1) puts the icon's bottom centre on the coordinate, so a pin's tip marks
        // the exact spot.
        iconStyle.setAnchor(new PointF(0.5f, 1f));

        mapView.getMap().getMapObjects()
                .addPlacemark(new com.yandex.mapkit.geometry.Point(latLng.getLatitude(), latLng.getLongitude()),
                        ImageProvider.fromResource(requireContext(), getIcon(type)), iconStyle);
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
     * Stores the point in start or end depending on type, then redraws from scratch. END and
     * MAGAZINE both write end; START, YOU and START_SPACE write start. Any other type changes
     * nothing but still redraws.
     */
    public void UpdateMe(LatLng latLng, int type) {
        boolean isStartSpace = false;
        // A type outside these five cases leaves both start and end unchanged.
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
            // Clearing removes everything on the map, including route lines and any answer, bonus
            // or shop placemarks added before.
            mapView.getMap().getMapObjects().clear();

            if (isStartSpace) {
                // START_SPACE and START both resolve to ic_first in getIcon(int), so either branch
                // draws the same icon.
                addMarker(start, START_SPACE);
            } else {
                addMarker(start, START);
            }

            addMarker(end, END);

            // The route is requested only when both points are set: after UpdateMe(a, START) with
            // end still null, only one marker is drawn and no request goes out.
            if (start != null && end != null) {
                getRoute(start, end);
            }
        }
    }

    /**
     * Nulling start and end also makes a pending route answer fail its reference check, so it
     * cannot draw onto the cleared map.
     */
    public void ClearMap() {
        start = null;
        end = null;
        length = "";
        mapView.getMap().getMapObjects().clear();
    }

    public void setPos(LatLng pos, int zoom) {
        // Azimuth and tilt are 0; a LINEAR animation of duration 0 makes the camera jump rather
        // than glide.
        mapView.getMap().move(
                new CameraPosition(new com.yandex.mapkit.geometry.Point(pos.getLatitude(), pos.getLongitude()), zoom, 0, 0),
                new Animation(Animation.Type.LINEAR, 0),
                null);
    }


    /**
     * Asks the route service for the route; if start and end are still these when it answers, keeps
     * its length text and draws its line.
     */
    public void getRoute(final LatLng start, final LatLng end) {
        // Both points are sent as "lat,lng" strings, for example 55.75 and 37.61 become
        // "55.75,37.61"; the key comes from a string resource.
        API.getGoo().getRoute(start.getLatitude() + "," + start.getLongitude(), end.getLatitude() + "," + end.getLongitude(),
                App.APP.getString(R.string.google_maps_key)).enqueue(new SDCallback<RouteResponse>(null) {
            @Override
            protected void goodResponse(Response<RouteResponse> response) {
                // The comparison uses !=, not equals: a later UpdateMe with a new LatLng object of
                // the same value still makes this answer stale, so it is ignored.
                if (start != MMap.this.start || end != MMap.this.end) return;
                length = response.body().length;
                ArrayList<Point> points = new ArrayList<>();
                for (LatLng p : response.body().points) points.add(new Point(p.getLatitude(), p.getLongitude()));
                // The line is added over the markers redrawn by UpdateMe, with its width taken
                // from Constants.LINE_WIDTH.
                mapView.getMap().getMapObjects().addPolyline(new Polyline(points)).setStrokeWidth(Constants.LINE_WIDTH);
            }
        });
    }

    /**
     * The answer becomes the placemark's user data, so code that reads the map object can get the
     * answer back; an answer without a coordinate gets no marker.
     */
    public void addAnswer(ShopAnswer answer, int index) {
        if (answer.getLatLng() == null)
            return;
        // Any exception while building the bitmap or placemark is caught here, so only this marker
        // is lost.
        try {
            PlacemarkMapObject placemark = mapView.getMap().getMapObjects()
                    .addPlacemark(new com.yandex.mapkit.geometry.Point(answer.getLatLng().getLatitude(),
                                    answer.getLatLng().getLongitude())
                            , ImageProvider.fromBitmap(getIcon(answer, index)));
            placemark.setUserData(answer);
        } catch (Exception ignored) {

        }

    }

    /**
     * Adds one placemark per location, each with its own copy of the bitmap and the same bonus as
     * user data; a null list adds nothing.
     */
    public void addBonus(Bonus bonus, int index) {
        if (bonus.getListLocations() == null) {
            return;
        }
        for (Location location : bonus.getListLocations()) {
            // Each location has its own try, so a failing one is skipped and the rest are still
            // drawn.
            try {
                PlacemarkMapObject placemark = mapView.getMap().getMapObjects()
                        .addPlacemark(new com.yandex.mapkit.geometry.Point(location.getLatLng().getLatitude(),
                                        location.getLatLng().getLongitude())
                                , ImageProvider.fromBitmap(getIcon(bonus, index)));
                placemark.setUserData(bonus);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Draws a view off screen as a bitmap: it inflates the layout, fills the title and price,
     * measures, lays out and reads the drawing cache. The title shows the zero-based index plus
     * one, so index 0 reads "№1 " followed by the title.
     */
    public Bitmap getIcon(ShopAnswer answer, int index) {

        RelativeLayout relativeLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.el_map_icon, null, false);

        ((TextView) relativeLayout.findViewById(R.id.textTitle)).setText(Constants.makeManyLinesString("№" + (index + 1) + " " + answer.getTitle()));

        ((TextView) relativeLayout.findViewById(R.id.textCost)).setText(answer.getPriceAnswer());


        // UNSPECIFIED lets the layout take its natural wrap size; without measure and layout the
        // view has no size to draw into the cache.
        relativeLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        relativeLayout.layout(0, 0, relativeLayout.getMeasuredWidth(),
                relativeLayout.getMeasuredHeight());

        // Создание растрового изображения
        relativeLayout.setDrawingCacheEnabled(true);

        relativeLayout.buildDrawingCache();

        return relativeLayout.getDrawingCache();
    }


    /**
     * Follows the same steps as the answer icon, but the layout comes from bonus.getMapIcon() and
     * the second line shows the cost string.
     */
    public Bitmap getIcon(Bonus bonus, int index) {

        RelativeLayout relativeLayout = (RelativeLayout) getActivity().getLayoutInflater().
                inflate(bonus.getMapIcon(), null, false);

        TextView textTitle = relativeLayout.findViewById(R.id.textTitle);
        textTitle.setText(Constants.makeManyLinesString(bonus.getTitle()));

        ((TextView) relativeLayout.findViewById(R.id.textCost)).setText(bonus.getCostString());


        relativeLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        relativeLayout.layout(0, 0, relativeLayout.getMeasuredWidth(),
                relativeLayout.getMeasuredHeight());

        // Создание растрового изображения
        relativeLayout.setDrawingCacheEnabled(true);

        relativeLayout.buildDrawingCache();

        return relativeLayout.getDrawingCache();
    }

    public void setPosAnswers(ArrayList<ShopAnswer> answers) {
        if (answers.size() == 0) {
            return;
        }

        // A single answer centres at zoom 16; two or more are fitted with a bounding box. A single
        // answer without a coordinate has no marker, so the camera stays.
        if (answers.size() == 1) {
            if (answers.get(0).getLatLng() != null) setPos(answers.get(0).getLatLng(), 16);
        } else {
            // The bounding box comes from all the answers, and cameraPosition turns it into a
            // position that fits it on the map view.
            mapView.getMap().move(
                    mapView.getMap().cameraPosition(Utils.INSTANCE.generateBoundingBoxAnswer(answers)),
                    new Animation(Animation.Type.LINEAR, 0), null);
        }
    }

    /**
     * Only one bonus with exactly one location is centred at zoom 16; one bonus with several
     * locations, or several bonuses, are fitted with a bounding box.
     */
    public void setPosBonuses(ArrayList<Bonus> bonuses) {
        if (bonuses.size() == 0) {
            return;
        }

        if (bonuses.size() == 1 && bonuses.get(0).getListLocations().size() == 1) {
            setPos(bonuses.get(0).getListLocations().get(0).getLatLng(), 16);
        } else {
            mapView.getMap().move(
                    mapView.getMap().cameraPosition(Utils.INSTANCE.generateBoundingBoxBonus(bonuses)),
                    new Animation(Animation.Type.LINEAR, 0), null);
        }
    }

    /**
     * Even a single location is fitted with a bounding box here, not centred at a fixed zoom.
     */
    public void setPosLoc(ArrayList<Location> locations) {
        if (locations.size() == 0) {
            return;
        }

        mapView.getMap().move(
                mapView.getMap().cameraPosition(Utils.INSTANCE.generateBoundingBoxLocations(locations)),
                new Animation(Animation.Type.LINEAR, 0), null);
    }

    /**
     * Every shop gets the SHOP_MIN icon, anchored at its bottom centre like the end markers;
     * nothing is cleared first, so it adds to what is already on the map.
     */
    public void addShops(ArrayList<LatLng> shops) {
        IconStyle iconStyle = new IconStyle();
        iconStyle.setAnchor(new PointF(0.5f, 1f));

        for (LatLng latLng : shops) {
            mapView.getMap().getMapObjects()
                    .addPlacemark(new com.yandex.mapkit.geometry.Point(latLng.getLatitude(), latLng.getLongitude()),
                            ImageProvider.fromResource(requireContext(), getIcon(SHOP_MIN)), iconStyle);
        }
    }


    /**
     * Unlike addBonus, this draws one location, shows its address in the second line and attaches
     * no user data; a failure is caught and no marker is added.
     */
    public void addBonusMarker(Location location, Bonus bonus) {
        try {
            mapView.getMap().getMapObjects()
                    .addPlacemark(new com.yandex.mapkit.geometry.Point(location.getLatLng().getLatitude(),
                                    location.getLatLng().getLongitude())
                            , ImageProvider.fromBitmap(getIcon(bonus, location)));
        } catch (Exception ignored) {
        }
    }


    /**
     * Follows the same steps as the other bitmap builders, with the bonus title on top and
     * location.address in the cost field.
     */
    private Bitmap getIcon(Bonus bonus, Location location) {
        RelativeLayout relativeLayout = (RelativeLayout) getActivity().getLayoutInflater().
                inflate(bonus.getMapIcon(), null, false);

        ((TextView) relativeLayout.findViewById(R.id.textTitle)).setText(Constants.makeManyLinesString(bonus.getTitle()));


        ((TextView) relativeLayout.findViewById(R.id.textCost)).setText(location.address);


        relativeLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        relativeLayout.layout(0, 0, relativeLayout.getMeasuredWidth(),
                relativeLayout.getMeasuredHeight());

        // Создание растрового изображения
        relativeLayout.setDrawingCacheEnabled(true);

        relativeLayout.buildDrawingCache();

        return relativeLayout.getDrawingCache();
    }


    /**
     * END and MAGAZINE map to ic_second and SHOP_MIN to ic_action_name; START, YOU, START_SPACE
     * and any unknown type fall to ic_first.
     */
    private int getIcon(int type) {
        switch (type) {
            case END:
            case MAGAZINE:
                return R.drawable.ic_second;
            case SHOP_MIN:
                return R.drawable.ic_action_name;
            default:
                return R.drawable.ic_first;
        }
    }


    public interface ReadyListener {
        void Ready();
    }
}
