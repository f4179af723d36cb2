package com.bratetix.commonapp.module.oto.user;

/**
 * The users above (top) and below (bottom) a 1v1 profile, with their cover pictures.
 */
public class ScrollUserInfo {
    public String user_top;
    public String user_top_img;
    public String user_bottom;
    public String user_bottom_img;
}
