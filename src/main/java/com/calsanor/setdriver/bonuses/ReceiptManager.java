/*
 * Shows the given progress bar and sends the receipt's sum, currency, shop, order, comment and
 * photo, together with the install id and card taken from DataManager. On success it shows a toast
 * and calls endGood; on failure it calls endBad.
 */
package com.calsanor.setdriver.bonuses;

import android.view.View;

import com.calsanor.setdriver.App;
import com.calsanor.setdriver.DataManager;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Retrofit.API;
import com.calsanor.setdriver.Retrofit.Response.BaseResponse;
import com.calsanor.setdriver.Retrofit.Response.SDFCallback;

import retrofit2.Response;

/**
 * Sends a receipt for an order to the bonus programme, with this install's bonus card, and tells
 * the listener whether the server took it.
 */
public class ReceiptManager {

    public static void sendReceipt(View bar, float sum, String currency, int shopId, int orderId, String comment,
                                   String photoBase64, final OnEndListener listener) {
        // bar may be null; no progress is then shown here.
        if (bar != null) bar.setVisibility(View.VISIBLE);
        API.get().sendReceipt(DataManager.getUnic(), DataManager.getCard(), sum, currency, shopId, orderId, comment, photoBase64)
                .enqueue(new SDFCallback<BaseResponse>(bar) {
                    @Override
                    protected void goodResponse(Response<BaseResponse> response) {
                        App.toast(R.string.toast_receipt_sent);
                        // listener must not be null: both outcomes call it without a check.
                        listener.endGood();
                    }

                    @Override
                    public void preFailure() {
                        // preFailure is the callback's failure hook, so the caller hears of a
                        // failed send as well as a good one.
                        listener.endBad();
                    }
                });
    }

    public interface OnEndListener {
        void endGood();

        void endBad();
    }
}
