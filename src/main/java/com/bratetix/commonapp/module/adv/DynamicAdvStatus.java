package com.bratetix.commonapp.module.adv;

import com.bratetix.commonapp.pojo.adv.AdvResponse;

/**
 * Banners for the post banner ("mobile_post_banner"), posted by AdvManager; advResponse is null
 * when the load failed.
 */
public class DynamicAdvStatus {
    public AdvResponse advResponse;
}
