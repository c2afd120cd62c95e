package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Amazon Mobile Analytics client (aws-android-sdk-mobileanalytics, which no
 * registry here serves), with only the members that the app calls. It works on this machine
 * alone: the session client keeps whether the session runs and records each pause and resume as
 * an event, and submitEvents hands the queued events on to the log and empties the queue.
 */
public class MobileAnalyticsManager {

    private static final String TAG = "MobileAnalytics";
    private static final Map<String, MobileAnalyticsManager> managers =
            new HashMap<String, MobileAnalyticsManager>();

    private final EventClient eventClient = new EventClient();
    private final SessionClient sessionClient = new SessionClient();

    /**
     * One manager per app id. A missing context or id can't make one.
     */
    public static synchronized MobileAnalyticsManager getOrCreateInstance(
            Context context, String appId, String identityPoolId) throws InitializationException {
        if (context == null || appId == null || appId.isEmpty()
                || identityPoolId == null || identityPoolId.isEmpty()) {
            throw new InitializationException("A context, an app id and an identity pool id are needed");
        }
        MobileAnalyticsManager manager = managers.get(appId);
        if (manager == null) {
            manager = new MobileAnalyticsManager();
            managers.put(appId, manager);
        }
        return manager;
    }

    public SessionClient getSessionClient() {
        return sessionClient;
    }

    public EventClient getEventClient() {
        return eventClient;
    }

    public class SessionClient {
        private boolean running = true;

        public void pauseSession() {
            if (running) {
                running = false;
                eventClient.record("_session.pause");
            }
        }

        public void resumeSession() {
            if (!running) {
                running = true;
                eventClient.record("_session.resume");
            }
        }
    }

    public static class EventClient {
        private final List<String> queue = new ArrayList<String>();

        synchronized void record(String eventType) {
            queue.add(eventType);
        }

        public synchronized void submitEvents() {
            for (String eventType : queue) {
                Log.i(TAG, "Submitted event " + eventType);
            }
            queue.clear();
        }
    }
}
