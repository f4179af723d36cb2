package com.bratetix.commonapp.module.room;

/**
 * Posted once the next room screen is up, so the WatchLiveActivity that opened it can close.
 */
public class WatchliveClearData {
}
