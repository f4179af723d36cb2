package com.bratetix.commonapp.widget.activity.pay;

/**
 * Pay chooser input ("VIDEOTOPPAYINFO", PAYTYPE 5): pinning a video to the top.
 */
public class VideoTopPayInfo extends ChargePayInfo {
    public String payid;
    public String videoid;
}
