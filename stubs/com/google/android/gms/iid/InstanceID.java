package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google's Instance ID client (play-services-gcm, which no registry here serves).
 * It gives this app install an id, kept in its own preferences, and issues a token for the install
 * and a sender: the same token on each call. An empty sender is refused, as the registration
 * server would refuse it.
 */
public class InstanceID {

    private final String id;

    private InstanceID(String id) {
        this.id = id;
    }

    public static InstanceID getInstance(Context context) {
        SharedPreferences preferences =
                context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
        String id = preferences.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("id", id).apply();
        }
        return new InstanceID(id);
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        return id + ":" + UUID.nameUUIDFromBytes((authorizedEntity + "/" + scope).getBytes("UTF-8"));
    }
}
