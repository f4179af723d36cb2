package com.bratetix.commonapp.config;

/**
 * Build switches read by ApiUrls.
 */
public class BuildFlags {
    /**
     * True points ApiUrls at the test hosts instead of the configured ones.
     */
    public static boolean useDemoHost = false;
}
