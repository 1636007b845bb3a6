package com.sytanix.mpos.firebase;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

import app.util.Preferences;

/**
 * Receives the firebase token for this device. Usually needed to send notification
 * messages to that particular device using its registered device token.
 */
public final class MyFirebaseInstanceIDService extends FirebaseMessagingService {

    /**
     * Stores every new token under firebase_token, the same key the messaging service writes, but
     * without its empty check.
     */
    @Override
    public void onNewToken(String token) {
        Preferences.putString("firebase_token", token);
        Log.e("firebaseeeee", token);
    }
}
