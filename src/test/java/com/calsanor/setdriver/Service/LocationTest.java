/*
 * Checks location delivery. LocationService listens to LocationManager and broadcasts each
 * location, and UpdateLocationReceiver passes it to the static listener list, whose last location
 * it also keeps. A disabled provider reaches each listener as badConnection. The receiver drops
 * null listeners, ignores intents of type 0 that have no location, and keeps delivering when one
 * listener throws. MenuScreen starts the service once the location permissions are granted.
 */
package com.calsanor.setdriver.Service;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static com.calsanor.setdriver.MapsTestUtil.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.calsanor.setdriver.MapsTestUtil;
import com.calsanor.setdriver.buy.delivery.map.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    /**
     * Records each location it receives and counts badConnection calls.
     */
    static class Heard implements LocationChangeListner {
        final List<LatLng> fixes = new ArrayList<>();
        int bad;

        public void ChangeLocation(LatLng location) {
            fixes.add(location);
        }

        public void badConnection() {
            bad++;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * listners and previousLocation are static, so they are cleared before and after every test to
     * stop one test's listeners or last location reaching the next.
     */
    @Before
    @After
    public void reset() {
        UpdateLocationReceiver.listners.clear();
        UpdateLocationReceiver.previousLocation = null;
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
    }

    @Test
    public void fixReachesEveryListenerThroughServiceAndReceiver() {
        // Creating and starting the service makes it subscribe to LocationManager, which the
        // simulated location below relies on.
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        Heard a = new Heard(), b = new Heard();
        UpdateLocationReceiver.addMe(a);
        UpdateLocationReceiver.addMe(b);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(55.76);
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).simulateLocation(fix);
        // Delivery goes through a broadcast on the main looper, so nothing reaches the listeners
        // until it runs.
        idle();
        assertEquals(55.76, a.fixes.get(0).getLatitude(), 1e-9);
        assertEquals(55.76, b.fixes.get(0).getLatitude(), 1e-9);
        // The receiver also keeps the last latitude; the wider tolerance allows for a less precise
        // stored value.
        assertEquals(55.76, UpdateLocationReceiver.getLocationLat(), 1e-5);

        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        idle();
        assertEquals(1, a.bad);
        // Turning the provider off reaches each listener once as badConnection.
        assertEquals(1, b.bad);
    }

    @Test
    public void menuScreenGetsPermissionThenStartsService() {
        MapsTestUtil.menu();
        // Permissions were granted in reset, so building MenuScreen starts LocationService right
        // away.
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void receiverDropsNullListenersAndSkipsEmptyFixes() {
        Heard heard = new Heard();
        UpdateLocationReceiver.addMe(null);
        UpdateLocationReceiver.addMe(heard);
        UpdateLocationReceiver receiver = new UpdateLocationReceiver();
        receiver.onReceive(app, new Intent().putExtra("type", 0)); // no location: ignored
        // A type 0 intent without a location is skipped before the listener list is touched, so
        // the null entry is still there.
        assertEquals(2, UpdateLocationReceiver.listners.size());
        receiver.onReceive(app, new Intent()); // no type: bad connection
        assertEquals(1, heard.bad);
        // Without a type, the receiver reports a bad connection and, while walking the list,
        // removes the null entry.
        assertEquals(List.of(heard), UpdateLocationReceiver.listners);

        UpdateLocationReceiver.addMe(null);
        receiver.onReceive(app, new Intent().putExtra("type", 0).putExtra("location", new Location("gps")));
        assertEquals(1, heard.fixes.size());
        // A delivered location removes a null entry too, and heard receives exactly one location.
        assertEquals(List.of(heard), UpdateLocationReceiver.listners);
    }

    @Test
    public void listenerThatThrowsDoesNotKeepTheFixFromTheRest() {
        Heard after = new Heard();
        UpdateLocationReceiver.addMe(new Heard() {
            public void ChangeLocation(LatLng location) {
                throw new IllegalStateException("map closed");
            }
        });
        UpdateLocationReceiver.addMe(after);
        new UpdateLocationReceiver().onReceive(app, new Intent().putExtra("type", 0).putExtra("location", new Location("gps")));
        // The throwing listener comes first, yet the one added after it still gets the location.
        assertEquals(1, after.fixes.size());
    }
}
