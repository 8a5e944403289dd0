package com.calsanor.setdriver.Retrofit.Response;

import com.calsanor.setdriver.Models.Profile.CarProfile;

/**
 * A car looked up by VIN (or just created): found or not, and the car.
 */
public class SearchProfileResponse extends BaseResponse {
    boolean finded;
    CarProfile car;

    public boolean isFinded() {
        return finded;
    }

    public CarProfile getCar() {
        return car;
    }
}
