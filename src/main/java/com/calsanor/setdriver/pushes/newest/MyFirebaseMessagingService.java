package com.calsanor.setdriver.pushes.newest;

/**
 * Holds only a log tag and a channel id, and has no methods.
 */
public class MyFirebaseMessagingService {

    private static final String TAG = "MyFirebaseService";
    public static final String CHANNEL_ID = "123";
}
