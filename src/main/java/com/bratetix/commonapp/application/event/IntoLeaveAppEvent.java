package com.bratetix.commonapp.application.event;

/**
 * Posted when the app comes to the foreground (isIntoApp true) or goes to the background.
 */
public class IntoLeaveAppEvent {
    public boolean isIntoApp;
}
