package com.calsanor.setdriver.Models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A car profile row of the old app version's ORMLite table; StartScreen moves each one that the
 * backend finds into NewCarProfileManager.
 */
@DatabaseTable(tableName = "car_profile")
public class CarProfileOLD {
    @DatabaseField(generatedId = true)
    int id;
    @DatabaseField
    String vin;

    CarProfileOLD() {
    }

    public CarProfileOLD(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
