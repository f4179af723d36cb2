package com.bratetix.commonapp.module.adv;

import com.bratetix.commonapp.pojo.adv.AdvResponse;

/**
 * Banners for the hot lists and home, posted by AdvManager; hashCode is the scene id that asked
 * for them, and advResponse is null when the load failed.
 */
public class HotAdvStatus {
    public int hashCode;
    public AdvResponse advResponse;
}
