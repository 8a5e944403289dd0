package com.calsanor.setdriver.Retrofit.Response;

import com.calsanor.setdriver.answersList.Booking;

/**
 * The booking the service station made.
 */
public class BookingResponse extends BaseResponse {
    Booking booking;

    public Booking getBooking() {
        return booking;
    }
}
