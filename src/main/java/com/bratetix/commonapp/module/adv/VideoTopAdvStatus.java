package com.bratetix.commonapp.module.adv;

import com.bratetix.commonapp.pojo.adv.AdvResponse;

/**
 * Banners for the video top ("mobile_letui"), posted by AdvManager; advResponse is null when the
 * load failed.
 */
public class VideoTopAdvStatus {
    public AdvResponse advResponse;
}
