/*
 * Checks how SDFCallback routes replies, using a real API call to StubServer. A good reply goes to
 * goodResponse, hides the bar and shows no toast. A server error calls preFailure and toasts the
 * answer error. A network failure calls preFailure and toasts the connection error unless the
 * toast flag is false. The anonymous subclass logs each hook it reaches into calls, so the asserts
 * check which hooks ran and in what order.
 */
package com.calsanor.setdriver.Retrofit.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.calsanor.setdriver.App;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Retrofit.API;
import com.calsanor.setdriver.TestUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SDCallbackTest {
    /**
     * JUnit builds a new instance for each test, so the list starts empty in every test.
     */
    final List<String> calls = new ArrayList<>();
    /**
     * The progress bar handed to each callback; its visibility shows whether the callback hid it.
     */
    final View bar = new View(App.APP);

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    private SDFCallback<SearchProfileResponse> callback(boolean toast) {
        return new SDFCallback<SearchProfileResponse>(bar, toast) {
            @Override
            public void preFailure() {
                calls.add("preFailure");
            }

            @Override
            protected void goodResponse(Response<SearchProfileResponse> response) {
                calls.add("good " + response.body().getCar().getVin());
            }
        };
    }

    @Test
    public void goodAnswerGoesToGoodResponseAndHidesBar() {
        API.get().findCar("XTA210990Y2000102").enqueue(callback(true));
        // The reply arrives on another thread, so the test waits until a hook has been logged.
        TestUtil.await(() -> !calls.isEmpty());
        assertEquals("[good XTA210990Y2000102]", calls.toString());
        assertEquals(View.GONE, bar.getVisibility());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void badAnswerToastsAfterPreFailure() {
        // An empty VIN: the backend answers with an error status.
        API.get().createProfile("u", "", "Audi", "2011").enqueue(callback(true));
        TestUtil.await(() -> !calls.isEmpty());
        // Only preFailure runs; goodResponse is not reached for an error status.
        assertEquals("[preFailure]", calls.toString());
        assertEquals(App.APP.getString(R.string.toast_error_answer), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failureToastsUnlessToastIsOff() {
        // onFailure is called directly with a null call, without any request.
        callback(true).onFailure(null, new IOException("no network"));
        assertEquals(App.APP.getString(R.string.toast_error_connection), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        callback(false).onFailure(null, new IOException("no network"));
        // preFailure runs in both cases; with the flag off, only the toast is left out.
        assertEquals("[preFailure, preFailure]", calls.toString());
        assertNull(ShadowToast.getLatestToast());
        assertEquals(View.GONE, bar.getVisibility());
    }
}
