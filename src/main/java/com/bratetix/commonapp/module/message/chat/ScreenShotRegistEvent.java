package com.bratetix.commonapp.module.message.chat;

import java.io.Serializable;

/**
 * Asks the chat to watch for screenshots of the picture at itemPosition.
 */
public class ScreenShotRegistEvent implements Serializable {
    public int itemPosition;
}
