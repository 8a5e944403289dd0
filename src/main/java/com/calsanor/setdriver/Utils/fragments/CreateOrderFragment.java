/*
 * Builds an order from a subclass's fields, sends it to the server, then moves to the orders list.
 * A click on the save view runs sendRequest, which checks isValid, shows the progress bar and
 * posts getMap() through API.createOrder. A good answer goes on to loadImageOrNot, and end(ok)
 * opens OrdersList, with a toast and a rating prompt only when ok. When a subclass sets a city
 * chooser, it gets location updates from UpdateLocationReceiver and activity results, and its
 * settings are saved after each answer.
 */
package com.calsanor.setdriver.Utils.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.calsanor.setdriver.App;
import com.calsanor.setdriver.DataManager;
import com.calsanor.setdriver.Models.Profile.CarProfile;
import com.calsanor.setdriver.Orders.OrdersList;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Retrofit.API;
import com.calsanor.setdriver.Retrofit.Response.CreateOrderResponse;
import com.calsanor.setdriver.Retrofit.Response.SDCallback;
import com.calsanor.setdriver.Service.LocationChangeListner;
import com.calsanor.setdriver.Service.UpdateLocationReceiver;
import com.calsanor.setdriver.Utils.ui.MChooseCity;
import com.calsanor.setdriver.Utils.ui.SpeechButton;
import com.calsanor.setdriver.buy.delivery.map.LatLng;
import com.calsanor.setdriver.rate.RateManager;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Фрагмент создания заказа
 */
public abstract class CreateOrderFragment extends PhotoAddFragment implements LocationChangeListner, View.OnClickListener {
    protected MChooseCity chooseCity;

    /**
     * Returns this for chaining. A null view is ignored and leaves saveButton unset. The listener
     * is this fragment, and onClick sends only when the clicked view's id is buttonSave.
     */
    public CreateOrderFragment setSendButton(View sendButton) {
        if(sendButton != null)
        {
            sendButton.setOnClickListener(this);
            saveButton = sendButton;
            saveButton.setVisibility(View.VISIBLE);
        }
        return this;
    }

    private View saveButton;

    @Override
    protected void customViewCreated(View view, Bundle savedInstanceState) {
        super.customViewCreated(view, savedInstanceState);
        // Registers for location updates, which arrive through ChangeLocation.
        UpdateLocationReceiver.addMe(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The chooser is bound to this fragment and its text type first. The last known location,
        // if any, is then passed in, before initSettings.
        if (chooseCity != null) {
            chooseCity.setFragment(this, getTextType());
        }
        if (UpdateLocationReceiver.previousLocation != null) {
            ChangeLocation(UpdateLocationReceiver.getLocationLatLang());
        }
        if (chooseCity != null) {
            chooseCity.initSettings();
        }
    }

    @Override
    public void end(boolean ok) {
        if (ok) {
            App.toast(R.string.toast_good_create);
            RateManager.showRate(getActivity());
        }
        // Runs whether or not ok is true, so a failed create still leaves this screen for the
        // order list.
        getActivator().activateFragment(new OrdersList());
    }


    public abstract boolean isValid();

    public abstract String getTextType();

    @Override
    public void badConnection() {

    }

    public void sendRequest() {
        if (!isValid())
            return;
        // A bar that is already showing stops a second send, for example from a double tap on
        // save.
        if(isShowBar())
            return;
        showBar();
        API.get().createOrder(getMap()).enqueue(new SDCallback<CreateOrderResponse>(getBar()) {
            @Override
            public void onResponse(Call<CreateOrderResponse> call, Response<CreateOrderResponse> response) {
                super.onResponse(call, response);
                // Settings are saved on every answer that reaches onResponse, good or bad, after
                // the base callback has handled it.
                if (chooseCity != null) {
                    chooseCity.saveSettings();
                }
            }

            @Override
            protected void goodResponse(Response<CreateOrderResponse> response) {
                App.APP.createEvent(getOrderType());
                loadImageOrNot(response);
            }
        });
    }

    protected abstract HashMap<String, Object> getMap();


    public CarProfile getProfile() {
        return DataManager.getProfile();
    }

    public String getUnic() {
        return DataManager.getUnic();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result goes to the base class, the speech button and the city chooser in turn. Each
        // of them checks the request code itself.
        super.onActivityResult(requestCode, resultCode, data);
        if (speech != null) {
            speech.onActivityResult(requestCode, resultCode, data);
        }
        if (chooseCity != null) {
            chooseCity.onActivityResult(requestCode, resultCode, data);
        }
    }

    SpeechButton speech;

    public void setSpeech(SpeechButton speech) {
        this.speech = speech;
    }

    @Override
    public void ChangeLocation(LatLng latLng) {
        if (chooseCity != null) {
            chooseCity.ChangeLocation(latLng);
        }
    }

    @Override
    public void onClick(View view)
    {
        if(view.getId() == set_names.setdriver.R.id.buttonSave)
        {
            sendRequest();
            closeKeyboard();
        }
    }
    private void closeKeyboard()
    {
        // With no focused view there is no window to hide the keyboard from, so nothing is done.
        View view = getActivity().getCurrentFocus();

        if (view != null)
        {
            InputMethodManager inputManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
