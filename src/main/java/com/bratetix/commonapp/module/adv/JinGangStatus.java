package com.bratetix.commonapp.module.adv;

import com.bratetix.commonapp.pojo.adv.AdvResponse;

/**
 * Banners for the icon grid ("mobile_jingang"), posted by AdvManager; advResponse is null when the
 * load failed.
 */
public class JinGangStatus {
    public AdvResponse advResponse;
}
