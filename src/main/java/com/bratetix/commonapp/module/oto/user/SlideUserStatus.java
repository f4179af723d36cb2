package com.bratetix.commonapp.module.oto.user;

import com.bratetix.commonapp.pojo.oto.OtoSlideInfo;

/**
 * The users around userid on a 1v1 profile, for the screen tagged hashCode.
 */
public class SlideUserStatus {
    public int hashCode;
    public String userid;
    public OtoSlideInfo.SlideData data;
}
