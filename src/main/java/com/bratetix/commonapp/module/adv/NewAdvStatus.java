package com.bratetix.commonapp.module.adv;

import com.bratetix.commonapp.pojo.adv.AdvResponse;

/**
 * Banners for the new-live lists, posted by AdvManager; advResponse is null when the load failed.
 */
public class NewAdvStatus {
    public AdvResponse advResponse;
}
