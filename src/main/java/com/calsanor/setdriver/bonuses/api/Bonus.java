package com.calsanor.setdriver.bonuses.api;

import android.app.Activity;

import com.calsanor.setdriver.App;
import com.calsanor.setdriver.Models.CallShower;
import com.calsanor.setdriver.Models.ImageExpansion;
import com.calsanor.setdriver.Models.Location;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.bonuses.one.ScheduleDay;

import java.util.ArrayList;

/**
 * A partner of the bonus programme as the backend gives it: its locations, cost, schedule, phones
 * and images.
 */
public class Bonus extends ImageExpansion {
    String title;
    double cost;
    String currency;
    ArrayList<Location> locations;
    ArrayList<ScheduleDay> schedule;
    ArrayList<String> phones;

    /**
     * Never null: a bonus without locations gives an empty list.
     */
    public ArrayList<Location> getListLocations() {
        return locations == null ? new ArrayList<>() : locations;
    }

    /**
     * The layout drawn as this bonus's map marker (textTitle and textCost).
     */
    public int getMapIcon() {
        return R.layout.el_map_bonus;
    }

    public String getTitle() {
        return title;
    }

    public String getCostString() {
        return App.getPrice(cost) + " " + currency;
    }

    public ArrayList<ScheduleDay> getSchedule() {
        return schedule == null ? new ArrayList<>() : schedule;
    }

    /**
     * The addresses of all its locations, one a line.
     */
    public String getAddress() {
        StringBuilder builder = new StringBuilder();
        for (Location l : getListLocations()) {
            if (builder.length() > 0) builder.append("\n");
            builder.append(l.address);
        }
        return builder.toString();
    }

    public ArrayList<String> getPhones() {
        return phones == null ? new ArrayList<>() : phones;
    }

    /**
     * One row per phone of getPhones(), in the same order.
     */
    public ArrayList<CallShower> getPhonesShower(Activity activity) {
        ArrayList<CallShower> list = new ArrayList<>();
        for (String phone : getPhones())
            list.add(new CallShower(phone, activity.getString(R.string.ui_call_bonus, phone)));
        return list;
    }
}
