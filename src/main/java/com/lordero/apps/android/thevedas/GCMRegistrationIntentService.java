/*
 * Asks InstanceID for a messaging token for the app's default sender on the IntentService worker
 * thread. It then stores whether that worked as a boolean preference, and only after that sends
 * the local completion broadcast, so a receiver can read the flag. The token itself is only
 * logged.
 */
package com.lordero.apps.android.thevedas;

import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

/**
 * Registers this install with GCM. Started by MainActivity at launch and on each token refresh;
 * records under SENT_TOKEN_TO_SERVER whether registration succeeded and broadcasts
 * REGISTRATION_COMPLETE locally either way.
 */
public class GCMRegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public GCMRegistrationIntentService() {
        // The name passed to IntentService names its worker thread.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        boolean registered;
        try {
            // With the InstanceID shown, an empty sender id throws an IOException. The catch takes
            // any Exception, so every failure ends as registered = false.
            String token = InstanceID.getInstance(this).getToken(
                    getString(R.string.gcm_defaultSenderId), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            Log.i(TAG, "GCM Registration Token: " + token);
            registered = true;
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            registered = false;
        }
        // apply() updates the in-memory preferences at once, so a receiver of the broadcast below
        // already reads this run's value.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean(GCMQuickstartPreferences.SENT_TOKEN_TO_SERVER, registered).apply();
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent(GCMQuickstartPreferences.REGISTRATION_COMPLETE));
    }
}
