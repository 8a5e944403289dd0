/*
 * Robolectric tests of the DialogFragments shown over MenuScreen. Before each test, a profile with
 * id 7 and a stored phone is put into DataManager and a fresh MenuScreen is built. Each dialog is
 * shown through its own show method on the menu's fragment manager, then filled and clicked
 * through its views, and listener calls are appended to heard, which the test compares with the
 * expected text. The helpers run the main looper after a dialog is shown and after each click, so
 * dismissals and toasts have happened before the assertions.
 */
package com.calsanor.setdriver.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.calsanor.setdriver.CoreTestUtil;
import com.calsanor.setdriver.DataManager;
import com.calsanor.setdriver.MenuScreen.MenuScreen;
import com.calsanor.setdriver.Models.Profile.CarProfile;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Shop.tabs.sto.CreateTicket;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

import stub.StubServer;

/** Each dialog shown in MenuScreen, as the app shows it. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Kept so that rebuiltDialogsClose can recreate the same activity.
     */
    private ActivityController<MenuScreen> controller;
    private MenuScreen menu;
    /**
     * Starts empty in every test, because JUnit makes a new instance of the class for each test
     * method.
     */
    private final StringBuilder heard = new StringBuilder();

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void open() {
        // Gson reads this JSON leniently, with unquoted keys and values; the phone's country code
        // and number are what WritePhone later shows split into two fields.
        DataManager.setProfile(new Gson().fromJson("{id:7,vin:X,phone:'+375 29 1234567'}", CarProfile.class));
        menu = (controller = Robolectric.buildActivity(MenuScreen.class).setup()).get();
    }

    @Test
    public void noItemsMessageNeedsFiveCharacters() {
        NoItemsMessage d = new NoItemsMessage().setListener(new NoItemsMessage.ChooseListener() {
            public void sendMessage(String text) { heard.append(text); }
            public void cancel() { }
        });
        // "шина" has 4 characters, one short of five, so it is refused with a hint toast and the
        // dialog stays added.
        show(d::show);
        set(d, R.id.editText, "шина");
        click(d, R.id.buttonSave);
        assertEquals(menu.getString(R.string.ui_hint_write_text_no_item), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isAdded());
        set(d, R.id.editText, "шина 205/55");
        // "шина 205/55" has 11 characters, so it reaches the listener unchanged and the dialog is
        // removed.
        click(d, R.id.buttonSave);
        assertEquals("шина 205/55", heard.toString());
        assertFalse(d.isAdded());
    }

    @Test
    public void phoneOrNoShowsId() {
        // The second argument is the text shown in textId.
        PhoneOrNo d = new PhoneOrNo().setListener(() -> heard.append("phone"), "ID 7");
        show(d::show);
        assertEquals("ID 7", text(d, R.id.textId));
        click(d, R.id.buttonSave);
        assertEquals("phone", heard.toString());
    }

    @Test
    public void savePhoneOrNoAnswersOnlyYes() {
        // Cancel must not call the listener: only the second dialog's "yes" may reach heard.
        SavePhoneOrNo no = new SavePhoneOrNo().setListener(() -> heard.append("no"));
        show(no::show);
        click(no, R.id.buttonCancel);
        SavePhoneOrNo yes = new SavePhoneOrNo().setListener(() -> heard.append("yes"));
        show(yes::show);
        click(yes, R.id.buttonSave);
        assertEquals("yes", heard.toString());
    }

    @Test
    public void twoButtonAlertTexts() {
        // No message is set, so the message view is expected to be GONE, and the cancel button
        // keeps its default ui_dialog_cancel text.
        TwoButtonAlert d = new TwoButtonAlert().setTitleS("Удалить заказ?").setRightButton("Удалить")
                .setListener(new TwoButtonAlert.ChooseListener() {
                    public void good() { }
                    public void cancel() { heard.append("cancel"); }
                });
        show(d::show);
        assertEquals("Удалить заказ?", text(d, R.id.title));
        assertEquals(View.GONE, d.requireView().findViewById(R.id.message).getVisibility());
        assertEquals("Удалить", text(d, R.id.buttonSave));
        assertEquals(menu.getString(R.string.ui_dialog_cancel), text(d, R.id.buttonCancel));
        click(d, R.id.buttonCancel);
        assertEquals("cancel", heard.toString());
    }

    /** Rebuilt by a rotation, the dialogs have lost their listeners: they close, no tap can fail. */
    @Test
    public void rebuiltDialogsClose() {
        show(new PhoneOrNo().setListener(() -> heard.append("phone"), "ID 7")::show);
        show(new CreateTicket().setListener(heard::append)::show);
        show(new TwoButtonAlert().setListener(new TwoButtonAlert.ChooseListener() {
            public void good() { }
            public void cancel() { }
        })::show);
        // recreate rebuilds MenuScreen and restores its fragments; after the queued work has run,
        // none of the three dialogs may be left.
        menu = controller.recreate().get();
        idle();
        assertTrue(menu.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof DialogFragment));
    }

    @Test
    public void writePhoneCountryCodeAndNumber() {
        // The listener receives the formatted phone and the chosen spinner position, joined here
        // with '|'.
        WritePhone d = new WritePhone().setListener((phone, pos) -> heard.append(phone).append('|').append(pos), false);
        show(d::show);
        // The stored phone is shown split into its country code and the digits that follow it,
        // with the space removed.
        assertEquals("+375", text(d, R.id.textCode));
        assertEquals("291234567", text(d, R.id.editPhone));
        // Item 4 of the country list is expected to switch the code to +380.
        CoreTestUtil.choose(d.requireView().findViewById(R.id.spinnerCity), 4);
        assertEquals("+380", text(d, R.id.textCode));
        set(d, R.id.editPhone, "5012345");
        click(d, R.id.buttonSave);
        // Seven digits are refused with toast_write_phone, and the listener is not called.
        assertEquals(menu.getString(R.string.toast_write_phone), ShadowToast.getTextOfLatestToast());
        set(d, R.id.editPhone, "501234567");
        click(d, R.id.buttonSave);
        // Nine digits are accepted: code, a space, the number, then position 4 from the spinner.
        assertEquals("+380 501234567|4", heard.toString());
    }

    /** No stored phone: no country is chosen, the number is hidden and not accepted. */
    @Test
    public void writePhoneNeedsCountry() {
        WritePhone d = new WritePhone().setListener((phone, pos) -> heard.append(phone), true);
        show(d::show);
        assertEquals(View.GONE, d.requireView().findViewById(R.id.editPhone).getVisibility());
        set(d, R.id.editPhone, "501234567");
        click(d, R.id.buttonSave);
        // Without a chosen country, even a nine-digit number is refused, and heard stays empty.
        assertEquals(menu.getString(R.string.toast_choose_country), ShadowToast.getTextOfLatestToast());
        assertEquals("", heard.toString());
    }

    /**
     * Takes the dialog's show(FragmentManager) as a method reference so any dialog type can be
     * shown, then runs the looper so the dialog's view exists.
     */
    private void show(Consumer<FragmentManager> dialog) {
        dialog.accept(menu.getSupportFragmentManager());
        idle();
    }

    /**
     * Reads the text of a TextView, or of a subclass such as EditText, in the dialog's view.
     */
    private static String text(DialogFragment d, int id) {
        return ((TextView) d.requireView().findViewById(id)).getText().toString();
    }

    private static void set(DialogFragment d, int id, String s) {
        ((TextView) d.requireView().findViewById(id)).setText(s);
    }

    /**
     * Runs the looper after the click so that dismissal, listener calls and toasts have finished.
     */
    private static void click(DialogFragment d, int id) {
        d.requireView().findViewById(id).performClick();
        idle();
    }

    /**
     * Runs every task queued on the main looper; the Robolectric tests here rely on it instead of
     * real time.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
