/*
 * Handles Firebase push events. onNewToken stores each non-empty token under "firebase_token".
 * onMessageReceived parses any data payload into JSON and branches on a type field whose key comes
 * from a string resource. Only one branch acts: it passes a string, a double and a string to
 * TransactionBroadcaster.broadcastTransaction. The other branches only read fields, and any
 * failure during parsing or dispatch is logged and dropped.
 */
package com.sytanix.mpos.firebase;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sytanix.mpos.R;

import app.broadcast.TransactionBroadcaster;
import app.util.Preferences;

import org.json.JSONObject;

public final class MyFirebaseMessagingService extends FirebaseMessagingService {
    public TransactionBroadcaster transactionBroadcaster;

    @Override
    public void onNewToken(String token) {
        // An empty token is neither logged nor stored, so any earlier stored token stays in place.
        if (token.length() > 0){
            Log.e("NEW TOKEN", " ==> " + token);
            Preferences.putString("firebase_token", token);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A new broadcaster is built with the application context for each message, so the field
        // only ever holds the one from the latest message.
        transactionBroadcaster = new TransactionBroadcaster(getApplicationContext());

        String messageId = remoteMessage.getMessageId();

        Log.d("DEBUG", "FCM Message Id: " + messageId);

        Log.d("DEBUG", "FCM Notification Message: " + remoteMessage.getNotification());

        Log.d("DEBUG", "FCM Data Message: " + remoteMessage.getData());

        // A message that carries only a notification part and no data skips all of the parsing
        // below.
        if (!remoteMessage.getData().isEmpty()) {
            try {
                Log.d("DEBUG", "remote msg");
                Log.d("DEBUG", remoteMessage.getData().toString());
                // The data map holds only string values, so getDouble further down relies on
                // JSONObject parsing a numeric string; text that is not a number throws into the
                // catch.
                JSONObject json = new JSONObject(remoteMessage.getData());

                // A missing type key throws here. The first two branches compare against
                // lowercased resource text, so the payload type must arrive in lowercase; the last
                // two compare as is. A type that matches no branch does nothing.
                String notificationType = json.getString(getString(R.string.S558));

                // In the branches that only read fields, a missing field ends in the catch below
                if (notificationType.equals(getString(R.string.S552).toLowerCase())) {
                    json.getString(getString(2131951646));
                    json.getDouble(getString(2131951674));
                    json.getString(getString(2131951925));
                } else if (notificationType.equals(getString(R.string.S537).toLowerCase())) {
                    // All three fields are read before the call, so if any one is missing or
                    // malformed, nothing is broadcast.
                    transactionBroadcaster.broadcastTransaction(json.getString(getString(2131951646)), json.getDouble(getString(2131951674)), json.getString(getString(2131951925)));
                } else if (notificationType.equals(getString(2131951938))) {
                    json.getString(getString(2131951940));
                    json.getString(getString(2131951941));
                    json.getString(getString(2131951942));
                } else if (notificationType.equals(getString(2131951939))) {
                    json.getString(getString(2131951940));
                    json.getString(getString(2131951941));
                }
            } catch (Exception e) {
                // This catches JSONException as well as anything the broadcaster throws; the
                // message is dropped after logging and is not retried.
                Log.d("DEBUG","remoteMessage.getData() exception " + e.getMessage());
            }
        }

    }
}
