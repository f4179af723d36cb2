package com.bratetix.commonapp.module.lequan_adv.adv.manage;

/**
 * The result of uploading an ad cover: success, and the new cover when it worked.
 */
public class LQAdvUpCoverData {
    public boolean success;
    public String cover;
}
