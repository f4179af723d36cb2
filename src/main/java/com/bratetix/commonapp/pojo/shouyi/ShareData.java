/*
 * Share-info response that carries its own api_code and api_msg instead of extending
 * ResponseResult, with the code, link and invite totals in data.
 */
package com.bratetix.commonapp.pojo.shouyi;

import java.io.Serializable;

//获取分享信息的数据
public class ShareData implements Serializable {
    public String api_code;
    public String api_msg;
    public ShareBean data;
    //分享
    public static class ShareBean implements Serializable {
        public String code;
        public String h5_url1;
        public String invite_coin_num;
        public String invite_num;
    }
}
