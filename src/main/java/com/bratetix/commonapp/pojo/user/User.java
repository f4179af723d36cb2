/*
 * User profile response whose fields mirror the server's strings and codes, with getters that turn
 * them into display text. Several getters read string resources through App.getInstance(), so they
 * need the application instance to exist. Empty values usually become the user_profile_baomi or
 * user_profile_unknow string. A few getters write a default back into their field. getUserRole and
 * genUserRole convert between the player/playerpass codes and a single integer role. onlinetime is
 * scaled from seconds to milliseconds before formatting, and bad input gives "unKnown".
 */
package com.bratetix.commonapp.pojo.user;

import android.content.res.Resources;
import android.text.TextUtils;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.livelist.RoomInfo;

import java.util.ArrayList;

import lib.util.DateUtil;
import lib.util.StringUtil;

public class User extends ResponseResult {

    public String id;/*用户ID*/
    public String userid;

    public String avatar_frame;/*参数为图片地址*/

    public String pwd;//密码
    public String avatar;//头像

    public String nickname;//昵称
    public String age;
    public String rank_id;
    public String reg_time;//注册时间戳

    public String player;
    public String playerpass;
    public String role;
    public String balance2;
    public String distance;
    public String locat;
    public String radio_intro;
    public String radio_time;
    public String live_banner;

    public String JF_XNB;//金币
    public String photo_num;
    public String video_num;
    public String video_cover;
    public String video_name;

    public String is_no_play;
    public String privacy;//是否开启隐私模式

    public String rank_show;//中部总榜关闭
    public String emotion;//情感状态
    public String exp;//经验

    public String onetoone_open;//1v1开关
    public String onetoone_voice_money;//钻石/分钟
    public String onetoone_money;//钻石/分钟
    public String onetoone_success_percent;//成功率 % 1v1
    public String oto_status;//0为1v1空闲
    public String isshow;
    public String imstatus;
    public int onlineStatus;
    public int onlineIsShow;
    public String onlinetime;//最后上线时间，秒
    public String update_avatar_time;//更新头像的时间

    public String anchor_rank_id;

    public String hello_text;

    public ArrayList<Oauths> oauths;
    public String balance;
    public String chatbalance;
    public String gamemoney;
    public String total_send_gift;
    public String total_ticket;
    public String unique_id;
    public String is_follow;
    public String ticket;//映票
    public String qr_link;
    public String qr_code;
    public String invite_code;// the code that every link the user shares carries
    public String hobby;//兴趣爱好

    public String character;
    public String like_character;
    public String physique;
    public String like_physique;
    public String job;
    public String income;
    public String want_to;
    public String hometown_province;
    public String hometown_city;
    public String birthday;
    public String guizhu;
    public String yinshen;//隐身
    public String protect;
    public String chatpoint;
    public String isrootuser;
    public String isblock;
    public String tuijianren;
    public String tuijianrentip;
    public String black_level;

    public String push_video_add;
    public String push_video_add2;
    public String push_video_IFrame;
    public String push_video_fps;
    public String push_video_w;
    public String push_video_KBitrate_h;
    public String push_video_KBitrate_m;
    public String push_video_KBitrate_l;
    public String pass3;

    public String im_uid;//用户自己的IM ID
    public String im_sig;//签名
    public String im_tip;
    public String haoma;//前台展示的号码

    public String summary;//简介
    public String diamondmoney;
    public String group_chat_price;
    public String group_chat_vip_price;

    public ArrayList<Device> devices;
    public String person_verify;//认证状态
    public String vip_util;
    public String viplevel;
    public int group_free_num;
    public String nengliang;//能量

    public ArrayList<YingXiang> yinxiang;

    /**
     * This is the livelist RoomInfo type, not the pojo.room RoomInfo with the same simple name.
     */
    public RoomInfo room_info;
    public String fans_num;
    public String follow_num;
    public String haoyou_num;
    public String gender; //性别

    public String shengao;
    public String tizhong;
    public String shop_age;
    public String shoufei_type;
    public String shoufei_price;
    public String shoufei_time_price;
    public String skill_price;
    public String skill_price_unit;
    public String unit_num;

    public boolean follow_to_msg = false;
    public String guizhu_vailddate;
    public int firstRecharge;//首次充值
    public String constellation; // 星座

    public Switchs switchs;
    public String room_share_name;
    public String room_share_des;

    /**
     * Codes "1" to "12" map in order to the Constellation_txt_1 to Constellation_txt_12 resources.
     * Null or empty falls through every equals check to user_profile_unknow. Any other text, such
     * as "13" or an already readable name, is returned unchanged.
     */
    public String getConstellation() {  // 转化 星座
        if ("1".equals(constellation)) {
            return App.getInstance().getResources().getString(R.string.Constellation_txt_1);
        } else if ("2".equals(constellation)) {
            return App.getInstance().getResources().getString(R.string.Constellation_txt_2);
        } else if ("3".equals(constellation)) {
            return App.getInstance().getResources().getString(R.string.Constellation_txt_3);
        } else if ("4".equals(constellation)) {
            return App.getInstance().getResources().getString(R.string.Constellation_txt_4);
        } else if ("5".equals(constellation)) {
            return App.getInstance().getResources().getString(R.string.Constellation_txt_5);
        } else if ("6".equals(constellation)) {
            return App.getInstance().getResources().getString(R.string.Constellation_txt_6);
        } else if ("7".equals(constellation)) {
            return App.getInstance().getResources().getString(R.string.Constellation_txt_7);
        } else if ("8".equals(constellation)) {
            return App.getInstance().getResources().getString(R.string.Constellation_txt_8);
        } else if ("9".equals(constellation)) {
            return App.getInstance().getResources().getString(R.string.Constellation_txt_9);
        } else if ("10".equals(constellation)) {
            return App.getInstance().getResources().getString(R.string.Constellation_txt_10);
        } else if ("11".equals(constellation)) {
            return App.getInstance().getResources().getString(R.string.Constellation_txt_11);
        } else if ("12".equals(constellation)) {
            return App.getInstance().getResources().getString(R.string.Constellation_txt_12);
        }
        if (StringUtil.isEmptyOrNull(constellation)) {
            return App.getInstance().getResources().getString(R.string.user_profile_unknow);
        }
        return constellation;
    }

    /**
     * Returns id when it has text, otherwise userid, which may itself be null; one call thus
     * covers objects that fill either field.
     */
    public String getUserId() {
        if (StringUtil.isEmptyOrNull(id)) {
            return userid;
        }
        return id;
    }

    /**
     * Folds player and playerpass into one int. Player "3" gives 3 when playerpass is "1" and 5
     * otherwise, and player "4" gives 4 or 6 the same way. Players "2" and "1" pass through, and
     * anything else, null included, gives 0. Example: player "4" with playerpass "0" gives 6.
     */
    public int getUserRole() { //统一角色
        if ("3".equals(player)) {
            if ("1".equals(playerpass)) {
                return 3;
            }
            return 5;
        } else if ("4".equals(player)) {
            if ("1".equals(playerpass)) {
                return 4;
            }
            return 6;
        } else if ("2".equals(player)) {
            return 2;
        } else if ("1".equals(player)) {
            return 1;
        } else {
            return 0;
        }
    }


    /**
     * A null or empty guizhu gives 0. Other text is parsed with Integer.valueOf, and nothing here
     * catches the NumberFormatException that non-numeric text raises.
     */
    public int getGuiZhuLevel() {
        if (TextUtils.isEmpty(guizhu)) {
            return 0;
        }
        return Integer.valueOf(guizhu);
    }


    /**
     * Maps person_verify "2", "3" and "4" to Verify_txt_ing, Verify_txt_ok and Verify_txt_fail.
     * "0", "1", null and any other code all give Verify_txt_null. Resources come from the caller
     * rather than from App.
     */
    public String getVerify_Txt(Resources resources) {
        if ("0".equals(person_verify) || "1".equals(person_verify)) {
            return resources.getString(R.string.Verify_txt_null);
        } else if ("2".equals(person_verify)) {
            return resources.getString(R.string.Verify_txt_ing);
        } else if ("3".equals(person_verify)) {
            return resources.getString(R.string.Verify_txt_ok);
        } else if ("4".equals(person_verify)) {
            return resources.getString(R.string.Verify_txt_fail);
        } else {
            return resources.getString(R.string.Verify_txt_null);
        }
    }

    /**
     * True only for "2", the code that getVerify_Txt shows as Verify_txt_ing.
     */
    public boolean isVerifing() {
        if ("2".equals(person_verify)) {
            return true;
        }
        return false;
    }

    /**
     * True only for "3", matching the Verify_txt_ok case.
     */
    public boolean isVerified() { // 认证信息
        if ("3".equals(person_verify)) {
            return true;
        }
        return false;
    }


    /*照骗认证s*/
    public String beibei_verify;

    /**
     * Same code-to-string mapping as getVerify_Txt, applied to beibei_verify; isPVerifing and
     * isPVerified test the same "2" and "3" codes.
     */
    public String getPverify_Txt(Resources resources) {
        if ("0".equals(beibei_verify) || "1".equals(beibei_verify)) {
            return resources.getString(R.string.Verify_txt_null);
        } else if ("2".equals(beibei_verify)) {
            return resources.getString(R.string.Verify_txt_ing);
        } else if ("3".equals(beibei_verify)) {
            return resources.getString(R.string.Verify_txt_ok);
        } else if ("4".equals(beibei_verify)) {
            return resources.getString(R.string.Verify_txt_fail);
        } else {
            return resources.getString(R.string.Verify_txt_null);
        }
    }


    public boolean isPVerifing() {
        if ("2".equals(beibei_verify)) {
            return true;
        }
        return false;
    }

    public boolean isPVerified() {
        if ("3".equals(beibei_verify)) {
            return true;
        }
        return false;
    }

    /**
     * A null value is replaced by "100%" and stored back in the field. An empty string is not
     * null, so it is returned as is.
     */
    public String getOnetoone_success_percent() {
        if (onetoone_success_percent == null) {
            onetoone_success_percent = "100%";
        }
        return onetoone_success_percent;
    }

    public boolean isOTOOn() {
        return "1".equals(onetoone_open);
    }

    /**
     * Free only when oto_status is exactly "0"; null or any other code reads as not free.
     */
    public boolean isOtoFree() {
        return "0".equals(oto_status);
    }

    public boolean isYinShenOn() {
        return "1".equals(yinshen);
    }

    /**
     * A null or empty age shows user_profile_baomi; otherwise the stored text is returned without
     * parsing.
     */
    public String getAge() {
        if (StringUtil.isEmptyOrNull(age)) {
            return App.getInstance().getResources().getString(R.string.user_profile_baomi);
        }
        return age;
    }

    /**
     * Unlike getAge, the "0" default is written back into shop_age, so the field itself changes
     * the first time an empty value is read.
     */
    public String getShopAge() {
        if (StringUtil.isEmptyOrNull(shop_age)) {
            shop_age = "0";
        }
        return shop_age;
    }

    public String getIncome() {
        if (StringUtil.isEmptyOrNull(income)) {
            return App.getInstance().getResources().getString(R.string.user_profile_baomi);
        }
        return income;
    }

    /**
     * Null or empty gives user_profile_baomi and "1" gives gender_boy. Every other non-empty code,
     * for example "0" or "2", gives gender_girl.
     */
    public String getGender() {
        if (StringUtil.isEmptyOrNull(gender)) {
            return App.getInstance().getResources().getString(R.string.user_profile_baomi);
        }

        if ("1".equals(gender)) {
            return App.getInstance().getResources().getString(R.string.gender_boy);
        } else {
            return App.getInstance().getResources().getString(R.string.gender_girl);
        }
    }

    public String getHometown_city() {
        if (StringUtil.isEmptyOrNull(hometown_city)) {
            return App.getInstance().getResources().getString(R.string.user_profile_baomi);
        }
        return hometown_city;
    }

    /**
     * Also treats a bare unit as unset: " cm" or "CM" (trimmed, case-insensitive) give
     * user_profile_baomi, while "170cm" is returned unchanged.
     */
    public String getShenGao() {
        if (StringUtil.isEmptyOrNull(shengao) ||
                shengao.trim().equalsIgnoreCase("cm")) {
            return App.getInstance().getResources().getString(R.string.user_profile_baomi);
        }
        return shengao;
    }

    /**
     * Same rule as getShenGao with the unit "kg", so " KG " reads as unset and "55kg" is returned
     * as is.
     */
    public String getTiZhong() {
        if (StringUtil.isEmptyOrNull(tizhong) ||
                tizhong.trim().equalsIgnoreCase("kg")) {
            return App.getInstance().getResources().getString(R.string.user_profile_baomi);
        }
        return tizhong;
    }

    /**
     * Turns an epoch-millisecond instant into a relative label measured from the current time. Up
     * to one minute gives the first label, and so does any future instant, because the difference
     * is then negative. Up to one hour counts whole minutes and up to one day whole hours. Under
     * 30 days counts days, under 365 days 30-day months, and anything older 365-day years.
     */
    private String getFixedTime1(long lastTime, String span) {
        long ct = DateUtil.getCurrentMS();
        long min = 60 * 1000;
        long hour = 60 * min;
        long day = 24 * hour;
        long month = 30 * day;
        long year = 365 * day;//TODO 闰年和平年问题

        long timeSpan = ct - lastTime;
        String back = "刚刚";
        if (timeSpan <= min) {
            return back;
        }
        // The bound is inclusive, so exactly 60 minutes still reads as 60 minutes. Example: 90
        // minutes is 5,400,000 ms, which is above the 3,600,000 ms hour bound, so the next branch
        // gives 5,400,000 / 3,600,000 = 1 hour.
        if (timeSpan <= hour) {
            back = (int) (timeSpan / min) + "分前";
        } else if (timeSpan <= day) {
            back = (int) (timeSpan / hour) + "时前";
        } else if (timeSpan < month) {
            back = (int) (timeSpan / day) + "天前";
        } else if (timeSpan < year) {
            back = (int) (timeSpan / month) + "月前";
        } else {
            back = (int) (timeSpan / year) + "年前";
        }
        return back;
    }

    /**
     * birthday is parsed as a long and passed to DateUtil.formatDate without scaling. If parsing
     * or formatting throws, non-empty text such as an already formatted date is returned as is,
     * and null or empty gives "".
     */
    public String getFormatBirthDay() {
        try {
            String time = DateUtil.formatDate(Long.valueOf(birthday), "yyyy-MM-dd");
            return time;
        } catch (Exception e) {
            if (!StringUtil.isEmptyOrNull(birthday)) {
                return birthday;
            }
        }
        return "";
    }

    /**
     * onlinetime is multiplied by 1000 to get milliseconds. DateUtil.getFixedTime then formats it
     * with pattern MM-dd HH and the extra -1 argument. Empty, non-numeric or failing input gives
     * "unKnown".
     */
    public String getFormatOnlineTime() {
        if (StringUtil.isEmptyOrNull(onlinetime)) {
            return "unKnown";
        }
        try {
            long olt = Long.valueOf(onlinetime) * 1000;
            String bodyTime = DateUtil.getFixedTime(App.getInstance().getResources(), olt, "MM-dd HH", -1);
            return bodyTime;
        } catch (Exception e) {

        }
        return "unKnown";
    }

    /**
     * Same parsing as getFormatOnlineTime, but the label comes from the local getFixedTime1 rather
     * than DateUtil.
     */
    public String getFormatOnlineTime1() {
        if (StringUtil.isEmptyOrNull(onlinetime)) {
            return "unKnown";
        }
        try {
            long olt = Long.valueOf(onlinetime) * 1000;
            String bodyTime = getFixedTime1(olt, "MM-dd HH");
            return bodyTime;
        } catch (Exception e) {

        }
        return "unKnown";
    }

    /**
     * Removes every "km" in any letter case, then buckets the number. Below 100 uses pattern
     * "0.0", from 100 up to under 1000 uses "0", and 1000 or more shows "999+km". Example: "250KM"
     * becomes 250 and is formatted with "0" plus "km". Empty or unparsable input gives "-/-".
     */
    public String getFormatDistance1() {
        if (StringUtil.isEmptyOrNull(distance)) {
            return "-/-";
        }
        try {

            String value = distance.toLowerCase();
            value = value.replace("km", "");
            float f = Float.valueOf(value);
            if (f < 100) {
                return StringUtil.formatDecimal(f, "0.0") + "km";
            } else if (f < 1000) {
                return StringUtil.formatDecimal(f, "0") + "km";
            } else {
                return "999+" + "km";
            }
        } catch (Exception e) {

        }
        return "-/-";
    }

    public boolean isFollow() {
        return "1".equals(is_follow);
    }

    /**
     * Live state here comes from isshow being "1", unlike the room RoomInfo.isLiving, which checks
     * endtime.
     */
    public boolean isLiving() {
        return "1".equals(isshow);
    }

    /**
     * Null, empty or non-numeric fans_num yields 0 through the caught NumberFormatException.
     */
    public int getFanNumInt() {
        try {
            return Integer.valueOf(fans_num);
        } catch (Exception e) {
        }

        return 0;
    }

    /**
     * Reverses getUserRole back to a player string: 3 and 5 give "3", 4 and 6 give "4", and 2
     * gives "2". Every other int, including 0 and 1, gives "1". The playerpass distinction is
     * lost, so 5 and 3 both become "3".
     */
    public static String genUserRole(int role) {
        if (3 == role) {
            return "3";
        } else if (5 == role) {
            return "3";
        } else if (4 == role) {
            return "4";
        } else if (6 == role) {
            return "4";
        } else if (2 == role) {
            return "2";
        }
        return "1";
    }


}
