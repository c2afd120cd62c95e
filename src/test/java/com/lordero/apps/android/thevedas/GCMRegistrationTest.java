/*
 * Runs a token refresh end to end under Robolectric. It resolves the refresh action to the
 * listener service and runs it, then runs the registration service that the listener started.
 * After draining both loopers it checks the stored flag and counts the completion broadcasts.
 */
package com.lordero.apps.android.thevedas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GCMRegistrationTest {

    @Test
    public void tokenRefreshRegistersAndBroadcastsCompletion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The constant names the permission that the manifest declares.
        assertEquals(app.getPackageName(), app.getPackageManager().getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0).packageName);
        final List<Intent> received = new ArrayList<Intent>();
        // The receiver only collects intents, so the test can count them after the main looper is
        // idled.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(GCMQuickstartPreferences.REGISTRATION_COMPLETE));

        // The system delivers a token refresh through the service's intent filter.
        Intent refresh = new Intent("com.google.android.gms.iid.InstanceID").setPackage(app.getPackageName());
        assertEquals(GCMInstanceIdListenerService.class.getName(),
                app.getPackageManager().resolveService(refresh, 0).serviceInfo.name);
        // The intent is explicit to this package, so resolveService above must find exactly the
        // listener that handles the refresh action.
        Robolectric.buildService(GCMInstanceIdListenerService.class, refresh).create().startCommand(0, 1);

        // Robolectric records startService calls instead of running them, so the started intent is
        // fetched here and its service is built by hand.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMRegistrationIntentService.class.getName(), started.getComponent().getClassName());
        GCMRegistrationIntentService service =
                Robolectric.buildService(GCMRegistrationIntentService.class, started).create().startCommand(0, 1).get();
        // IntentService hands its intent to a worker looper, held in the field mServiceLooper,
        // which Robolectric does not run on its own; idling it runs onHandleIntent.
        shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
        // LocalBroadcastManager delivers on the main looper, so idling it lets the receiver record
        // the broadcast before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The default is false, so a missing key fails the check just as a failed registration
        // would.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean(GCMQuickstartPreferences.SENT_TOKEN_TO_SERVER, false));
        // Exactly one broadcast: a second refresh or a duplicate send would fail here.
        assertEquals(1, received.size());
    }
}
