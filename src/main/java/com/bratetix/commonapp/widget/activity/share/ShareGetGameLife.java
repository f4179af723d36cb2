package com.bratetix.commonapp.widget.activity.share;

/**
 * Posted on the EventBus after a share that a game page asked for; the web page then gets its
 * extra life.
 */
public class ShareGetGameLife {
}
