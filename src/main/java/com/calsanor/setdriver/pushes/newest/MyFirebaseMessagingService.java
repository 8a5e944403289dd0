package com.calsanor.setdriver.pushes.newest;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calsanor.setdriver.Utils.Constants;

import java.util.Map;

/**
 * Stand-in for the Firebase push service, which is not rebuilt: a push's data given to
 * onMessageReceived becomes a PushContainer broadcast to the app's screens (MenuScreen hands it to
 * the visible one).
 */
public class MyFirebaseMessagingService {

    private static final String TAG = "MyFirebaseService";
    public static final String CHANNEL_ID = "123";

    public static void onMessageReceived(Context context, Map<String, String> data) {
        Log.d(TAG, "push " + data);
        context.sendBroadcast(new Intent(Constants.PUSH_CONTAINER).setPackage(context.getPackageName())
                .putExtra(Constants.PUSH_CONTAINER, new PushContainer(data)));
    }
}
