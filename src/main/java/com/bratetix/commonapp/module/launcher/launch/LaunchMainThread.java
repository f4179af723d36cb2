package com.bratetix.commonapp.module.launcher.launch;

/**
 * Brings LauncherActivity back to the main thread after its start-up work.
 */
public class LaunchMainThread {

}
