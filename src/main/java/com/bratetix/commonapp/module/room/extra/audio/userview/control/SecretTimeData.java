package com.bratetix.commonapp.module.room.extra.audio.userview.control;

/**
 * Elapsed time of the secret chat, already formatted.
 */
public class SecretTimeData {
    public String time;
}
