package com.calsanor.setdriver.Models.Profile;

import com.calsanor.setdriver.App;
import com.calsanor.setdriver.managers.SettingManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The saved car profiles, kept as JSON in the settings so they persist across launches.
 */
public class NewCarProfileManager {
    private static final String KEY = "car_profiles";
    private static NewCarProfileManager manager;
    private final App app = App.APP;
    private final ArrayList<CarProfile> list;

    private NewCarProfileManager() {
        list = new Gson().fromJson(SettingManager.get(KEY, "[]"), new TypeToken<ArrayList<CarProfile>>() { }.getType());
    }

    /** One manager per application object (a new process reads the list again). */
    public static NewCarProfileManager getManager() {
        if (manager == null || manager.app != App.APP) manager = new NewCarProfileManager();
        return manager;
    }

    public ArrayList<CarProfile> getList() {
        return list;
    }

    /** The position of the profile with this id, -1 when there is none. */
    public int getPosition(int id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id) return i;
        }
        return -1;
    }

    /** Replaces the profile with the same id, or adds it at the end; then saves the list. */
    public void addOrUpdate(CarProfile profile) {
        int position = getPosition(profile.getId());
        if (position == -1) list.add(profile);
        else list.set(position, profile);
        SettingManager.set(KEY, new Gson().toJson(list));
    }

    public boolean noProfiles() {
        return list.isEmpty();
    }
}
