package com.calsanor.setdriver.Retrofit.Response;

import com.calsanor.setdriver.buy.delivery.map.LatLng;

import java.util.ArrayList;

/**
 * The route service's answer: the route's length as text (e.g. "3,2 км") and the points of its
 * line, start to end.
 */
public class RouteResponse {
    public String length;
    public ArrayList<LatLng> points;
}
