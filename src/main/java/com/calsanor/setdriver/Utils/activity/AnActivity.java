package com.calsanor.setdriver.Utils.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.calsanor.setdriver.Activity.StartScreen;
import com.calsanor.setdriver.DataManager;

/**
 * Base of the app's screens. A screen that validates goes back to StartScreen when no profile is
 * set; it is then finishing when its onCreate goes on.
 */
public abstract class AnActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldValidate() && DataManager.getProfile() == null) {
            startActivity(new Intent(this, StartScreen.class));
            finish();
        }
    }

    public boolean shouldValidate() {
        return true;
    }
}
