package com.calsanor.setdriver;

import com.calsanor.setdriver.Models.Profile.CarProfile;
import com.calsanor.setdriver.managers.SettingManager;

import java.util.UUID;

/**
 * The current car profile, this install's id and the bonus card.
 */
public class DataManager {
    private static CarProfile profile;
    /** The application the profile was set in: a new process (or application) starts without one. */
    private static App owner;

    /** Also stores the auto-login flag and id that StartScreen reads on the next launch. */
    public static void setProfile(CarProfile carProfile) {
        profile = carProfile;
        owner = App.APP;
        SettingManager.set("auto_login_1", true);
        SettingManager.set("auto_login_id_1", carProfile.getId());
    }

    public static CarProfile getProfile() {
        return owner == App.APP ? profile : null;
    }

    /** Made once and kept. */
    public static String getUnic() {
        String unic = SettingManager.get("unic", "");
        if (unic.isEmpty()) {
            unic = UUID.randomUUID().toString();
            SettingManager.set("unic", unic);
        }
        return unic;
    }

    public static boolean hasPhone() {
        return getProfile() != null && getProfile().getPhone() != null && !getProfile().getPhone().isEmpty();
    }

    /** Position in spinner_phone_сode of the code the profile's phone starts with; 0 when none. */
    public static int getPhoneCode() {
        String phone = getProfile().getPhone().replaceAll(" ", "");
        String[] codes = App.APP.getResources().getStringArray(R.array.spinner_phone_сode);
        for (int i = 1; i < codes.length; i++) {
            if (phone.startsWith(codes[i].replaceAll(" ", ""))) return i;
        }
        return 0;
    }

    /** Spaces removed, then as many leading characters dropped as the code has (WritePhone's rule). */
    public static String getPhoneWithoutCode() {
        String phone = getProfile().getPhone().replaceAll(" ", "");
        return phone.substring(App.APP.getResources().getStringArray(R.array.spinner_phone_сode)[getPhoneCode()].length());
    }

    public static String getCard() {
        return SettingManager.get("card", "");
    }

    public static void saveCard(String card) {
        SettingManager.set("card", card);
    }
}
