/*
 * Binds NewsAdapter to a RecyclerView in a bare activity and checks row content, the "new" badge,
 * paging and taps. The adapter gets two callbacks: one counts next-page requests in nextAsked, the
 * other keeps the tapped item in opened. Twenty items are parsed with Gson from built text, and
 * the "news_seen" setting, written before they are added, decides which rows show the badge.
 */
package com.calsanor.setdriver.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsanor.setdriver.R;
import com.google.gson.Gson;

import com.calsanor.setdriver.managers.SettingManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NewsAdapterTest {
    private int nextAsked;
    private NewsItem opened;

    @Test
    public void rowsBadgePagingAndTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        NewsAdapter adapter = new NewsAdapter(activity, () -> nextAsked++, item -> opened = item);
        list.setAdapter(adapter);
        // Gson's fromJson on a string reads leniently, which accepts the unquoted names and
        // single-quoted values.
        StringBuilder json = new StringBuilder("[{id:1,title:'Скидки на шины',date:1772990000,image:'http://127.0.0.1:18089/bannerImage?color=43A047',text:'"
                + "слово ".repeat(30) + "'}");
        for (int i = 2; i <= 20; i++) json.append(",{id:").append(i).append(",title:'Новость',text:'Коротко'}");
        // With "2" stored, the row of id 1 shows the badge and the row of id 2 does not.
        SettingManager.set("news_seen", "2");
        adapter.addList(new ArrayList<>(Arrays.asList(new Gson().fromJson(json + "]", NewsItem[].class))));
        shadowOf(Looper.getMainLooper()).idle();

        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Скидки на шины", text(first, R.id.title));
        // The text is cut to its first 16 words followed by an ellipsis.
        assertEquals("слово ".repeat(16).trim() + "…", text(first, R.id.text));
        assertEquals("08.03.2026", text(first, R.id.date));
        assertEquals(View.VISIBLE, first.findViewById(R.id.image).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.newNew).getVisibility());
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        // An item without an image hides the image view.
        assertEquals(View.GONE, second.findViewById(R.id.image).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.newNew).getVisibility());
        // 20 items: binding from position 6 on asks for the next page.
        int before = nextAsked;
        // Scrolling to the end binds the later rows, which triggers the next-page callback.
        list.scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(nextAsked > before);
        list.findViewHolderForAdapterPosition(19).itemView.performClick();
        assertSame(adapter.getList().get(19), opened);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
