package com.sytanix.mpos.firebase;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.sytanix.mpos.R;

import app.broadcast.TransactionBroadcaster;
import app.util.Preferences;

import g.c.b.u.e0;
import g.c.b.u.f0;

import org.json.JSONObject;

public final class MyFirebaseMessagingService extends FirebaseMessagingService {
    public TransactionBroadcaster notificationHelper;

    @Override
    public void h(String s) {
        // An empty token is ignored, so the previously stored one stays.
        if (s.length() > 0){
            Log.e("NEW TOKEN", " ==> " + s);
            Preferences.putString2("firebase_token", s);
        }
    }

    @Override
    public void f(f0 remoteMessage) {
        // A new broadcaster is built for each message from the application context.
        notificationHelper = new TransactionBroadcaster(getApplicationContext());

        String from = remoteMessage.c.getString("google.message_id");

        // Falls back to the second id key when the first is absent; the id is only logged.
        if (from == null) {
            from = remoteMessage.c.getString("message_id");
        }

        Log.d("DEBUG", "FCM Message Id: " + from);

        if (remoteMessage.e == null && e0.l(remoteMessage.c)) {
            remoteMessage.e = new f0.b(new e0(remoteMessage.c), null);
        }

        Log.d("DEBUG", "FCM Notification Message: " + remoteMessage.e);

        Log.d("DEBUG", "FCM Data Message: " + remoteMessage.S());

        // Messages without data skip parsing entirely.
        if (!remoteMessage.S().isEmpty()) {
            try {
                Log.d("DEBUG", "remote msg");
                Log.d("DEBUG", remoteMessage.S().toString());
                JSONObject json = new JSONObject(remoteMessage.S());

                // A missing type key throws and ends in the catch below.
                String notificationType = json.getString(getString(R.string.S558));

                // In the branches that only read fields, a missing field ends in the catch below
                if (notificationType.equals(getString(R.string.S552).toLowerCase())) {
                    json.getString(getString(2131951646));
                    json.getDouble(getString(2131951674));
                    json.getString(getString(2131951925));
                } else if (notificationType.equals(getString(R.string.S537).toLowerCase())) {
                    // Only this type leads to a broadcast; the other branches read fields and
                    // discard them.
                    notificationHelper.broadcastTransaction(json.getString(getString(2131951646)), json.getDouble(getString(2131951674)), json.getString(getString(2131951925)));
                } else if (notificationType.equals(getString(2131951938))) {
                    json.getString(getString(2131951940));
                    json.getString(getString(2131951941));
                    json.getString(getString(2131951942));
                } else if (notificationType.equals(getString(2131951939))) {
                    json.getString(getString(2131951940));
                    json.getString(getString(2131951941));
                }
            } catch (Exception e) {
                // Every parse or lookup failure is logged and the message is dropped; nothing is
                // rethrown.
                Log.d("DEBUG","remoteMessage.getData() exception " + e.getMessage());
            }
        }

    }
}
