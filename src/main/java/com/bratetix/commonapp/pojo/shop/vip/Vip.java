/*
 * Serializable VIP plan entry holding price, duration and id strings plus a UI selection flag.
 */
package com.bratetix.commonapp.pojo.shop.vip;

import java.io.Serializable;

public class Vip implements Serializable {
    public boolean selected;//是否选中

    public String typeid;
    public String name;
    public String price;
    public String aging;//时效
    public String aging_unit;//时效单位
    public String id;
    public String shouyue_id;
    public String xufei_id;
    public String intr;
    public String showprice;

    /**
     * Rewrites intr in place: null becomes "" and each "<br/>" becomes a newline. Other break
     * spellings such as "<br>" are left as they are.
     */
    public String getIntr() {
        if (intr == null) {
            intr = "";
        }
        if (intr.contains("<br/>")) {
            intr = intr.replace("<br/>", "\n");
        }
        return intr;
    }

}
