package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Google's Instance ID listener service (play-services-gcm, which no registry here
 * serves). The system starts it with the action "com.google.android.gms.iid.InstanceID" when this
 * install's tokens must be renewed, and it then calls onTokenRefresh.
 */
public class InstanceIDListenerService extends Service {

    static final String ACTION = "com.google.android.gms.iid.InstanceID";

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
