package com.bratetix.commonapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.bratetix.commonapp.module.launcher.launch.LauncherActivity;
import com.bratetix.commonapp.module.login.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as a user would, App then LauncherActivity, and follows each screen that it opens:
 * the README's start command. Screens are printed and written to target/screens/.
 */
public class AppStartTest extends AppTest {

    @Test
    public void newInstallShowsLauncherThenLogin() throws Exception {
        Activity screen = show(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        screen = next(screen);
        assertEquals(LoginActivity.class, screen.getClass());
    }
}
