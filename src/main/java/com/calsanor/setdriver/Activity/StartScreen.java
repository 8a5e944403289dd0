/*
 * Entry screen where the user picks, creates or finds a car profile by VIN. onCreate either jumps
 * straight to MenuScreen, when auto-login is on and its saved profile id is still known to
 * NewCarProfileManager, or wires the buttons and the profile list. reloadProfiles then queries the
 * server by VIN. It moves any rows left in the local CarProfileOLD table into
 * NewCarProfileManager; when that table is empty, it refreshes the profiles the manager already
 * holds. onResume clears the notification badge and shows the chat button and hint only while no
 * profile exists. onClick routes the create, find, chat and tutorial buttons.
 */
package com.calsanor.setdriver.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsanor.setdriver.Adapters.ProfileAdapter;
import com.calsanor.setdriver.App;
import com.calsanor.setdriver.DataManager;
import com.calsanor.setdriver.MenuScreen.MenuScreen;
import com.calsanor.setdriver.Models.CarProfileOLD;
import com.calsanor.setdriver.Models.Profile.CarProfile;
import com.calsanor.setdriver.Models.Profile.NewCarProfileManager;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Retrofit.API;
import com.calsanor.setdriver.Retrofit.Response.SDCallback;
import com.calsanor.setdriver.Retrofit.Response.SearchProfileResponse;
import com.calsanor.setdriver.Utils.Constants;
import com.calsanor.setdriver.Utils.GPSUtils;
import com.calsanor.setdriver.Utils.activity.AnActivity;
import com.calsanor.setdriver.managers.DBSingletone;
import com.calsanor.setdriver.managers.FirebaseDataManager;
import com.calsanor.setdriver.managers.SettingManager;

import java.sql.SQLException;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import retrofit2.Response;

public class StartScreen extends AnActivity implements View.OnClickListener {

    EditText vin;
    RecyclerView recycler;
    ProfileAdapter adapter;
    TextView startHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_start);
        // getPosition gives -1 for an unknown id, and -1 is also the default saved id. For
        // example, if auto-login is on but the saved profile is gone, the flag is reset below so
        // later launches skip this check.
        if (SettingManager.get("auto_login_1", false) && NewCarProfileManager.getManager().getPosition(SettingManager.get("auto_login_id_1", -1))!=-1) {
            Intent in = new Intent(this, MenuScreen.class);
            // The chosen profile must be stored in DataManager before MenuScreen starts.
            DataManager.setProfile(NewCarProfileManager.getManager().getList().get(NewCarProfileManager.getManager().
                    getPosition(SettingManager.get("auto_login_id_1", -1))));
            startActivity(in);
            finish();
            // Returning here skips the view setup, since this activity is already finishing.
            return;
        } else SettingManager.set("auto_login_1", false);
        findViewById(set_names.setdriver.R.id.buttonCreate).setOnClickListener(this);
        findViewById(set_names.setdriver.R.id.buttonFind).setOnClickListener(this);
        findViewById(set_names.setdriver.R.id.tutorial).setOnClickListener(this);
        findViewById(R.id.chat).setOnClickListener(this);
        vin = findViewById(R.id.editTextFind);
        recycler = findViewById(set_names.setdriver.R.id.list);
        startHint =findViewById(R.id.startHint);
        // Each '&' in the remote hint text becomes a line break.
        startHint.setText(FirebaseDataManager.INSTANCE.getStartHint().replace('&','\n'));
        // The flag is cleared first so event 12 is sent only on the first launch; the GPS prompt
        // is shown in both branches.
        if (SettingManager.get("first_time",true))  {
            SettingManager.set("first_time", false);
            ((App)getApplication()).createEvent(12);
            pleaseEnableGPS();
        } else pleaseEnableGPS();
        // initProfiles must run first: it creates the adapter passed here, and the old-profile
        // branch calls it without a null check.
        initProfiles();
        reloadProfiles(this, adapter);
    }

    /**
     * Static so that other screens can trigger the same reload with their own adapter, or with a
     * null adapter on the empty-table path.
     */
    static void reloadProfiles(final Context context, final RecyclerView.Adapter adapter) {
        try {
            final List<CarProfileOLD> list = DBSingletone.getHelper(context).getCarProfileDAO().queryForAll();
            // An empty old table means nothing is left to move, so each current profile is looked
            // up again by VIN to refresh it.
            if (list.isEmpty()) {
                for (final CarProfile profile : NewCarProfileManager.getManager().getList() ) {
                    API.get().findCar(profile.getVin()).enqueue(
                            new SDCallback<SearchProfileResponse>(null, false) {
                                @Override
                                protected void goodResponse(Response<SearchProfileResponse> response) {
                                    if (response.body().isFinded()) {
                                        NewCarProfileManager.getManager().addOrUpdate(response.body().getCar());
                                        if (adapter!=null) adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                    );
                }
            } else for (final CarProfileOLD profile : list) {
                API.get().findCar(profile.getVin()).enqueue(
                        new SDCallback<SearchProfileResponse>(null, false) {
                            @Override
                            protected void goodResponse(Response<SearchProfileResponse> response) {
                                if (response.body().isFinded()) {
                                    NewCarProfileManager.getManager().addOrUpdate(response.body().getCar());
                                    try {
                                        // The old row is deleted only once the server has found
                                        // the car, so profiles not found stay and are retried on
                                        // the next reload.
                                        DBSingletone.getHelper().getCarProfileDAO().delete(profile);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                );
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Confirms before leaving the app.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Alert);
        builder.setMessage(R.string.title_want_exit);
        builder.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Yes ends the whole process, not just this activity.
                System.runFinalization();
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        builder.setNegativeButton(R.string.button_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No only dismisses the dialog.
                return;
            }
        });
        Dialog dialog = builder.create();
        // Tapping outside the dialog does not close it; the user must choose a button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void pleaseEnableGPS() {
        // Both callbacks are empty, so whatever the user picks, the screen continues the same way.
        GPSUtils.CheckGPSPlease(this, new GPSUtils.OnDialogAlert() {
            @Override
            public void clickAlternative() {

            }

            @Override
            public void goodState() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Resets the stored notification count and the launcher badge; any exception is
            // swallowed so the visibility update below still runs.
            SettingManager.set("notify_count", 0);
            ShortcutBadger.removeCount(this);
        } catch (Exception e) { }
        // Chat and the hint are offered only to a user with no car profiles.
        if (NewCarProfileManager.getManager().noProfiles()) {
            findViewById(R.id.chat).setVisibility(View.VISIBLE);
            startHint.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.chat).setVisibility(View.GONE);
            startHint.setVisibility(View.GONE);
        }
    }

    private void initProfiles() {
        // The adapter gets this activity as context; the list scrolls vertically, and nested
        // scrolling is turned off.
        adapter = new ProfileAdapter(this);
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setNestedScrollingEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case set_names.setdriver.R.id.buttonCreate:
                // Creating a profile closes this screen, so back from CreateProfile does not
                // return here.
                startActivity(new Intent(this, CreateProfile.class));
                finish();
                App.APP.createEvent("create_a_profile");
                break;
            case set_names.setdriver.R.id.buttonFind:
                // The progress bar is shown first, then handed to the callback along with the
                // request.
                findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
                App.APP.createEvent("create_a_profile", "search");
                API.get().findCar(vin.getText().toString()).enqueue(new SDCallback<SearchProfileResponse>(findViewById(R.id.progressBar2)) {
                    @Override
                    protected void goodResponse(Response<SearchProfileResponse> response) {
                        // A found car is added, the field is cleared, the car becomes the current
                        // profile and the menu opens; otherwise only a toast is shown.
                        if (response.body().isFinded()) {
                            NewCarProfileManager.getManager().addOrUpdate(response.body().getCar());
                            adapter.notifyDataSetChanged();
                            App.toast(R.string.toast_find_profile);
                            vin.setText("");
                            Intent in = new Intent(StartScreen.this, MenuScreen.class);
                            DataManager.setProfile(response.body().getCar());
                            startActivity(in);
                            finish();
                        }
                        else App.toast(R.string.toast_not_finded);
                    }
                });
                break;
            case R.id.chat:
                startActivity(new Intent(this, ChatActivity.class));
                break;
            case set_names.setdriver.R.id.tutorial:
                // The tutorial button calls Constants.helpEmail rather than opening a tutorial
                // screen.
                Constants.helpEmail(this);
                break;
        }
    }

    @Override
    public boolean shouldValidate() {
        return false;
    }
}
