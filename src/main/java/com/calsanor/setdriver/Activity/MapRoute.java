/*
 * Lets the user set a route's start and end by tapping the map, looks up an address for each, and
 * returns both points, both addresses and map.length as the activity result. The first tap fills
 * the start, the second the end, and a third asks whether to clear both. A dialog shown on opening
 * offers the device location as the start; isMove records whether that offer is still open.
 * Address lookups finish later and write firstText or secondText, chosen by the index passed in.
 */
package com.calsanor.setdriver.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.calsanor.setdriver.App;
import com.calsanor.setdriver.Fragment.MMap;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Retrofit.API;
import com.calsanor.setdriver.Retrofit.Response.GooResponse;
import com.calsanor.setdriver.Retrofit.Response.SDCallback;
import com.calsanor.setdriver.Service.LocationChangeListner;
import com.calsanor.setdriver.Service.UpdateLocationReceiver;
import com.calsanor.setdriver.Utils.Alert;
import com.calsanor.setdriver.Utils.Constants;
import com.calsanor.setdriver.Utils.Utils;
import com.calsanor.setdriver.buy.delivery.map.LatLng;
import com.yandex.mapkit.layers.GeoObjectTapEvent;
import com.yandex.mapkit.layers.GeoObjectTapListener;

import retrofit2.Response;

public class MapRoute extends FragmentActivity implements View.OnClickListener, LocationChangeListner {

    /**
     * Starts true; answering yes sets it false so the next device fix can fill the start, and
     * Update sets it true again, so at most that one fix is used.
     */
    boolean isMove = true;
    private MMap map;
    // MapKit holds tap listeners weakly, so the map's one is kept here.
    private GeoObjectTapListener tapListener;
    Button btnNext;
    Alert alert = new Alert();
    String address;
    private String firstText;
    private String secondText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_map);
        alert.init(this);
        btnNext = findViewById(R.id.buttonNext);
        btnNext.setVisibility(View.GONE);
        btnNext.setOnClickListener(this);

        // Shown every time the screen opens.
        drawRouteAlert();
        UpdateLocationReceiver.addMe(this);
        map = new MMap().setReadyListener(new MMap.ReadyListener() {
            @Override
            public void Ready() {
                // The last device fix becomes the start only if the user already said yes before
                // the map was ready; otherwise the camera shows the default position at zoom 16.
                if (UpdateLocationReceiver.previousLocation != null && !isMove) {
                    UpdateLocation(UpdateLocationReceiver.getLocationLatLang(), true, MMap.START);
                } else {
                    map.setPos(Constants.DEFAULT, 16);
                }
                map.mapView.getMap().addTapListener(tapListener = new GeoObjectTapListener() {
                    @Override
                    public boolean onObjectTap(GeoObjectTapEvent geoObjectTapEvent) {
                        // Taps use the two-argument overload, which fills the start, then the end,
                        // without moving the camera.
                        UpdateLocation(Utils.INSTANCE.getLatLng(geoObjectTapEvent), false);
                        return false;
                    }
                });
            }
        });
        getSupportFragmentManager().beginTransaction().replace(set_names.setdriver.R.id.container, map).commit();
    }

    /**
     * which selects the START or END marker. Setting isMove here stops later device fixes from
     * overriding a placed point, and Next appears only once both points exist.
     */
    private void Update(LatLng latLng, boolean forward,int which){
        isMove = true;
        map.UpdateMe(latLng,which);
        if(forward) map.setPos(latLng,16);
        if(map.start!=null&&map.end!=null){
            btnNext.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Order of taps: the first fills the start (address index 0), the second the end (index 1),
     * and any later tap asks whether to clear both.
     */
    private void UpdateLocation(LatLng latLng, boolean forward) {
        if(latLng==null)return;
        if(map.start==null){
            Update(latLng, forward, MMap.START);
            UpdateStreetName(latLng,0);

        }else if(map.end==null){
            Update(latLng,forward, MMap.END);
            UpdateStreetName(latLng,1);
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Alert);
            builder.setTitle(R.string.title_attention);
            builder.setMessage(R.string.title_delete_markers);
            builder.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Yes clears both addresses and markers and hides Next; the tapped point
                    // itself is not placed, so the next tap starts again at the start.
                    firstText = "";
                    secondText = "";
                    map.ClearMap();
                    btnNext.setVisibility(View.GONE);
                }
            });
            builder.setNegativeButton(R.string.button_no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
            builder.setCancelable(true);
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

    }
    /**
     * Used for device fixes: it places the point only while no start exists, so it never
     * overwrites a start already set.
     */
    private void UpdateLocation(LatLng latLng, boolean forward,int which) {
        if(latLng==null)return;
        if(map.start==null){
            Update(latLng, forward,which);
            UpdateStreetName(latLng,0);
        }
    }

    /**
     * type 0 writes firstText and type 1 writes secondText; other values are ignored. An empty
     * result list shows a toast instead.
     */
    private void UpdateStreetName(LatLng latLng,final int type){
        String latlng = latLng.getLatitude()+","+latLng.getLongitude();
        API.getGoo().getStreetName(latlng,getString(R.string.google_maps_key),"ru").enqueue(new SDCallback<GooResponse>(null) {
            @Override
            protected void goodResponse(Response<GooResponse> response) {
                if(response.body().results.size()>0){
                    switch (type){
                        case 0:{
                            firstText = response.body().results.get(0).formatted_address;
                            break;
                        }
                        case 1:{
                            secondText = response.body().results.get(0).formatted_address;
                            break;
                        }
                    }

                }else{
                    App.toast(R.string.toast_no_adrress);
                }

            }
        });
    }

    @Override
    public void badConnection() {

    }

    @Override
    public void ChangeLocation(LatLng latLng) {

        // A device fix is applied only after the user said yes and before any point has been
        // placed.
        if (!isMove && map.isReady() ) {
            UpdateLocation(latLng, true, MMap.START);
        }
        alert.close();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.buttonNext:{
                Intent intent = new Intent();
                // Both points and their addresses go back together with map.length under the keys
                // from Constants.
                intent.putExtra(Constants.START_POSITION, map.start);
                intent.putExtra(Constants.END_POSITION, map.end);
                intent.putExtra(Constants.ADDRESS_START_POSITION, firstText);
                intent.putExtra(Constants.ADDRESS_END_POSITION, secondText);
                intent.putExtra(Constants.LENGTH, map.length);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    public void drawRouteAlert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Alert);
        builder.setTitle(R.string.title_attention);
        builder.setMessage(R.string.title_use_geo);
        builder.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
            // With a known fix and a ready map the start is placed at once; otherwise the waiting
            // alert stays open until ChangeLocation closes it.
            public void onClick(DialogInterface dialog, int which) {
                isMove = false;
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
                isMove = true;
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isMove = true;
            }
        });
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        // Tapping outside does not dismiss the dialog; back cancels it and keeps isMove true.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
