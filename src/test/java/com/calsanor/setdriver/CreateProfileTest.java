/*
 * Robolectric test of creating a car profile from the start screen. CreateProfile refuses to save
 * while the brand, the year or the VIN is missing, and shows a toast for the first missing field
 * in that order. With a full form it saves, finishes and opens MenuScreen. The test then checks
 * DataManager's current profile, its position in NewCarProfileManager, and that the API's findCar
 * lookup finds the new VIN.
 */
package com.calsanor.setdriver;

import static com.calsanor.setdriver.CoreTestUtil.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.calsanor.setdriver.Activity.CreateProfile;
import com.calsanor.setdriver.Activity.StartScreen;
import com.calsanor.setdriver.Models.Profile.NewCarProfileManager;
import com.calsanor.setdriver.Retrofit.API;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CreateProfileTest {

    @BeforeClass
    public static void server() {
        // Started once for the class; both the save and the later findCar call go through the API.
        StubServer.start();
    }

    @Test
    public void emptyFieldsRefusedFullFormSavedAndFoundByVin() throws Exception {
        StartScreen start = Robolectric.buildActivity(StartScreen.class).setup().get();
        start.findViewById(R.id.buttonCreate).performClick();
        Intent open = shadowOf(start).getNextStartedActivity();
        assertEquals(CreateProfile.class.getName(), open.getComponent().getClassName());
        CreateProfile screen = Robolectric.buildActivity(CreateProfile.class, open).setup().get();
        screen.findViewById(R.id.buttonSave).performClick();
        assertEquals(screen.getString(R.string.toast_choose_brand), ShadowToast.getTextOfLatestToast());
        // Each choice fixes one refusal; the next save attempt shows the toast for the following
        // missing field.
        choose(screen.findViewById(R.id.spinnerBrand), 1);
        screen.findViewById(R.id.buttonSave).performClick();
        assertEquals(screen.getString(R.string.toast_choose_year), ShadowToast.getTextOfLatestToast());
        choose(screen.findViewById(R.id.spinnerYear), 3);
        screen.findViewById(R.id.buttonSave).performClick();
        assertEquals(screen.getString(R.string.toast_write_vin), ShadowToast.getTextOfLatestToast());

        // The VIN gets a nanoTime suffix, so the findCar check can only pass through this run's
        // save and not through one left by an earlier run.
        String vin = "NEW" + System.nanoTime();
        ((EditText) screen.findViewById(R.id.editVin)).setText(vin);
        screen.findViewById(R.id.buttonSave).performClick();
        // The save finishes the screen asynchronously, so the test waits for isFinishing before
        // reading which activity was started.
        TestUtil.await(screen::isFinishing);
        assertEquals(".MenuScreen.MenuScreen", CoreTestUtil.next(screen));
        assertEquals(vin, DataManager.getProfile().getVin());
        // Brand item 1 is expected to be Audi, and year item 3 a year starting with 20, which
        // together build the title.
        assertTrue(DataManager.getProfile().getTitle().startsWith("Audi 20"));
        // The new profile is expected at position 0 of the manager's list.
        assertEquals(0, NewCarProfileManager.getManager().getPosition(DataManager.getProfile().getId()));
        assertTrue(API.get().findCar(vin).execute().body().isFinded());
    }
}
