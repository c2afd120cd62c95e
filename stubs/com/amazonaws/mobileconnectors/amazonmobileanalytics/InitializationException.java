package com.amazonaws.mobileconnectors.amazonmobileanalytics;

/**
 * Part of the stand-in for Amazon Mobile Analytics (see MobileAnalyticsManager): thrown when a
 * manager can't be made.
 */
public class InitializationException extends Exception {
    public InitializationException(String message) {
        super(message);
    }
}
