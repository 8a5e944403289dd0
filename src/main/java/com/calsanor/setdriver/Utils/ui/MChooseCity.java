package com.calsanor.setdriver.Utils.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calsanor.setdriver.Activity.MapChooseRadius;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Utils.Constants;
import com.calsanor.setdriver.buy.delivery.map.LatLng;
import com.calsanor.setdriver.managers.SettingManager;

/**
 * The place and radius an order's shops are sought in. A tap opens MapChooseRadius; the last
 * choice is kept per order type; until one is made, the device's location is the start point.
 */
public class MChooseCity extends TextView {
    private Fragment fragment;
    private String type;
    private LatLng location;
    private int radius = 5;
    private int[] subValues = new int[2];
    /** The user chose (now or before): device fixes no longer move the place. */
    private boolean chosen;

    public MChooseCity(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), MapChooseRadius.class);
            intent.putExtra(Constants.RADIUS, radius);
            intent.putExtra(Constants.LOCATION, location);
            intent.putExtra(Constants.TYPE, type);
            intent.putExtra(Constants.SUB_VALUE, subValues);
            fragment.startActivityForResult(intent, Constants.REQUEST_CHOOSE_ON_MAP);
        });
    }

    public void setFragment(Fragment fragment, String type) {
        this.fragment = fragment;
        this.type = type;
    }

    /** Restores the last saved choice for this type, unless the user has chosen already. */
    public void initSettings() {
        String lat = SettingManager.get(key("lat"), "");
        if (!chosen && !lat.isEmpty()) {
            location = new LatLng(Double.parseDouble(lat), Double.parseDouble(SettingManager.get(key("lng"), "")));
            radius = SettingManager.get(key("radius"), radius);
            subValues = new int[]{SettingManager.get(key("sub0"), 0), SettingManager.get(key("sub1"), 0)};
            chosen = true;
        }
        update();
    }

    public void saveSettings() {
        if (!chosen) return;
        SettingManager.set(key("lat"), String.valueOf(location.getLatitude()));
        SettingManager.set(key("lng"), String.valueOf(location.getLongitude()));
        SettingManager.set(key("radius"), radius);
        SettingManager.set(key("sub0"), subValues[0]);
        SettingManager.set(key("sub1"), subValues[1]);
    }

    public void ChangeLocation(LatLng latLng) {
        if (chosen) return;
        location = latLng;
        update();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != Constants.REQUEST_CHOOSE_ON_MAP || resultCode != Activity.RESULT_OK || data == null)
            return;
        location = data.getParcelableExtra(Constants.LOCATION);
        radius = data.getIntExtra(Constants.RADIUS, radius);
        subValues = data.getIntArrayExtra(Constants.SUB_VALUE);
        chosen = location != null;
        update();
    }

    /** The chosen place, or null when none is chosen. */
    public LatLng getLocation() {
        return chosen ? location : null;
    }

    public int getRadius() {
        return radius;
    }

    public int[] getSubValues() {
        return subValues;
    }

    private String key(String name) {
        return "choose_city_" + type + "_" + name;
    }

    private void update() {
        setText(!chosen ? getContext().getString(R.string.ui_choose_place)
                : getContext().getString(R.string.ui_place_radius, location.getLatitude(), location.getLongitude(), radius));
    }
}
