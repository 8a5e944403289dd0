package com.calsanor.setdriver.Retrofit.Response;

import java.util.ArrayList;

/**
 * The geocoding service's answer: the addresses found for a point, nearest first.
 */
public class GooResponse extends BaseResponse {

    public ArrayList<Result> results = new ArrayList<>();

    public static class Result {
        public String formatted_address;
    }
}
