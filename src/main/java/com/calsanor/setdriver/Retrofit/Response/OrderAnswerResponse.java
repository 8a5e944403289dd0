package com.calsanor.setdriver.Retrofit.Response;

/**
 * The id of the order placed for a shop's answer.
 */
public class OrderAnswerResponse extends BaseResponse {
    public int order;
}
