package com.bratetix.commonapp.data.app.config;

/**
 * Posted by CommonDataLoader when the remote config has been loaded or has failed.
 */
public class ConfigStatus {
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILURE = 2;
    public static final int STATUS_CONTINUE = 3;

    public int status;

    public ConfigStatus(int status) {
        this.status = status;
    }
}
