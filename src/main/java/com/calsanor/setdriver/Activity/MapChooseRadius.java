/*
 * Lets the user pick a centre point and a search radius on a map, shows the shops found inside
 * that circle, and hands the radius, point and sub-values back to the calling screen as the
 * activity result. Intent extras seed radius, location, type and subValues. After that, seek-bar
 * moves, map taps, device location fixes and the service-type spinner each update the state, then
 * call makeRequestForMap and redrawMapInformation. The status field allows only one shop search at
 * a time, and changes made while a search runs collapse into a single follow-up search. The shops
 * list is written by the search callback and read by redraws, and both hold its lock.
 */
package com.calsanor.setdriver.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.calsanor.setdriver.App;
import com.calsanor.setdriver.Fragment.MMap;
import com.calsanor.setdriver.Models.ShopAnswer;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Retrofit.API;
import com.calsanor.setdriver.Retrofit.Response.AnswersResponse;
import com.calsanor.setdriver.Retrofit.Response.GooResponse;
import com.calsanor.setdriver.Retrofit.Response.SDCallback;
import com.calsanor.setdriver.Retrofit.Response.SDFCallback;
import com.calsanor.setdriver.Service.LocationChangeListner;
import com.calsanor.setdriver.Service.UpdateLocationReceiver;
import com.calsanor.setdriver.Utils.Alert;
import com.calsanor.setdriver.Utils.Constants;
import com.calsanor.setdriver.Utils.Utils;
import com.calsanor.setdriver.Utils.ui.MSpinner;
import com.calsanor.setdriver.buy.delivery.map.LatLng;
import com.yandex.mapkit.geometry.Circle;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.layers.GeoObjectTapEvent;
import com.yandex.mapkit.layers.GeoObjectTapListener;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class MapChooseRadius extends FragmentActivity implements View.OnClickListener, LocationChangeListner, SeekBar.OnSeekBarChangeListener {
    /**
     * Zoom level used whenever the camera is centred, on the chosen point or on the default
     * position.
     */
    private static final int ZOOM = 11;
    public static final int MIN_RADIUS = 1;
    public static final int MAX_RADIUS = 25;
    /**
     * Search state: a request is in flight (MAKE), a change arrived while one was in flight so
     * another must follow (SHOULD), or idle (NO).
     */
    public static final int STATUS_MAKE_REQUEST = 1;
    public static final int STATUS_SHOULD_REQUEST = 2;
    public static final int STATUS_NO_REQUEST = 3;
    /**
     * Index 0 holds the service-type spinner position and index 1 indexes the car-type resource
     * array; onCreate replaces the array with the "subvalue" extra.
     */
    int[] subValues = new int[2];
    /**
     * Search radius in kilometres, kept between MIN_RADIUS and MAX_RADIUS by the seek bar;
     * updateCircle multiplies it by 1000 to get metres.
     */
    int radius = 0;
    LatLng location;
    String type;
    private MSpinner type_service;
    private Button btnNext;
    private TextView textRadius;
    /**
     * Becomes true only when the user answers yes in the location dialog. While true, device
     * location fixes move the chosen point; a map tap sets it back to false.
     */
    boolean wantRealLocation = false;
    private SeekBar seekBar;
    Alert alert = new Alert();
    private MMap map;
    // MapKit holds tap listeners weakly, so the map's one is kept here.
    private GeoObjectTapListener tapListener;
    String address;
    private String firstText;
    /**
     * Shop positions from the last search, drawn as markers; cleared when a new search starts.
     */
    final ArrayList<LatLng> shops = new ArrayList<>();
    int status = STATUS_NO_REQUEST;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_choose_on_map);
        alert.init(this);
        // Defaults to 5 km when the caller sends no radius.
        radius = getIntent().getIntExtra("radius", 5);
        location = getIntent().getParcelableExtra("location");
        type = getIntent().getStringExtra("type");
        subValues = getIntent().getIntArrayExtra("subvalue");




        textRadius = findViewById(R.id.textRadius);
        seekBar = findViewById(R.id.seekBar);
        btnNext = findViewById(R.id.buttonNext);
        // Next stays hidden until a point exists; redrawMapInformation shows it once location is
        // non-null.
        if (location == null) {
            btnNext.setVisibility(View.GONE);
        }
        btnNext.setOnClickListener(this);

        // map is still null here, so updateCircle draws nothing yet; the circle first appears on
        // the redraw that follows the map becoming ready.
        updateTextRadius();
        updateCircle();

        // Progress is radius - MIN_RADIUS, so radius 5 gives progress 4. The max gives MAX_RADIUS.
        seekBar.setProgress(radius - MIN_RADIUS);
        seekBar.setMax(MAX_RADIUS - MIN_RADIUS);

        // The change listener is attached only after the initial progress is set, so setting up
        // the seek bar does not start a search.
        seekBar.incrementProgressBy(1);
        seekBar.setOnSeekBarChangeListener(this);

        // Asks about using device location only when the caller gave no starting point.
        drawRouteAlert();
        // Registers this activity to receive ChangeLocation calls from the location receiver.
        UpdateLocationReceiver.addMe(this);
        map = new MMap().setReadyListener(new MMap.ReadyListener() {
            @Override
            public void Ready() {
                // Once the map is ready the starting point is chosen in order: the point passed
                // in, then the last device fix if the user opted in, else the default position.
                if (location != null) {
                    UpdateLocation(location, true, true);
                } else if (location != null) {
                    UpdateLocation(location, true, true);
                } else if (UpdateLocationReceiver.previousLocation != null && wantRealLocation) {
                    UpdateLocation(UpdateLocationReceiver.getLocationLatLang(), true, true);
                } else {
                    map.setPos(Constants.DEFAULT, ZOOM);
                }
                // A tap stops device-location following and moves the point without moving the
                // camera (forward is false); returning false leaves the tap for the map to handle
                // too.
                map.mapView.getMap().addTapListener(tapListener = new GeoObjectTapListener() {
                    @Override
                    public boolean onObjectTap(GeoObjectTapEvent geoObjectTapEvent) {
                        wantRealLocation = false;
                        UpdateLocation(Utils.INSTANCE.getLatLng(geoObjectTapEvent), false, true);
                        return false;
                    }
                });
            }
        });
        // Only the "service" type shows the spinner; each choice is stored in subValues[0] and
        // starts a new search.
        if (type.equals("service")) {
            type_service = findViewById(R.id.spinnerType);
            type_service.setVisibility(View.VISIBLE);
            type_service.init(getSupportFragmentManager(), Constants.getList(8, getResources().getStringArray(R.array.spinner_type_full)), new MSpinner.OnItemChoose() {
                @Override
                public void chooseItem(int position, boolean user) {
                    subValues[0] = position;
                    makeRequestForMap();
                    redrawMapInformation(false);
                }
            });
            type_service.setSelection(subValues[0]);
        }
        // The map fragment is attached here, and the Ready callback above runs later, once it has
        // loaded.
        getSupportFragmentManager().beginTransaction().replace(set_names.setdriver.R.id.container, map).commit();

    }

    private void updateTextRadius() {
        textRadius.setText(getString(R.string.ui_radius, radius+""));
    }

    /**
     * forward decides whether the camera recentres on the new point, and needStreet whether its
     * address is looked up. The redraw comes before the search, and the search itself clears the
     * old shops and redraws again.
     */
    private void UpdateLocation(LatLng latLng, boolean forward, boolean needStreet) {
        if (latLng == null) return;
        location = latLng;
        if (needStreet) {
            UpdateStreetName(latLng);
        }
        redrawMapInformation(forward);
        makeRequestForMap();


    }

    private void UpdateStreetName(final LatLng latLng) {
        // Sends the point as "latitude,longitude" with Russian as the result language; the first
        // formatted address goes into firstText.
        String latlng = latLng.getLatitude() + "," + latLng.getLongitude();
        API.getGoo().getStreetName(latlng, getString(R.string.google_maps_key), "ru").enqueue(new SDCallback<GooResponse>(null) {
            @Override
            protected void goodResponse(Response<GooResponse> response) {
                // An empty result list shows a toast and leaves firstText as it was.
                if (response.body().results.size() > 0) {
                    firstText = response.body().results.get(0).formatted_address;
                } else {
                    App.toast(R.string.toast_no_adrress);
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void ChangeLocation(LatLng latLng) {

        // Device fixes move the point only while the user has opted in and the map is ready; the
        // waiting alert is closed on every fix either way.
        if (wantRealLocation && map.isReady() ) {
            UpdateLocation(latLng, true, true);
        }
        alert.close();
    }


    @Override
    public void badConnection() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonNext: {
                // For services, spinner position 0 counts as no type chosen, and the screen
                // refuses to return.
                if (type.equals("service") && (type_service.getSelectedItemPosition() == 0)) {
                    App.toast(R.string.toast_choose_type_repair);
                    return;
                }
                // The result uses the same extra keys that onCreate reads, so the caller can
                // reopen this screen with the returned values.
                Intent intent = new Intent();
                intent.putExtra("radius", radius);
                intent.putExtra("location", location);
                intent.putExtra("subvalue", subValues);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
        }
    }


    public void drawRouteAlert() {
        if (location == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Alert);
            builder.setTitle(R.string.title_attention);
            builder.setMessage(R.string.title_use_geo);
            builder.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    wantRealLocation = true;
                    // With a known fix and a ready map, the fix is applied at once. Without a fix,
                    // the waiting alert is shown until ChangeLocation closes it on the next
                    // update.
                    if (map.isReady() && UpdateLocationReceiver.previousLocation != null)
                        ChangeLocation(UpdateLocationReceiver.getLocationLatLang());
                    if (UpdateLocationReceiver.previousLocation != null)
                        alert.close();
                    else
                        alert.see();
                }
            });
            builder.setNegativeButton(R.string.button_no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    wantRealLocation = false;
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    wantRealLocation = false;
                }
            });
            builder.setCancelable(true);
            AlertDialog dialog = builder.create();
            // Tapping outside does not dismiss the dialog, but the back key cancels it, which
            // clears wantRealLocation.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress runs from 0 to 24 and maps to 1 to 25 km; for example, progress 9 gives a 10 km
        // radius.
        radius = progress + MIN_RADIUS;
        updateTextRadius();
        // Every step asks for a search. A drag made while one search is running only flags a
        // rerun, so it costs at most the running search plus one more.
        makeRequestForMap();
        redrawMapInformation(false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private void updateCircle() {
        if (map != null && map.isReady() && location != null) {
            // Radius in metres, so 5 km becomes 5000.0; stroke and fill use the same translucent
            // green, and the stroke width is 0.
            map.mapView.getMap().getMapObjects().addCircle(new Circle(new Point(location.getLatitude(), location.getLongitude()), radius * 1000.0f), Color.argb(40, 29, 182, 108), 0.0f, Color.argb(40, 29, 182, 108));
        }
    }

    public void makeRequestForMap() {

        // With no point there is nothing to search around, and status is left unchanged.
        if (location == null) return;
        // While a search runs, further changes just mark a rerun; several changes merge into that
        // one rerun, which reads the values current when it starts.
        if (status != STATUS_NO_REQUEST) {
            status = STATUS_SHOULD_REQUEST;
            return;
        }
        // Old markers are dropped before the new search so shops from the previous area or radius
        // are not shown meanwhile.
        shops.clear();
        redrawMapInformation(false);
        status = STATUS_MAKE_REQUEST;
        HashMap<String, Object> hash = new HashMap<>();
        hash.put("latitude", location.getLatitude());
        hash.put("longitude", location.getLongitude());
        hash.put("radius", radius);
        hash.put("type", type);
        // Repair and car filters are sent only for services with a type chosen. The repair type
        // comes from the spinner's current position, the car type from subValues[1].
        if (type.equals("service") && subValues[0] != 0) {
            hash.put("repair_type", getResources().getStringArray(R.array.spinner_type_full_res)[type_service.getSelectedItemPosition()]);
            hash.put("car_type", getResources().getStringArray(R.array.spinner_tran_min_value)[subValues[1]]);
        }
        // Asks for up to 1000 shops in a single page.
        hash.put("per_page", 1000);
        API.get().searchShops(hash).enqueue(new SDFCallback<AnswersResponse>(null, false) {

            @Override
            public void onResponse(Call<AnswersResponse> call, Response<AnswersResponse> response) {
                // Status is reset to idle before the rerun so the guard in makeRequestForMap lets
                // it through.
                if (status == STATUS_SHOULD_REQUEST) {
                    status = STATUS_NO_REQUEST;
                    makeRequestForMap();
                } else {
                    status = STATUS_NO_REQUEST;
                }
                super.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<AnswersResponse> call, Throwable t) {
                // A failure releases the state the same way as a response, so a failed search does
                // not block later ones.
                if (status == STATUS_SHOULD_REQUEST) {
                    status = STATUS_NO_REQUEST;
                    makeRequestForMap();
                } else {
                    status = STATUS_NO_REQUEST;
                }
                super.onFailure(call, t);
            }

            @Override
            protected void goodResponse(Response<AnswersResponse> response) {
                // The list is replaced while holding the lock that redrawMapInformation also
                // takes.
                synchronized (shops) {
                    shops.clear();
                    for (ShopAnswer answer : response.body().getRequests()) {

                        shops.add(answer.getLatLng());
                    }
                }
                try {
                    redrawMapInformation(false);
                } catch (Exception e) {

                }
            }

            @Override
            public void preFailure() {

            }
        });
    }

    /**
     * move recentres the camera on the point at ZOOM. The whole redraw holds the shops lock so
     * addShops never sees a half-filled list.
     */
    private void redrawMapInformation(boolean move) {

        synchronized (shops) {
            map.UpdateMe(location, MMap.START);
            if (move) map.setPos(location, ZOOM);
            if (location != null) {
                btnNext.setVisibility(View.VISIBLE);
            }
            updateCircle();
            map.addShops(shops);
        }
    }
}
