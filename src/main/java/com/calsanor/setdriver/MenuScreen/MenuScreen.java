/*
 * Hosts one FragmentWithProgress at a time in R.id.container below a toolbar, starting with
 * OrdersList on a fresh launch. After a restore, the fragment manager brings back the fragment
 * that was shown. Each activation can link the outgoing fragment as the new one's previous, which
 * fragments such as BonusWeb use for back. Pushes reach the visible fragment only between onStart
 * and onStop. Location permission, once granted, starts LocationService.
 */
package com.calsanor.setdriver.MenuScreen;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.calsanor.setdriver.Orders.OrdersList;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Service.LocationService;
import com.calsanor.setdriver.Utils.Constants;
import com.calsanor.setdriver.Utils.activity.AnActivity;
import com.calsanor.setdriver.Utils.fragments.FragmentActivator;
import com.calsanor.setdriver.Utils.fragments.FragmentWithProgress;
import com.calsanor.setdriver.permissions.PermissionProvider;
import com.calsanor.setdriver.pushes.newest.PushContainer;

/**
 * The screen after login: a toolbar over the container that shows one FragmentWithProgress at a
 * time, the profile's orders first. Back goes to the visible fragment first, and so does a push
 * (a broadcast from MyFirebaseMessagingService) while the screen shows. It asks for the location
 * permission and, once granted, starts the location service.
 */
public class MenuScreen extends AnActivity implements FragmentActivator {
    private Toolbar toolbar;
    /**
     * Receives only the PUSH_CONTAINER action, not exported to other apps. The extra under the
     * same key must be a PushContainer.
     */
    private final BroadcastReceiver pushes = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FragmentWithProgress visible = getVisibleFragment();
            if (visible != null) visible.pushGet((PushContainer) intent.getSerializableExtra(Constants.PUSH_CONTAINER));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base onCreate already finished the activity, nothing else is built.
        if (isFinishing()) return;
        setContentView(R.layout.a_menu);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Only on a fresh start: after recreation the container's fragment is restored, and adding
        // OrdersList again would replace it.
        if (savedInstanceState == null) activateFragment(new OrdersList());
        PermissionProvider.checkOrRequest(this, new PermissionProvider.PermissionRequest(new PermissionProvider.CheckPermissionStateListener() {
            public void getPermissions() {
                startService(new Intent(MenuScreen.this, LocationService.class));
            }

            public void notGetPermissions() {
            }
        }, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}));
    }

    /** history: the fragment shown now becomes the new one's previous, unless it has one. */
    @Override
    public void activateFragment(FragmentWithProgress fragment, boolean history) {
        FragmentWithProgress visible = getVisibleFragment();
        // Opening CreateSto from OrdersList with history true sets OrdersList as CreateSto's
        // previous. A fragment that already has a previous keeps it, and reactivating the visible
        // fragment never makes it its own previous.
        if (history && visible != null && visible != fragment && fragment.getPrevFragment() == null)
            fragment.setPrevFragment(visible);
        // Each activation shows the toolbar again, undoing any hideToolbar call from the fragment
        // before.
        toolbar.setVisibility(View.VISIBLE);
        // commit() runs the replace asynchronously, so getVisibleFragment called straight after
        // still returns the old fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void activateFragment(FragmentWithProgress fragment) {
        activateFragment(fragment, true);
    }

    @Override
    public FragmentWithProgress getVisibleFragment() {
        return (FragmentWithProgress) getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Override
    public void hideToolbar() {
        toolbar.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop; the two calls must stay paired,
        // because unregistering a receiver that is not registered throws.
        ContextCompat.registerReceiver(this, pushes, new IntentFilter(Constants.PUSH_CONTAINER), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onStop() {
        unregisterReceiver(pushes);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        FragmentWithProgress visible = getVisibleFragment();
        // Falls back to the default back when no fragment is shown or the visible one returns
        // false.
        if (visible == null || !visible.onBackPressed()) super.onBackPressed();
    }
}
