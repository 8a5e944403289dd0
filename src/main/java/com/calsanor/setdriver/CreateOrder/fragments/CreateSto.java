/*
 * Builds the service station order (type 0) on the shared order form. initHolder wires the
 * description with its speech button, the place picker and the send button. isValid requires a
 * non-blank description, a location and a repair type other than position 0. getMap then turns the
 * form into request fields, looking up the chosen repair and car types in resource arrays. Back
 * always opens a new orders list rather than a previous screen.
 */
package com.calsanor.setdriver.CreateOrder.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calsanor.setdriver.App;
import com.calsanor.setdriver.Orders.OrdersList;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Utils.fragments.CreateOrderFragment;
import com.calsanor.setdriver.Utils.ui.SpeechButton;

import java.util.HashMap;

/**
 * The service station order (type 0): what is wrong, typed or spoken; the place, radius and
 * repair type chosen on the map; photos.
 */
public class CreateSto extends CreateOrderFragment {
    private EditText description;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_create_sto, container, false);
    }

    @Override
    public void initHolder(View view) {
        super.initHolder(view);
        description = view.findViewById(R.id.description);
        // chooseCity is inherited and must be assigned here, before isValid or getMap read it.
        chooseCity = view.findViewById(R.id.chooseCity);
        SpeechButton speech = view.findViewById(R.id.speech);
        speech.init(this, description);
        setSpeech(speech);
        setSendButton(view.findViewById(R.id.buttonSave));
    }

    @Override
    protected void customViewCreated(View view, Bundle savedInstanceState) {
        super.customViewCreated(view, savedInstanceState);
        getActivator().setTitle(R.string.title_new_sto);
    }

    @Override
    public boolean isValid() {
        if (description.getText().toString().trim().isEmpty()) {
            App.toast(R.string.toast_write_description);
            return false;
        }
        // Position 0 of the first sub-value means no repair type was chosen. The location must
        // also be set, since getMap reads its coordinates.
        if (chooseCity.getLocation() == null || chooseCity.getSubValues()[0] == 0) {
            App.toast(R.string.toast_choose_place);
            return false;
        }
        return true;
    }

    @Override
    public String getTextType() {
        return "service";
    }

    @Override
    protected int getOrderType() {
        return 0;
    }

    @Override
    protected HashMap<String, Object> getMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("unic", getUnic());
        map.put("vin", getProfile().getVin());
        map.put("type", getOrderType());
        // The trimmed description is sent, the same text isValid checked.
        map.put("description", description.getText().toString().trim());
        map.put("latitude", chooseCity.getLocation().getLatitude());
        map.put("longitude", chooseCity.getLocation().getLongitude());
        map.put("radius", chooseCity.getRadius());
        int[] sub = chooseCity.getSubValues();
        // sub[0] indexes spinner_type_full_res and sub[1] indexes spinner_tran_min_value. For
        // example, sub = {2, 1} sends the third repair entry and the second car type entry, so
        // both arrays need an entry for every position the picker can give.
        map.put("repair_type", getResources().getStringArray(R.array.spinner_type_full_res)[sub[0]]);
        map.put("car_type", getResources().getStringArray(R.array.spinner_tran_min_value)[sub[1]]);
        return map;
    }

    @Override
    public boolean onBackPressed() {
        // A fresh OrdersList is shown instead of any recorded previous fragment. Returning true
        // stops the activity from handling back itself.
        getActivator().activateFragment(new OrdersList());
        return true;
    }
}
