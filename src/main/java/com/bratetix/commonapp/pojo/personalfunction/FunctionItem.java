/*
 * Entry of a configurable personal menu: url, icon and name supply its content, and tag holds one
 * of the string codes declared as constants here. getLinespace turns the linespace code into a
 * pixel gap taken from dimension resources. needShowRed compares the update_time stamp with the
 * time PersonalFunCache has stored for this item to decide whether a red dot is shown. Both
 * methods read resources or the cache through the App singleton, so they need the application to
 * be initialised.
 */
package com.bratetix.commonapp.pojo.personalfunction;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.function.PersonalFunCache;

import java.io.Serializable;

import lib.util.StringUtil;

public class FunctionItem implements Serializable {
    /**
     * String values a tag field may hold; the comment on each names its menu entry.
     */
    public static final String TAG_WDTG = "promotion";//我的推广
    public static final String TAG_WDDJ = "level";//我的等级
    public static final String TAG_WDZJ = "car";//我的座驾
    public static final String TAG_TUIJIANREN = "tuijianren";//推荐人
    public static final String TAG_GAMEROOM = "gameroom";//游戏房
    public static final String TAG_ZBSC = "livetime";//直播时长
    public static final String TAG_CLAN = "clan";//家族
    public static final String TAG_KAIBO = "kaibo";//申请主播
    public static final String TAG_WDQD = "signin";//我的签到
    public static final String TAG_ATTENTION = "attention";//我的关注
    public static final String TAG_HELP = "help";//帮助
    public static final String TAG_SETTING = "setting";// 设置
    public static final String TAG_VIDEOTOP = "videotop";//视频置顶
    public static final String TAG_LCWEB = "webview";//立即网页
    public static final String TAG_SYSWEB = "browser";//手机系统网页
    public static final String TAG_RECORD = "myrecord";//我的录播
    public static final String TAG_MGIRL = "mgirl";//我的女神
    public static final String TAG_WDLH = "liang";//我的靓号
    public static final String TAG_DRRZ = "personalcertification";// 达人认证
    public static final String TAG_SFRZ = "authentication";// 实名认证
    public static final String TAG_CONTRIBUTION = "contribution";// 贡献榜
    public static final String TAG_INVITE = "invite";// 邀请
    public static final String TAG_WDJB = "account";// 我的金币
    public static final String TAG_WDRW = "task";// 我的任务
    public static final String TAG_WDSY = "income";// 我的收益
    public static final String TAG_SENDDETAIL = "diamond";// 送礼明细
    public static final String TAG_MYDAOJU = "prop";// 我的道具
    public static final String TAG_WDFB = "release";// 我的发布
    public static final String TAG_BALANCERECORD = "balancerecord";// 余额明细
    public static final String TAG_DJSC = "propmall";// 道具商城
    public static final String TAG_LITTLEVIDEO = "playlet";// 短剧
    public static final String TAG_ONLINE_TIME = "onlineTime";// 在线时长
    public static final String TAG_BINDWX = "bindweixin";// 绑定微信
    public static final String TAG_BINDMOBILE = "bindmobile";// 绑定手机
    public static final String TAG_SETPWD = "setpwd";// 设置密码
    public static final String TAG_MSG = "message";// 消息
    public static final String TAG_MY_QRCODE = "qrcode";// 二维码
    public static final String TAG_ADLIST = "adlist";//广告列表
    public static final String TAG_MYFAV = "myfav";//我的收藏
    public static final String TAG_FEEDBACK = "feedback";// 意见反馈
    public static final String TAG_ABOUT = "about";// 关于
    public static final String TAG_LAN_V_AUTH = "lan_v";//蓝V认证
    public static final String TAG_ZW_AUDIT = "audit_zw";//真人认证 国外
    public static final String TAG_MERGE_AUTH = "merge_auth";//认证汇总
    public static final String TAG_SHOUFEI_EDIT = "roompaymode";//收费模式设置
    public static final String TAG_PRICE_SET = "price_set";// 语音接单设置
    public static final String TAG_SKILL_EDIT = "skilledit";//接单技能编辑
    public static final String TAG_ORDER_VOICE = "voice_order";//语音接单
    public static final String TAG_OTO_STATUS = "model";//一对一状态设置
    public static final String TAG_OTO_RECORD = "callRecords";//一对一通话记录
    public static final String TAG_DY_COLLECT = "dynamic_collect";//动态收藏
    public static final String TAG_VIDEO_LIKE = "video_fav";//视频点赞
    public String url;
    public String icon;
    public String name;
    public String tag;
    public String update_time;//更新时间，戳
    public String linespace;//间距 1紧凑 2分散

    /**
     * Parses linespace and defaults to 1 when it is null or non-numeric; 1 maps to
     * dimen_personal_line_space_1 and 2 or more to dimen_personal_line_space_2, so "3" also gets
     * the wide gap.
     */
    public int getLinespace() {
        int flag = 1;
        try {
            flag = Integer.valueOf(linespace);
        } catch (Exception e) {

        }
        if (flag == 1) {
            flag = App.getInstance().getResources().getDimensionPixelOffset(R.dimen.dimen_personal_line_space_1);
        } else if (flag >= 2) {
            flag = App.getInstance().getResources().getDimensionPixelOffset(R.dimen.dimen_personal_line_space_2);
        }
        return flag;
    }

    /**
     * Plain getters return the fields unchanged, including null.
     */
    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    /**
     * True only when update_time parses as a number strictly later than the stored time; equal
     * times, empty input or non-numeric text all give false.
     */
    public boolean needShowRed() {
        if (StringUtil.isEmptyOrNull(update_time)) {
            return false;
        }
        try {
            long time = Long.valueOf(update_time);
            // Read per item from the cache; once the cache holds a value at least as large as
            // update_time, the dot stops showing.
            long last = PersonalFunCache.getUpTime(App.getInstance(), this);
            if (time > last) {
                return true;
            }

        } catch (Exception e) {
        }

        return false;
    }
}
