/*
 * Tests Catalog, a two-stage chooser (categories, then the items of one category) that writes its
 * choice into a DetailItem. Before each test a menu activity is built for a profile and its
 * visible fragment is remembered as prev. Catalog is then opened for an item whose holder wraps a
 * plain TextView, so the written text can be read back. The helpers type, tap and row idle the
 * main looper after each action, because filtering and fragment changes run as posted work.
 */
package com.calsanor.setdriver.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calsanor.setdriver.CoreTestUtil;
import com.calsanor.setdriver.CreateOrder.fragments.details.DetailItem;
import com.calsanor.setdriver.DataManager;
import com.calsanor.setdriver.MenuScreen.MenuScreen;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Utils.fragments.FragmentWithProgress;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest {
    private MenuScreen menu;
    private FragmentWithProgress prev;
    /**
     * JUnit makes a new instance for every test, so each test gets a fresh item.
     */
    private final DetailItem item = new DetailItem();

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void open() {
        DataManager.setProfile(CoreTestUtil.profile(1, "X", "Audi"));
        menu = Robolectric.buildActivity(MenuScreen.class).setup().get();
        prev = menu.getVisibleFragment();
        item.holder = new DetailItem.Holder(new TextView(menu));
        menu.activateFragment(new Catalog().setItem(item));
        idle();
    }

    @Test
    public void categoryThenItemIsWrittenBack() {
        type("категория 3");
        // The filter matches only category 3.
        assertEquals(1, count());
        tap(0);
        // Tapping the one match opens its ten items.
        assertEquals(10, count());
        assertEquals("Категория 3", ((TextView) menu.findViewById(R.id.categoryTitle)).getText().toString());
        // Going back returns to the categories with the filter cleared, so row 0 is category 0
        // again.
        menu.onBackPressed();
        idle();
        assertEquals("Категория 0", row(0));
        tap(2);
        type("- 5");
        tap(0);
        // Picking an item writes its name to item.item, writes "category: item" into the holder's
        // text, and returns to prev.
        assertEquals("Запчасть 2 - 5", item.item);
        assertEquals("Категория 2: Запчасть 2 - 5", item.holder.catalog.getText().toString());
        assertSame(prev, menu.getVisibleFragment());
    }

    /** Filter: lower-cased, contained anywhere, on the stage shown; the typed text with the choose button. */
    @Test
    public void filterAndTypedText() {
        type("КАТЕГОРИЯ");
        // Matching ignores case, so upper-case input still finds all ten categories.
        assertEquals(10, count());
        type("запчасть");
        // Only the stage on screen is filtered, so item names match nothing among categories.
        assertEquals(0, count());
        type("");
        assertEquals("Категория 1", row(1));
        tap(4);
        type("4 - 1");
        assertEquals("Запчасть 4 - 1", row(0));
        type("Свеча");
        assertEquals(0, count());
        // With no match, the choose button stores the typed text itself under the open category 4.
        menu.findViewById(R.id.chooseBtn).performClick();
        idle();
        assertEquals("Категория 4: Свеча", item.holder.catalog.getText().toString());
    }

    private int count() {
        return ((RecyclerView) menu.findViewById(R.id.list)).getAdapter().getItemCount();
    }

    private String row(int position) {
        // Idles first so the RecyclerView lays out its rows; otherwise the holder lookup can
        // return null.
        idle();
        return ((TextView) ((RecyclerView) menu.findViewById(R.id.list)).findViewHolderForAdapterPosition(position)
                .itemView.findViewById(android.R.id.text1)).getText().toString();
    }

    private void type(String s) {
        ((EditText) menu.findViewById(R.id.editText)).setText(s);
        idle();
    }

    private void tap(int position) {
        CoreTestUtil.tapRow(menu.findViewById(R.id.list), position);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
