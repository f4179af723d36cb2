/*
 * Holds fixed build metadata as public static final compile-time constants, which the compiler
 * copies into the code that reads them, so changing one needs every user rebuilt.
 */
package com.bratetix.commonapp;

public   final class AppConfig {
    public static final String PACKAGE_NAME = "com.sampleco.rphy.javapickme";

    public static final String BUILD_TYPE = "release";

    public static final int VERSION_CODE = 16;

    public static final String VERSION_NAME = "1.1.3";

    public static final boolean DEBUG = false;

    public static final String FLAVOR = "googleSamplecoApp";

    public static final String CHANNEL = "google";

    public static final String APP_NAME_ID = "samplecoApp";

}
