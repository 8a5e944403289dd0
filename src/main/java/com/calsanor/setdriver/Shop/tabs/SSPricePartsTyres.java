/*
 * Shows an order button for each offer in a parts or tyres answer and sends the order for the
 * offer tapped. On success it stores the returned order number on that offer, drops the offers
 * without one and redraws the list. setScreen must be called before any tap, since the progress
 * bar comes from the screen.
 */
package com.calsanor.setdriver.Shop.tabs;

import android.view.View;
import android.widget.TextView;

import com.calsanor.setdriver.App;
import com.calsanor.setdriver.Models.Answer;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Retrofit.API;
import com.calsanor.setdriver.Retrofit.Response.OrderAnswerResponse;
import com.calsanor.setdriver.Retrofit.Response.SDCallback;
import com.calsanor.setdriver.Shop.ShopScreen;

import retrofit2.Response;

/**
 * Price tab of parts and tyres answers: each offer can be ordered; once one is ordered only it
 * stays, with its order number.
 */
public class SSPricePartsTyres extends SSPrice {
    ShopScreen screen;

    public SSPricePartsTyres setScreen(ShopScreen screen) {
        this.screen = screen;
        return this;
    }

    @Override
    void bind(TextView button, Answer item) {
        button.setVisibility(View.VISIBLE);
        // Once any offer in the answer has an order, every button is disabled, the ordered one
        // included.
        button.setEnabled(!answer.anyHasOrder());
        button.setText(item.order == null ? getString(R.string.button_order) : getString(R.string.ui_ordered, item.order));
        button.setOnClickListener(v -> orderAnswer(item));
    }

    private void orderAnswer(Answer item) {
        screen.showBar();
        API.get().orderAnswer(order.getId(), answer.getId(), item.id).enqueue(new SDCallback<OrderAnswerResponse>(screen.getBar()) {
            @Override
            protected void goodResponse(Response<OrderAnswerResponse> response) {
                // The order number is stored before removeAllWithoutOrder, so that removal keeps
                // the offer just ordered.
                item.order = response.body().order;
                answer.removeAllWithoutOrder();
                App.toast(R.string.toast_answer_ordered);
                showAnswers();
            }
        });
    }
}
