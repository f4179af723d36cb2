package com.bratetix.commonapp.module.adv;

import com.bratetix.commonapp.pojo.adv.AdvResponse;

/**
 * Banners for the live lists of one shower category (tag), posted by AdvManager; advResponse is
 * null when the load failed.
 */
public class LiveAdvStatus {
    public String tag;
    public AdvResponse advResponse;
}
