package com.bratetix.commonapp.module.adv;

import com.bratetix.commonapp.pojo.adv.AdvResponse;

/**
 * Banners for the login page, posted by AdvManager; advResponse is null when the load failed.
 */
public class LoginAdvStatus {
    public AdvResponse advResponse;
}
