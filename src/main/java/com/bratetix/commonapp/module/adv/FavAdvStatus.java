package com.bratetix.commonapp.module.adv;

import com.bratetix.commonapp.pojo.adv.AdvResponse;

/**
 * Banners for the follow page ("mobile_fav"), posted by AdvManager; advResponse is null when the
 * load failed.
 */
public class FavAdvStatus {
    public AdvResponse advResponse;
}
