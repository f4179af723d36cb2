package com.bratetix.commonapp.widget.view.showinggift;

/**
 * Asks the showing gift view with id viewId to slide out.
 */
public class HideGiftData {
    public int viewId;
}
