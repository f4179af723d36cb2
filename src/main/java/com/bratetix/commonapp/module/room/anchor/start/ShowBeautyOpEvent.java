package com.bratetix.commonapp.module.room.anchor.start;

/**
 * Tells the push screen whether the beauty panel of the start view is open.
 */
public class ShowBeautyOpEvent {
    public boolean isDialogShow;
}
