/*
 * Checks that Constants.loadBanner picks its banner by the last known location. With no fix it
 * shows the section's general banner. After UpdateLocationReceiver gets a fix in Minsk it shows
 * the Minsk banner. tapBanner returns the link that a tap on the loaded banner opens.
 */
package com.calsanor.setdriver.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.widget.ImageView;

import com.calsanor.setdriver.Service.UpdateLocationReceiver;
import com.calsanor.setdriver.TestUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** Without a fix the section's general banner; with a fix in Minsk the Minsk one; a tap opens the link. */
    @Test
    public void bannerForSectionAndPlace() {
        // previousLocation is static, so it is cleared first. Otherwise a fix left by an earlier
        // test could choose a city banner.
        UpdateLocationReceiver.previousLocation = null;
        assertEquals("https://example.com/promo/main", tapBanner());
        Location fix = new Location("gps");
        fix.setLatitude(53.92);
        fix.setLongitude(27.6);
        // The receiver gets the fix the way the test expects it to arrive, as a type 0 intent with
        // a "location" extra. The next banner then depends on that fix.
        new UpdateLocationReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent().putExtra("type", 0).putExtra("location", fix));
        assertEquals("https://example.com/promo/minsk", tapBanner());
    }

    private static String tapBanner() {
        // Each call builds a fresh activity, so the next started activity read afterwards can only
        // come from this tap.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView image = new ImageView(a);
        a.setContentView(image);
        Constants.loadBanner(image, Constants.MOBILE_MAIN, a);
        // Picasso hands its images over after a delay on Robolectric's clock: let the clock run.
        TestUtil.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Both the click listener and the drawable must be in place before the tap.
            return image.hasOnClickListeners() && image.getDrawable() != null;
        });
        image.performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        return open.getDataString();
    }
}
