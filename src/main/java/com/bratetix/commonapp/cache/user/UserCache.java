package com.bratetix.commonapp.cache.user;

import android.content.res.Resources;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.CacheStore;
import com.bratetix.commonapp.pojo.user.WXOAuth;
import com.bratetix.commonapp.pojo.user.YingXiang;
import com.bratetix.commonbase.application.base.BaseApp;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The logged-in user, kept as JSON in preferences. getInstance and getCache give the same
 * object; saveCache replaces it and writes it, and saveCache(null) logs out.
 */
public class UserCache implements Serializable {
    private static final String KEY = "USERCACHE";
    private static UserCache instance;

    public String token;
    public boolean isValied;// 服务器确认的有效用户

    public String userid;
    public String usernumber;// 号码
    public String unique_id;
    public String nickname;
    public String avatar;
    public String avatar_frame;
    public String update_avatar_time;
    public String summary;
    public String age;
    public String gender;
    public String birthday;
    public String constellation;
    public String emotion;
    public String shengao;
    public String tizhong;
    public String job;
    public String income;
    public String hobby;
    public String character;
    public String hometown_province;
    public String hometown_city;
    public String live_banner;
    public int user_role;

    public String rank_id;// 用户等级
    public String anchor_rank_id;
    public String exp;
    public String fans_num;
    public String follow_num;
    public String haoyou_num;
    public String photo_num;
    public String video_num;
    public String total_send_gift;
    public String imstatus;

    public String balance;// 虚拟币
    public String balance2;
    public String chatbalance;
    public String diamondmoney;
    public String gamemoney;
    public String nengliang;
    public String point;// 收益
    public String totalpoint;
    public String chatpoint;
    public int firstRecharge;

    public String person_verify;// 实名认证状态
    public String person_verify2;// 照片认证状态
    public String guizhu;// 贵族等级
    public String guizhu_vailddate;
    public String vip_util;// vip 到期时间
    public String viplevel;
    public String isrootuser;
    public boolean is_no_play;// 禁止开播

    public String tuijianren;// 推荐人
    public String tuijianrentip;// 需要填写推荐人时的提示
    public String qr_code;
    public String qr_link;
    public String bindmobile;
    public WXOAuth wxOAuth;
    public ArrayList<YingXiang> yinxiang;

    public String push_video_add;
    public boolean isyinshen;
    public boolean isotoon;
    public String otoprice;
    public String otovoiceprice;
    public boolean totalrank_show;
    public boolean isprivateon;
    public boolean isprotecton;
    public boolean ispushon = true;
    public boolean isgift_ani_on = true;
    public boolean isLocationOn = true;
    public String cacheKaiboTitle;
    public long tip4GTime;// 上次提示非 wifi 网络的时间
    public String pass3;

    public String shoufei_type;
    public String shoufei_price;
    public String shoufei_time_price;
    public String video_name;
    public String video_cover;
    public String radio_intro;
    public String radio_time;
    public String hello_text;

    public String group_chat_price;
    public String group_chat_vip_price;
    public int group_free_num;

    public static synchronized UserCache getInstance() {
        if (instance == null) {
            instance = CacheStore.read(BaseApp.getApp(), KEY, UserCache.class);
            if (instance == null) {
                instance = new UserCache();
            }
        }
        return instance;
    }

    public UserCache getCache() {
        return this;
    }

    /**
     * Null clears the stored user; the next getInstance gives an empty, invalid one.
     */
    public void saveCache(UserCache cache) {
        synchronized (UserCache.class) {
            instance = cache == null ? new UserCache() : cache;
            CacheStore.write(BaseApp.getApp(), KEY, cache);
        }
    }

    /**
     * A user can be used only with an id and a token that the server has not rejected.
     */
    public boolean validUser() {
        return isValied && !isEmpty(userid) && !isEmpty(token);
    }

    /**
     * The mobile-data tip is shown at most once a day.
     */
    public boolean shouldShow4GTip() {
        long passed = System.currentTimeMillis() - tip4GTime;
        return passed < 0 || passed > 24 * 60 * 60 * 1000L;
    }

    public void notify4GTipTime() {
        tip4GTime = System.currentTimeMillis();
        saveCache(this);
    }

    public boolean isVerified() {
        return "3".equals(person_verify);
    }

    public boolean isVerifing() {
        return "2".equals(person_verify);
    }

    public boolean isPVerified() {
        return "3".equals(person_verify2);
    }

    public boolean isPVerifing() {
        return "2".equals(person_verify2);
    }

    public boolean isRootUser() {
        return "1".equals(isrootuser);
    }

    public boolean isNoPlay() {
        return is_no_play;
    }

    public boolean isVip() {
        return getVipTimeUtilMS() > System.currentTimeMillis();
    }

    /**
     * vip_util as epoch milliseconds: 10 digits are seconds, 13 are milliseconds, otherwise a
     * "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" date. 0 when unset or unreadable.
     */
    public long getVipTimeUtilMS() {
        if (isEmpty(vip_util)) {
            return 0;
        }
        String s = vip_util.trim();
        try {
            long v = Long.parseLong(s);
            return s.length() <= 10 ? v * 1000 : v;
        } catch (NumberFormatException e) {
        }
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(s).getTime();
            } catch (Exception e) {
            }
        }
        return 0;
    }

    public int getGuiZhuLevel() {
        try {
            return Integer.parseInt(guizhu.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The numeric user id; an id that is not a number gives a stable positive hash.
     */
    public int getAgoraUid() {
        try {
            return Integer.parseInt(userid.trim());
        } catch (Exception e) {
            return userid == null ? 0 : userid.hashCode() & 0x7fffffff;
        }
    }

    /**
     * The page asks for a referrer while the server sends a referrer tip and none was entered.
     */
    public boolean shouldShowRecommendPage() {
        return isEmpty(tuijianren) && !isEmpty(tuijianrentip);
    }

    public boolean canExitFromRecommentPage() {
        return !shouldShowRecommendPage();
    }

    public String getPhoto_num() {
        return isEmpty(photo_num) ? "0" : photo_num;
    }

    public String getVideo_num() {
        return isEmpty(video_num) ? "0" : video_num;
    }

    public boolean shengaoContainUnit() {
        return shengao != null && shengao.toLowerCase(Locale.US).contains("cm");
    }

    public boolean tizhongContainUnit() {
        return tizhong != null && tizhong.toLowerCase(Locale.US).contains("kg");
    }

    /**
     * Birthday as epoch milliseconds is formatted as a date; other text is returned as it is.
     */
    public String getFormatBirthDay() {
        if (isEmpty(birthday)) {
            return "";
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Long.parseLong(birthday.trim()));
        } catch (Exception e) {
            return birthday;
        }
    }

    /**
     * Codes "1" to "12" give the sign's name, empty gives the unknown text, anything else is
     * returned as it is.
     */
    public String getConstellation() {
        Resources res = BaseApp.getApp().getResources();
        if (isEmpty(constellation)) {
            return res.getString(R.string.user_profile_unknow);
        }
        int[] names = {R.string.Constellation_txt_1, R.string.Constellation_txt_2, R.string.Constellation_txt_3,
                R.string.Constellation_txt_4, R.string.Constellation_txt_5, R.string.Constellation_txt_6,
                R.string.Constellation_txt_7, R.string.Constellation_txt_8, R.string.Constellation_txt_9,
                R.string.Constellation_txt_10, R.string.Constellation_txt_11, R.string.Constellation_txt_12};
        for (int i = 0; i < names.length; i++) {
            if (String.valueOf(i + 1).equals(constellation)) {
                return res.getString(names[i]);
            }
        }
        return constellation;
    }

    public String getVerify_Txt(Resources resources) {
        return verifyTxt(resources, person_verify);
    }

    public String getPverify_Txt(Resources resources) {
        return verifyTxt(resources, person_verify2);
    }

    // "2" in progress, "3" verified, "4" failed, anything else not verified
    private static String verifyTxt(Resources resources, String status) {
        if ("2".equals(status)) {
            return resources.getString(R.string.Verify_txt_ing);
        } else if ("3".equals(status)) {
            return resources.getString(R.string.Verify_txt_ok);
        } else if ("4".equals(status)) {
            return resources.getString(R.string.Verify_txt_fail);
        }
        return resources.getString(R.string.Verify_txt_null);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
