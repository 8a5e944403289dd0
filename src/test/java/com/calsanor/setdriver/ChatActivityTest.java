/*
 * Robolectric test of the support chat. The start screen's chat button opens ChatActivity, whose
 * WebView loads R.string.chat_url; the test then fetches that URL itself and checks the page text.
 * It then drives the WebChromeClient's file chooser through the storage permission, the
 * ACTION_GET_CONTENT pick and its result, once accepted and once cancelled. Last, it checks that
 * the WebViewClient hands an outside link to an ACTION_VIEW intent.
 */
package com.calsanor.setdriver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.calsanor.setdriver.Activity.ChatActivity;
import com.calsanor.setdriver.Activity.StartScreen;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    /**
     * A one-slot array lets the lambda below, which may only capture effectively final variables,
     * record the last Uri[] handed to the callback.
     */
    Uri[][] got = new Uri[1][];
    ValueCallback<Uri[]> callback = uris -> got[0] = uris;

    @BeforeClass
    public static void server() {
        // Started once for the whole class, before the page fetch that depends on it.
        StubServer.start();
    }

    @Test
    public void showsChatPageHandsBackPickedFileAndOpensLinksOutside() throws Exception {
        StartScreen start = Robolectric.buildActivity(StartScreen.class).setup().get();
        start.findViewById(R.id.chat).performClick();
        Intent open = shadowOf(start).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        WebView view = chat.findViewById(R.id.chatView);
        String url = shadowOf(view).getLastLoadedUrl();
        assertEquals(chat.getString(R.string.chat_url), url);
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Чат с поддержкой"));
        }

        ShadowActivity activity = shadowOf(chat);
        // The file chooser first asks for READ_EXTERNAL_STORAGE; no pick is started until the
        // permission result comes back.
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, callback, null);
        ShadowActivity.PermissionsRequest asked = activity.getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Answers the recorded request with a grant, using its own request code, which makes the
        // activity start the content pick.
        chat.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = activity.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri file = Uri.parse("content://files/1");
        // A picked file comes back as the result's data and reaches the callback as a one-element
        // array.
        activity.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, got[0]);

        shadowOf(view).getWebChromeClient().onShowFileChooser(view, callback, null);
        // The second round replays the first request's code, which is only valid if every chooser
        // uses the same request code.
        chat.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A cancelled pick with no data passes null to the callback, overwriting the previous
        // pick's array.
        assertNull(got[0]);

        // An outside link is not loaded in the WebView; the activity opens it with ACTION_VIEW and
        // the same URL.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://setdriver.example/help");
        Intent link = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://setdriver.example/help", link.getDataString());
    }
}
