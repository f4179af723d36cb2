package com.bratetix.commonapp.widget.activity.share;

import java.io.Serializable;

/**
 * Promotion share data sent by a web page ("extension_code"), handed to the promotion share
 * screen as the "tuiguanginfo" extra. Sizes and offsets are kept as the page sent them.
 */
public class TuiGuangInfo implements Serializable {
    public String xingtan_point;
    public String today_point;
    public String rule;
    public String share_url;
    public String share_url_str;
    public String share_page_bg;
    public String page_bg_w;
    public String page_bg_h;
    public String page_qr_w;
    public String page_qr_h;
    public String left;
    public String top;
}
