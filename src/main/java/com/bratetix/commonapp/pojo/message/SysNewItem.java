/*
 * Serializable message item whose getters format strdate for display and pick a link, preferring
 * http_address over url.
 */
package com.bratetix.commonapp.pojo.message;

import com.bratetix.commonapp.application.App;

import java.io.Serializable;

import lib.util.DateUtil;
import lib.util.StringUtil;

public class SysNewItem implements Serializable {
    public String id;
    public String date;
    public String title;
    public String content;
    public String img;
    public String url;
    public String place;
    public String strdate;
    public String num;
    public String nickname;
    public String pic;
    public String http_address;

    /**
     * Parses strdate with the pattern yyyy-MM-dd HH:mm:ss and renders it through
     * DateUtil.getFixedTime with the app resources; an empty strdate shows the current time
     * instead.
     */
    public String getStrdate() {
        if (StringUtil.isEmptyOrNull(strdate)) {
            return DateUtil.getCurrentDate("MM-dd HH:mm:ss");
        }
        return DateUtil.getFixedTime(App.getInstance().getResources(), DateUtil.formatDate(strdate, "yyyy-MM-dd HH:mm:ss"), "MM-dd HH:mm:ss");
    }

    /**
     * Same input pattern reformatted as yyyy/MM/dd, but the empty case returns the current time in
     * the full pattern, not the slash form.
     */
    public String getStrdate2() {
        if (StringUtil.isEmptyOrNull(strdate)) {
            return DateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss");
        }
        return DateUtil.formatDate(strdate, "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd");
    }

    /**
     * Returns null when both links are empty.
     */
    public String getUrl() {
        if (!StringUtil.isEmptyOrNull(http_address)) {
            return http_address;
        }
        if (!StringUtil.isEmptyOrNull(url)) {
            return url;
        }
        return null;
    }
}
