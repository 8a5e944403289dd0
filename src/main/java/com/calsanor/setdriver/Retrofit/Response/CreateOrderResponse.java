package com.calsanor.setdriver.Retrofit.Response;

/**
 * Answer to createOrder: the new order's id.
 */
public class CreateOrderResponse extends BaseResponse {
    int id;

    public int getId() {
        return id;
    }
}
