package com.calsanor.setdriver.Retrofit.Response;

import com.calsanor.setdriver.Models.ShopAnswer;

import java.util.ArrayList;

/**
 * Shops as the server lists them: the answers to an order, or the shops and delivery points
 * around a place.
 */
public class AnswersResponse extends BaseResponse {
    ArrayList<ShopAnswer> requests;

    public ArrayList<ShopAnswer> getRequests() {
        return requests;
    }
}
