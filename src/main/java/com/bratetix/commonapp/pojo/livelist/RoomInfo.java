/*
 * Serializable room details nested in a list entry: number, banner, id and the isshow flag.
 */
package com.bratetix.commonapp.pojo.livelist;

import java.io.Serializable;

public class RoomInfo implements Serializable {
    public String haoma;
    public String live_banner;
    public String id;
    public String roomnumber;
    public String isshow;//是否开播
}
