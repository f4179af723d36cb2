package com.bratetix.commonapp.module.message.chat;

import java.io.Serializable;

/**
 * Views left for a view-once picture at itemPosition of the chat list, passed to the large
 * picture page and posted back from it.
 */
public class PicReviewCountItem implements Serializable {
    public int reviewCount;
    public int itemPosition;
    public boolean isScreenShot;
}
