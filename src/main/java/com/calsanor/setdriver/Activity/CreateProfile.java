/*
 * Collects brand, year and VIN, and checks them in that order, stopping at the first missing one
 * with a toast. It then sends them to the backend with this install's id. On a good response the
 * returned car is stored in the saved profile list and made current. MenuScreen then starts and
 * this screen finishes, so back does not return to the form.
 */
package com.calsanor.setdriver.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.calsanor.setdriver.App;
import com.calsanor.setdriver.DataManager;
import com.calsanor.setdriver.MenuScreen.MenuScreen;
import com.calsanor.setdriver.Models.Profile.NewCarProfileManager;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Retrofit.API;
import com.calsanor.setdriver.Retrofit.Response.SDCallback;
import com.calsanor.setdriver.Retrofit.Response.SearchProfileResponse;
import com.calsanor.setdriver.Utils.Constants;
import com.calsanor.setdriver.Utils.activity.AnActivity;
import com.calsanor.setdriver.Utils.ui.MSpinner;

import retrofit2.Response;

/**
 * A new car profile: brand, year and VIN. Saved through the backend, it becomes the current
 * profile and MenuScreen opens.
 */
public class CreateProfile extends AnActivity {
    MSpinner brand, year;
    EditText vin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_create_profile);
        brand = findViewById(R.id.spinnerBrand);
        year = findViewById(R.id.spinnerYear);
        vin = findViewById(R.id.editVin);
        // Position 0 of each spinner counts as nothing chosen, as save() checks. The brand list
        // comes from the first brand array, and the year list from Constants.getList(2, ...) with
        // an empty array.
        brand.init(getSupportFragmentManager(), Constants.getList(0, getResources().getStringArray(Constants.getIdBrandArray(0))), null);
        year.init(getSupportFragmentManager(), Constants.getList(2, new String[0]), null);
        findViewById(R.id.buttonSave).setOnClickListener(v -> save());
    }

    private void save() {
        if (brand.getSelectedItemPosition() == 0) {
            App.toast(R.string.toast_choose_brand);
            return;
        }
        if (year.getSelectedItemPosition() == 0) {
            App.toast(R.string.toast_choose_year);
            return;
        }
        // A VIN of only spaces counts as empty, and the trimmed text is what gets sent.
        if (vin.getText().toString().trim().isEmpty()) {
            App.toast(R.string.toast_write_vin);
            return;
        }
        View bar = findViewById(R.id.progressBar);
        bar.setVisibility(View.VISIBLE);
        API.get().createProfile(DataManager.getUnic(), vin.getText().toString().trim(), brand.getText(), year.getText())
                .enqueue(new SDCallback<SearchProfileResponse>(bar) {
                    @Override
                    protected void goodResponse(Response<SearchProfileResponse> response) {
                        // addOrUpdate runs first, so the car is saved in the list before it
                        // becomes current. setProfile also stores the auto-login flag and id read
                        // on the next launch.
                        NewCarProfileManager.getManager().addOrUpdate(response.body().getCar());
                        DataManager.setProfile(response.body().getCar());
                        startActivity(new Intent(CreateProfile.this, MenuScreen.class));
                        finish();
                    }
                });
    }

    @Override
    public boolean shouldValidate() {
        return false;
    }
}
