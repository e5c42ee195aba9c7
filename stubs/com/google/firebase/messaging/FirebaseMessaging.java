/*
 * Accepts any topic name, skipping the format check Firebase applies.
 */
package com.google.firebase.messaging;

import android.util.Log;

/**
 * Stand-in for Firebase Cloud Messaging, a push service that can't be had here: subscribing
 * to a topic only logs it.
 */
public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public void subscribeToTopic(String topic) {
        Log.i("FirebaseMessaging", "subscribed to topic " + topic);
    }
}
