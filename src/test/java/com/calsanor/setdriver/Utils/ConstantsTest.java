/*
 * Checks the helpers in Constants that need no server: building lists for pickers, labels, hints
 * and backgrounds chosen by index, time and date text, splitting addresses into lines, scaling
 * bitmaps down, and Base64 JPEG encoding. Expected texts are read from the app's string resources,
 * so the tests follow the current resources.
 */
package com.calsanor.setdriver.Utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.util.Base64;

import com.calsanor.setdriver.App;
import com.calsanor.setdriver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConstantsTest {
    private static String s(int id) {
        return App.APP.getString(id);
    }

    @Test
    public void listsStartWithTheirTitleEntry() {
        // List kind 0 starts with the title_mark entry before the given items, while kind 4 adds
        // no title.
        assertEquals(Arrays.asList(s(R.string.title_mark), "x"), Constants.getList(0, new String[]{"x"}));
        assertEquals(Arrays.asList("x"), Constants.getList(4, new String[]{"x"}));
        // Kind 2 builds years from the title and the current year down to 1961.
        List<String> years = Constants.getList(2, new String[0]);
        assertEquals(Arrays.asList(s(R.string.title_year), Calendar.getInstance().get(Calendar.YEAR) + ""), years.subList(0, 2));
        assertEquals("1961", years.get(years.size() - 1));
        List<String> ages = Constants.getList(9, new String[0]);
        // Kind 9 gives 82 entries, the last one, at index 81, being "98".
        assertEquals(Arrays.asList(82, "98"), Arrays.asList(ages.size(), ages.get(81)));
        List<String> expire = Constants.getList(10, new String[0]);
        // Kind 10 starts with its title and the less-than-one entry. Indexes 2 to 10 hold "1" to
        // "9", and index 11 holds the more-than label.
        assertEquals(Arrays.asList(s(R.string.title_expire), s(R.string.ui_less_one), "1"), expire.subList(0, 3));
        assertEquals(s(R.string.ui_more_expire), expire.get(11));
    }

    @Test
    public void labelsHintsAndBackgrounds() {
        // Index 0 gives the choose-category toast text instead of a label. A hint index past the
        // range, 7, gives an empty string. Background -1 falls to red, while 0 is violet.
        assertEquals(s(R.string.ui_added_label_c), Constants.getAddedInfoLabel(2));
        assertEquals(s(R.string.toast_choose_category), Constants.getAddedInfoLabel(0));
        assertEquals(s(R.string.ui_added_hint_d), Constants.getAddedInfoHint(3));
        assertEquals("", Constants.getAddedInfoHint(7));
        assertEquals(R.drawable.order_violet, Constants.getBackground(0));
        assertEquals(R.drawable.order_red, Constants.getBackground(-1));
    }

    @Test
    public void datesTimesAndLines() {
        // Three digits pass through get00 unchanged.
        assertEquals("123", Constants.get00(123));
        // getTime(3725) is 62 minutes and 5 seconds. The result "62:05" shows that minutes are not
        // carried into hours.
        assertEquals("62:05", Constants.getTime(3725));
        // The month is passed 1-based, and day and month are zero-padded.
        assertEquals("07.03.2026", Constants.getDate(2026, 3, 7));
        assertEquals("ул. Ленина, 1", Constants.makeManyLinesString("ул. Ленина, 1"));
        // A short address stays on one line. The two longer ones are split at a space, after "12"
        // in one and after "проспект" in the other.
        assertEquals("Main street 12\nbuilding 5", Constants.makeManyLinesString("Main street 12 building 5"));
        assertEquals("проспект\nНезависимости дом 5", Constants.makeManyLinesString("проспект Независимости дом 5"));
    }

    @Test
    public void normalSizeAndBase64() {
        // 4000x3000 with a limit of 2000 scales to 2000x1500, keeping the 4:3 ratio. A bitmap
        // already under the limit comes back as the same object.
        Bitmap scaled = Constants.makeNormalSize(Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888), 2000);
        assertEquals(Arrays.asList(2000, 1500), Arrays.asList(scaled.getWidth(), scaled.getHeight()));
        Bitmap small = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        assertSame(small, Constants.makeNormalSize(small, 2000));
        String b64 = Constants.getBase64(small);
        // The encoded text has no line breaks. The decoded bytes begin with FF D8, the JPEG
        // start-of-image marker.
        assertEquals(-1, b64.indexOf('\n'));
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(Base64.decode(b64, Base64.DEFAULT), 2));
    }
}
