/*
 * Tests StartScreen, the activity the app starts on: what a launch shows, VIN search against the
 * test server, opening saved profiles, auto-login, moving old profile rows, and the support mail
 * and exit dialog. Most tests launch it through the full lifecycle. Navigation is read back with
 * CoreTestUtil.next as the class name of the next started activity.
 */
package com.calsanor.setdriver;

import static com.calsanor.setdriver.CoreTestUtil.next;
import static com.calsanor.setdriver.CoreTestUtil.profile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calsanor.setdriver.Activity.StartScreen;
import com.calsanor.setdriver.Models.CarProfileOLD;
import com.calsanor.setdriver.Models.Profile.NewCarProfileManager;
import com.calsanor.setdriver.managers.DBSingletone;
import com.calsanor.setdriver.managers.SettingManager;
import com.j256.ormlite.dao.Dao;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    /**
     * A VIN the test server knows. After a search it becomes profile 101, and a fresh lookup gives
     * it a title starting with "Audi".
     */
    static final String KNOWN = "WAUZZZ8K9BA000101";

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    private StartScreen launch() {
        // setup runs the activity through create, start and resume, so dialogs and lists shown on
        // resume are in place.
        return Robolectric.buildActivity(StartScreen.class).setup().get();
    }

    @Test
    public void launchShowsHintChatGpsDialogAndSendsEvent() {
        // With location turned off, the launch is expected to show an alert dialog.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        // notify_count is preset to 4 so the test can see the launch reset it to 0.
        SettingManager.set("notify_count", 4);
        StartScreen screen = launch();
        TextView hint = screen.findViewById(R.id.startHint);
        assertTrue(hint.getText().toString().contains("\n"));
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.chat).getVisibility());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(0, SettingManager.get("notify_count", -1));
        assertTrue(ShadowLog.getLogsForTag("event").stream().anyMatch(l -> l.msg.equals("event_12")));
    }

    @Test
    public void knownVinOpensMenuWithThatProfile() {
        StartScreen screen = launch();
        ((EditText) screen.findViewById(R.id.editTextFind)).setText(KNOWN);
        screen.findViewById(R.id.buttonFind).performClick();
        // The progress bar is shown while the lookup runs and is gone once the menu has been
        // started.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progressBar2).getVisibility());
        // The search answer arrives asynchronously, so the test polls until the screen finishes.
        TestUtil.await(screen::isFinishing);
        assertEquals(".MenuScreen.MenuScreen", next(screen));
        assertEquals(KNOWN, DataManager.getProfile().getVin());
        // The profile found by the search is stored at position 0 of the saved profiles.
        assertEquals(0, NewCarProfileManager.getManager().getPosition(101));
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar2).getVisibility());
    }

    @Test
    public void unknownVinToastsAndKeepsText() {
        StartScreen screen = launch();
        ((EditText) screen.findViewById(R.id.editTextFind)).setText("NOSUCHVIN");
        screen.findViewById(R.id.buttonFind).performClick();
        // An unknown VIN only toasts. The typed text stays and the activity keeps running.
        TestUtil.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(screen.getString(R.string.toast_not_finded), ShadowToast.getTextOfLatestToast());
        assertEquals("NOSUCHVIN", ((EditText) screen.findViewById(R.id.editTextFind)).getText().toString());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void tapOnSavedProfileOpensMenu() {
        NewCarProfileManager.getManager().addOrUpdate(profile(7, "VIN7", "BMW"));
        StartScreen screen = launch();
        // With a saved profile, the chat button is hidden, whereas the first test, launched
        // without a saved profile, expects it visible.
        assertEquals(View.GONE, screen.findViewById(R.id.chat).getVisibility());
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.list)).getAdapter().getItemCount());
        CoreTestUtil.tapRow(screen.findViewById(R.id.list), 0);
        assertEquals(".MenuScreen.MenuScreen", next(screen));
        assertEquals(7, DataManager.getProfile().getId());
    }

    @Test
    public void autoLoginGoesStraightToMenu() {
        NewCarProfileManager.getManager().addOrUpdate(profile(8, "VIN8", "Ford"));
        // With a current profile already set, creating the activity finishes it and starts the
        // menu with that profile.
        DataManager.setProfile(NewCarProfileManager.getManager().getList().get(0));
        // Android skips onStart/onResume of an activity finished in onCreate.
        StartScreen screen = Robolectric.buildActivity(StartScreen.class).create().get();
        assertTrue(screen.isFinishing());
        assertEquals(".MenuScreen.MenuScreen", next(screen));
        assertEquals(8, DataManager.getProfile().getId());
    }

    @Test
    public void autoLoginWithStaleIdClearsFlag() {
        // Auto-login is switched on for a profile id, 999, that matches no saved profile. The
        // launch stays on this screen and turns the flag off.
        SettingManager.set("auto_login_1", true);
        SettingManager.set("auto_login_id_1", 999);
        StartScreen screen = launch();
        assertFalse(screen.isFinishing());
        assertFalse(SettingManager.get("auto_login_1", true));
    }

    @Test
    public void oldProfilesFoundMoveOthersStay() throws Exception {
        Dao<CarProfileOLD, Integer> dao = DBSingletone.getHelper(RuntimeEnvironment.getApplication()).getCarProfileDAO();
        // Two old rows are added: one VIN the server knows and one it does not. The known one
        // moves into the new profiles as id 102 at position 0 and leaves the old table. The
        // unknown row is kept.
        dao.create(new CarProfileOLD("XTA210990Y2000102"));
        dao.create(new CarProfileOLD("OLDUNKNOWN"));
        launch();
        TestUtil.await(() -> NewCarProfileManager.getManager().getPosition(102) == 0);
        assertEquals(1, dao.countOf());
        assertEquals("OLDUNKNOWN", dao.queryForAll().get(0).getVin());
    }

    @Test
    public void withoutOldRowsSavedProfilesAreLookedUpAgain() {
        // KNOWN is saved under an out-of-date title. With no old rows, the launch looks it up
        // again and the title is replaced by one starting with "Audi".
        NewCarProfileManager.getManager().addOrUpdate(profile(101, KNOWN, "Outdated"));
        launch();
        TestUtil.await(() -> NewCarProfileManager.getManager().getList().get(0).getTitle().startsWith("Audi"));
    }

    @Test
    public void helpMailsSupportAndBackAsksBeforeExit() {
        StartScreen screen = launch();
        screen.findViewById(R.id.tutorial).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The help button starts a chooser. The mail intent inside it is addressed to the support
        // address.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(screen.getString(R.string.pref_email_support), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        screen.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.title_want_exit), shadowOf(ask).getMessage().toString());
        // The negative button of the exit dialog keeps the app open.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(screen.isFinishing());
    }
}
