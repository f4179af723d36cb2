package com.bratetix.commonapp.widget.activity.largepic;

/**
 * Load state of one large picture: status 1 loaded, 2 failed, 3 loading with progress in percent.
 */
public class PicLoadEvent {
    public PicItem picItem;
    public int status;
    public int progress;
}
