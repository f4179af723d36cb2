package com.bratetix.commonapp.widget.view.showinggift;

/**
 * Posted when the showing gift view with id viewId has slid out and is free again.
 */
public class GiftHideData {
    public int viewId;
}
