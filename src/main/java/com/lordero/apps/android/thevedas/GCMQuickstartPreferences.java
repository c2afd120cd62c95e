/*
 * Two public string constants that other classes can share by name.
 */
package com.lordero.apps.android.thevedas;

public class GCMQuickstartPreferences {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
