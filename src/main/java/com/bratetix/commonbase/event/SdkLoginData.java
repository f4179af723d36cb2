package com.bratetix.commonbase.event;

/**
 * Posted on the EventBus by the third-party sign-in helpers. sdk_status: 0 started, 1 failed,
 * 2 signed in, 3 cancelled. sdk_platform: 0 QQ, 1 Weixin, 2 Sina, 3 Google, 4 Facebook,
 * 5 account kit, 6 Alipay, 7 Line, 9 Huawei. The other fields are the account's data on success.
 */
public class SdkLoginData {
    public int sdk_status;
    public int sdk_platform;
    public String unionid;
    public String openid;
    public String access_token;
    public String screen_name;
    public String profile_image_url;
    public String gender;
    public String aliuserid;
    public String aliauthcode;
}
