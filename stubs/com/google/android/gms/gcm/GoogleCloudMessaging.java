package com.google.android.gms.gcm;

/**
 * Stand-in for the part of Google Cloud Messaging's client (play-services-gcm, which no registry
 * here serves) that the app uses: the scope of a messaging token.
 */
public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
