/*
 * Wraps the JSON text that a page sends through onWebCallApp; the constructor throws JSONException
 * when the text is malformed. Every getter reads its key with optString, so a missing key gives an
 * empty string, never null. The two builders copy groups of keys into promotion and payment
 * objects.
 */
package com.bratetix.commonapp.widget.activity.web;

import com.bratetix.commonapp.widget.activity.pay.NormalPayInfo;
import com.bratetix.commonapp.widget.activity.share.TuiGuangInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class WebCallParams extends JSONObject {


    public WebCallParams(String s) throws JSONException {
        super(s);
    }

    public String getAction() {
        return optString("action");
    }

    /**
     * True only for the exact lowercase value "getlife"; any other callback, or none, gives false.
     */
    public boolean isGetLife() {
        String callback=getCallback();
        return "getlife".equals(callback);
    }


    public String getId() {
        return optString("id");
    }

    /**
     * Copies twelve string keys one to one into a new TuiGuangInfo. Sizes and offsets stay strings
     * and are not parsed here.
     */
    public TuiGuangInfo getTuiGuangInfo(){
        TuiGuangInfo info=new TuiGuangInfo();
        info.xingtan_point=optString("xingtan_point");
        info.today_point=optString("today_point");
        info.rule=optString("rule");
        info.share_url=optString("share_url");
        info.share_url_str=optString("share_url_str");
        info.share_page_bg=optString("share_page_bg");
        info.page_bg_w=optString("page_bg_w");
        info.page_bg_h=optString("page_bg_h");
        info.page_qr_w=optString("page_qr_w");
        info.page_qr_h=optString("page_qr_h");
        info.left=optString("left");
        info.top=optString("top");
        return info;
    }

    public String getShareAddress() {
        return optString("share_address");
    }

    public String getCallback() {
        return optString("callback");
    }




    public String getShareContent() {
        return optString("share_content");
    }

    public String getShareTitle() {// title
        return optString("share_title");
    }

    public String getPrice() {
        return optString("price");
    }

    /**
     * The price comes from "total_pay", not from the "price" key that getPrice reads.
     */
    public NormalPayInfo getPayInfo() {
        NormalPayInfo payInfo = new NormalPayInfo();
        payInfo.alipaytype = optString("androidalitype");
        payInfo.wxpaytype = optString("androidwxtype");
        payInfo.paytype = optString("paytype");
        payInfo.price = optString("total_pay");
        return payInfo;

    }


}
