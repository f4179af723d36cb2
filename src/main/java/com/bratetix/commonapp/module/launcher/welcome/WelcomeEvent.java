package com.bratetix.commonapp.module.launcher.welcome;

/**
 * Posted by WelcomeHelper when the welcome picture has been handled; status is a ConfigStatus
 * state.
 */
public class WelcomeEvent {
    public int status;
}
