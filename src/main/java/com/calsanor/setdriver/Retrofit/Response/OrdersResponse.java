/*
 * Holds one page of orders; the inherited paginator tells whether more pages follow.
 */
package com.calsanor.setdriver.Retrofit.Response;

import com.calsanor.setdriver.Models.Request;

import java.util.ArrayList;

/**
 * One page of the profile's orders.
 */
public class OrdersResponse extends PaginatorBaseResponse {
    ArrayList<Request> orders;

    public ArrayList<Request> getOrders() {
        return orders;
    }
}
