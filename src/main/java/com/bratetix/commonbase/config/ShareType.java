/*
 * Integer codes 0 through 7 identify each share target. They are plain int constants, not an enum,
 * so any int can be passed where one is expected and nothing here checks its range.
 */
package com.bratetix.commonbase.config;

import java.io.Serializable;

public class ShareType implements Serializable {

    /**
     * QQ
     */
    public static final int TYPE_QQ = 0;
    /**
     * QQ空间
     */
    public static final int TYPE_QZONE = 1;
    /**
     * 微信
     */
    public static final int TYPE_WX = 2;
    /**
     * 微信朋友圈
     */
    public static final int TYPE_WXCIR = 3;
    /**
     * 新浪
     */
    public static final int TYPE_SINA = 4;
    /**
     * facebook
     */
    public static final int TYPE_FACEBOOK = 5;
    /**
     * WhatsApp
     */
    public static final int TYPE_WHATSAPP = 6;
    /**
     * Line
     */
    public static final int TYPE_LINE = 7;
}
