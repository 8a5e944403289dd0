package com.calsanor.setdriver.Retrofit.Response;

/**
 * The backend's answer envelope: "status" is "ok" when the request was done.
 */
public class BaseResponse {
    String status;

    public boolean isGood() {
        return "ok".equals(status);
    }
}
