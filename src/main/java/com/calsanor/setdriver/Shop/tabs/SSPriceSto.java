/*
 * Adds booking to a service station's price tab. The book button opens CreateTicket, and the
 * comment entered there is sent with the order and answer ids. The returned booking is stored on
 * the answer, and the view is redrawn. showBooking derives both the button and the booking text
 * from the answer alone, so it runs when the view is created and again after each booking.
 * setScreen must be set before a booking is sent.
 */
package com.calsanor.setdriver.Shop.tabs;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calsanor.setdriver.App;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Retrofit.API;
import com.calsanor.setdriver.Retrofit.Response.BookingResponse;
import com.calsanor.setdriver.Retrofit.Response.SDCallback;
import com.calsanor.setdriver.Shop.ShopScreen;
import com.calsanor.setdriver.Shop.tabs.sto.CreateTicket;

import retrofit2.Response;

/**
 * Price tab of a service station: its offers, and booking a visit through CreateTicket when the
 * station takes bookings; a booking made shows instead of the button.
 */
public class SSPriceSto extends SSPrice {
    ShopScreen screen;

    public SSPriceSto setScreen(ShopScreen screen) {
        this.screen = screen;
        return this;
    }

    @Override
    protected void customViewCreated(View view, Bundle savedInstanceState) {
        super.customViewCreated(view, savedInstanceState);
        view.findViewById(R.id.buttonBook).setOnClickListener(v -> new CreateTicket().setListener(this::book).show(getParentFragmentManager()));
        showBooking();
    }

    private void book(String comment) {
        screen.showBar();
        API.get().book(order.getId(), answer.getId(), comment).enqueue(new SDCallback<BookingResponse>(screen.getBar()) {
            @Override
            protected void goodResponse(Response<BookingResponse> response) {
                answer.setBooking(response.body().getBooking());
                // Turning off canBook makes showBooking hide the button, so the same answer is not
                // booked twice from this view.
                answer.canBook(false);
                App.toast(R.string.toast_booked);
                showBooking();
            }
        });
    }

    private void showBooking() {
        root.findViewById(R.id.buttonBook).setVisibility(answer.canBook() ? View.VISIBLE : View.GONE);
        TextView booking = root.findViewById(R.id.textBooking);
        // The booking text shows only when a booking exists, and its date and comment are read
        // only in that case.
        booking.setVisibility(answer.getBooking() == null ? View.GONE : View.VISIBLE);
        if (answer.getBooking() != null)
            booking.setText(getString(R.string.ui_booking, answer.getBooking().date, answer.getBooking().comment));
    }
}
