package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

/*
 * Stand-in for Google Cloud Messaging's client (play-services-gcm) and the push service behind it
 * (no release of play-services-gcm can be had here, and the service itself has been shut down).
 * register issues a registration token for this app and the sender, and keeps it, as the service
 * does: later registrations of the same app and sender get the same token. Messages handed in by
 * an intent are typed as the real client types them.
 */
public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private static GoogleCloudMessaging instance;

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new GoogleCloudMessaging(context.getApplicationContext());
        }
        return instance;
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        String key = context.getPackageName() + ":" + String.join(",", senderIds);
        synchronized (GoogleCloudMessaging.class) {
            SharedPreferences tokens = context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
            String token = tokens.getString(key, null);
            if (token == null) {
                byte[] bytes = new byte[32];
                new SecureRandom().nextBytes(bytes);
                token = Base64.encodeToString(bytes,
                        Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                tokens.edit().putString(key, token).commit();
            }
            return token;
        }
    }

    public String getMessageType(Intent intent) {
        if (!ACTION_RECEIVE.equals(intent.getAction())) {
            return null;
        }
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
