/*
 * Builds every network address the app uses: API, list, image, IM and share hosts, websocket and
 * RTC endpoints, image and avatar URLs, and relative H5 template paths. The hosts are mutable
 * static fields that start from build-flag defaults and are then overwritten by refreshHosts,
 * which runs once when the class loads and is public so it can run again later. Each image helper
 * turns a bare file name into an absolute URL under imgHost, unless the name already contains an
 * http or https scheme. The H5 helpers collect parameters in a RequestParam and join them with
 * joinParams. isAppUrl compares a URL's host with the API and share hosts. The remaining constants
 * are endpoint path fragments.
 */
package com.bratetix.commonapp.config;

import android.content.Context;

import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.host.HostCache;

import java.util.ArrayList;

import lib.okhttp.simple.RequestParam;
import lib.util.DateUtil;
import lib.util.StringUtil;

public class ApiUrls {


    /**
     * Picked by BuildFlags.useDemoHost. The demo branch of refreshHosts rewrites it, but the
     * non-demo branch never assigns it, so outside demo builds it keeps this initializer. It ends
     * with a slash, so optUserUrl appends the query directly after it.
     */
    public static String apiBaseUrl = BuildFlags.useDemoHost ? "http://test-host.example/" : "http://main-host.example/";
    /**
     * Ends with a slash. When refreshHosts takes list_host from the cache, it adds the slash
     * itself, so the field keeps that form either way.
     */
    public static String listHost = BuildFlags.useDemoHost ? "http://test-host.example/" : "http://main-host.example/";//直播等列表的域名
    /**
     * Has no trailing slash, because every helper below appends a path that starts with a slash.
     * For example, giftUrl("a.png") gives imgHost + "/static_data/gift/a.png".
     */
    public static String imgHost = BuildFlags.useDemoHost ? "http://test-host.example" : "http://main-host.example";
    public static String websocket1v1Url = "ws://ws-host.example/chat";
    /**
     * Holds the cached 1v1 address when the cache has one. When it does not, it keeps whatever
     * websocket1v1Url held before refreshHosts reset that field to the default.
     */
    public static String websocket1v1BackupUrl = "ws://ws-host.example/chat";
    /**
     * When the cache has no websocket_secret, refreshHosts copies websocket1v1Url into this field.
     */
    public static String websocketSecretUrl = "ws://ws-host.example/chat";
    public static String websocketVoiceUrl = "ws://ws-host.example/chat";
    /**
     * Like the secret and voice URLs, this falls back to websocket1v1Url when the cache leaves
     * rtc_url empty.
     */
    public static String rtcUrl = "ws://ws-host.example/chat";
    /**
     * A bare host name with no scheme, unlike the other hosts.
     */
    public static String imHost = BuildFlags.useDemoHost ? "msg-host.example" : "main-host.example";
    /**
     * In non-demo builds the default has no trailing slash, while the demo value has one. Code
     * that appends paths to it should not rely on either form.
     */
    public static String roomShareUrl = BuildFlags.useDemoHost ? "http://test-host.example/" : "http://main-host.example";
    /**
     * The declared value is the same in both builds. The static block then runs refreshHosts, and
     * in demo builds that replaces it with the test host before any caller can read it.
     */
    public static String apiHost = "http://main-host.example/";

    /**
     * Zero means no stamp has been taken yet. avatarUrl replaces it with the current time on its
     * next call, and resetAvatarStamp puts it back to zero.
     */
    private static long avatarStamp = 0;// 头像的时间戳标记

    static {
        // Static initializers run in textual order, so this runs after the field initializers
        // above and its assignments win. In non-demo builds it reads HostCache through
        // App.getApp() the first time the class is touched.
        refreshHosts();
    }

    /**
     * 根据当前环境和缓存的域名配置刷新各个地址
     */
    public static void refreshHosts() {
        // Demo builds ignore the cache entirely. This branch leaves websocket1v1BackupUrl,
        // websocketSecretUrl and rtcUrl at their declared values.
        if (BuildFlags.useDemoHost) {
            apiBaseUrl = "http://test-host.example/";
            listHost = "http://test-host.example/";
            imgHost = "http://test-host.example";
            websocket1v1Url = "ws://ws-host.example/chat";
            websocketVoiceUrl = "ws://ws-host.example/chat";
            imHost = "msg-host.example";
            roomShareUrl = "http://test-host.example/";
            apiHost = "http://test-host.example/";
        } else {
            HostCache cache = HostCache.getCache(App.getApp());
            // With no cache, every field keeps its current value, including any value set by an
            // earlier call.
            if (cache != null) {
                if (!StringUtil.isEmptyOrNull(cache.img_host)) {
                    imgHost = cache.img_host;
                } else {
                    imgHost = "http://main-host.example";
                }
                // This must be resolved before the voice, RTC and secret URLs, because each of
                // their fallbacks copies websocket1v1Url as it stands at that point.
                if (!StringUtil.isEmptyOrNull(cache.websocket_1v1)) {
                    websocket1v1Url = websocket1v1BackupUrl = cache.websocket_1v1;
                } else {
                    // The old primary is saved into the backup first, and only then is the primary
                    // reset to the default. Swapping these two lines would make both fields hold
                    // the default.
                    websocket1v1BackupUrl = websocket1v1Url;
                    websocket1v1Url = "ws://ws-host.example/chat";
                }
                if (!StringUtil.isEmptyOrNull(cache.websocket_yuyin)) {
                    websocketVoiceUrl = cache.websocket_yuyin;
                } else {
                    websocketVoiceUrl = websocket1v1Url;
                }
                if (!StringUtil.isEmptyOrNull(cache.rtc_url)) {
                    rtcUrl = cache.rtc_url;
                } else {
                    rtcUrl = websocket1v1Url;
                }
                if (!StringUtil.isEmptyOrNull(cache.websocket_secret)) {
                    websocketSecretUrl = cache.websocket_secret;
                } else {
                    websocketSecretUrl = websocket1v1Url;
                }
                if (!StringUtil.isEmptyOrNull(cache.im_host)) {
                    imHost = cache.im_host;
                } else {
                    imHost = "main-host.example";
                }
                if (!StringUtil.isEmptyOrNull(cache.list_host)) {
                    listHost = cache.list_host + "/";
                } else {
                    listHost = "http://main-host.example/";
                }
                if (!StringUtil.isEmptyOrNull(cache.room_share_address)) {
                    roomShareUrl = cache.room_share_address;
                } else {
                    roomShareUrl = "http://main-host.example";
                }
                if (!StringUtil.isEmptyOrNull(cache.api_host)) {
                    apiHost = cache.api_host;
                } else {
                    apiHost = "http://main-host.example/";
                }
            }
        }
    }

    /**
     * Returns the mylist template path with type 2 and no room number. For example, token "abc"
     * gives "iumobile/h5/templates/mylist.html?token=abc&from=android&type=2".
     */
    public static String smallImageUrl(String token) {
        return thumbUrlByType(token, "2");
    }

    public static String carUrl(String image) {
        if (image == null) {
            image = "";
        }
        // Only names without an http or https scheme get the car directory prefix. For example,
        // "x.png" becomes imgHost + "/static_data/car/mobile_android/x.png".
        if (!image.contains("http://") && !image.contains("https://")) {
            image = imgHost + "/static_data/car/" + "mobile_android/" + image;
        }

        return image;
    }

    /**
     * Follows the same null and scheme rules as carUrl, but resolves under /img/lvv2/sfmbg/.
     */
    public static String sfmbgImageUrl(String image) {
        if (image == null) {
            image = "";
        }
        if (!image.contains("http://") && !image.contains("https://")) {
            image = imgHost + "/img/lvv2/sfmbg/" + image;
        }

        return image;
    }

    /**
     * 指定宽高的缩略图地址
     */
    public static String thumbSizeUrl(String oldUrl, int width, int height) {
        // Null is treated as empty. Empty has no slash, so the method returns imgHost alone.
        if (oldUrl == null) {
            oldUrl = "";
        }
        // The thumbnail prefix is inserted in front of the last path segment, so only the file
        // name is changed.
        int lastslash = oldUrl.lastIndexOf("/");

        // For example, "/a/b.jpg" at 100x80 gives imgHost + "/a/thumb100x80_b.jpg". The input is
        // expected to be a path starting with a slash. Unlike the other image helpers, a full http
        // URL is not detected here and still gets imgHost prepended.
        if (lastslash >= 0) {//包含斜杠
            String thumbs = "thumb" + width + "x" + height + "_";
            return imgHost + oldUrl.substring(0, lastslash + 1) + thumbs + oldUrl.substring(lastslash + 1, oldUrl.length());
        } else {
            // With no slash the size cannot be placed, so the name is appended to imgHost as
            // given. For example, "b.jpg" becomes imgHost + "b.jpg" with nothing between them.
            return imgHost + oldUrl;
        }
    }

    /**
     * 拼接 mylist 页面地址
     */
    private static String thumbUrl(String token, String roomNumber, String type) {
        // Parameters go in this order: token, the optional roomnumber, from=android, then type.
        // joinParams emits them in the order getParams returns them.
        RequestParam param = new RequestParam();
        param.add("token", token);
        // An empty or null room number is left out of the query entirely rather than sent empty.
        if (!StringUtil.isEmptyOrNull(roomNumber)) {
            param.add("roomnumber", roomNumber);
        }
        param.add("from", "android");
        param.add("type", type);
        // The result is a relative path with no host. The caller has to prefix it with a base URL.
        return "iumobile/h5/templates/mylist.html?" + joinParams(param);
    }

    /**
     * Any type string is passed straight through, and no room number is sent. The numbered helpers
     * below fix the type to 1, 3, 4 or 5.
     */
    public static String thumbUrlByType(String token, String type) {
        return thumbUrl(token, null, type);
    }

    public static String thumb1Url(String token, String roomNumber) {
        return thumbUrl(token, roomNumber, "1");
    }

    public static String thumb3Url(String token, String roomNumber) {
        return thumbUrl(token, roomNumber, "3");
    }

    public static String thumb4Url(String token) {
        return thumbUrl(token, null, "4");
    }

    public static String thumb5Url(String token, String roomNumber) {
        return thumbUrl(token, roomNumber, "5");
    }

    /**
     * Uses the same null and scheme handling as carUrl, with the showGift/mobile directory.
     */
    public static String showGiftUrl(String image) {
        if (image == null) {
            image = "";
        }
        if (!image.contains("http://") && !image.contains("https://")) {
            image = imgHost + "/static_data/showGift/" + "mobile/" + image;
        }

        return image;
    }

    /**
     * Uses the same rules, resolved under /img/lvv2/userico/.
     */
    public static String userIcoUrl(String image) {
        if (image == null) {
            image = "";
        }
        if (!image.contains("http://") && !image.contains("https://")) {
            image = imgHost + "/img/lvv2/" + "userico/" + image;
        }

        return image;
    }

    /**
     * Uses the same rules, resolved under /static_data/gift/.
     */
    public static String giftUrl(String image) {
        if (image == null) {
            image = "";
        }
        if (!image.contains("http://") && !image.contains("https://")) {
            image = imgHost + "/static_data/gift/" + image;
        }

        return image;
    }

    /**
     * Uses the same rules, resolved under /static_data/showcover/.
     */
    public static String showCoverUrl(String image) {
        if (image == null) {
            image = "";
        }
        if (!image.contains("http://") && !image.contains("https://")) {
            image = imgHost + "/static_data/showcover/" + image;
        }

        return image;
    }

    /**
     * Generic form of the helpers above with no directory, so a relative image should start with a
     * slash. For example, "/p/1.jpg" gives imgHost + "/p/1.jpg".
     */
    public static String imageUrl(String image) {

        if (image == null) {
            image = "";
        }

        if (!image.contains("http://") && !image.contains("https://")) {
            image = imgHost + image;
        }
        return image;
    }

    /**
     * The next avatarUrl call without a path then takes a fresh timestamp at once, instead of
     * waiting for the ten-minute window to pass.
     */
    public static void resetAvatarStamp() {
        avatarStamp = 0;
    }

    /**
     * 头像地址，imgpath 为空时使用每 10 分钟更新一次的时间戳
     */
    public static String avatarUrl(String imgheader, String imgpath) {
        // The stamp is used as a cache-busting token. It changes at most once every 600000 ms (ten
        // minutes), so repeated requests in that window share one URL. For example, with a stamp
        // of 500000 a call at 1000000 keeps 500000, while a call at 1200000 moves the stamp to
        // 1200000.
        if (StringUtil.isEmptyOrNull(imgpath)) {
            long current = DateUtil.getCurrentMS();
            // avatarStamp starts at zero, so the first call always exceeds the window and takes
            // the current time.
            if (current - avatarStamp > 1000 * 60 * 10) {
                avatarStamp = current;
            }
            imgpath = String.valueOf(avatarStamp);
        }
        // The path or stamp is appended after "&" as a bare token with no key. For example,
        // avatarUrl("42", null) gives imgHost + "/apis/avatar.php?uid=42&" followed by the stamp.
        return imgHost + "/apis/avatar.php?uid=" + imgheader + "&" + imgpath;
    }

    /**
     * Unlike avatarUrl, there is no timestamp fallback. A null imgpath is concatenated as the text
     * "null".
     */
    public static String avatarByNumberUrl(String usernumber, String imgpath){

        return imgHost + "/apis/avatar.php?usernumber=" + usernumber + "&" + imgpath;
    }


    /**
     * apiBaseUrl already ends with a slash, so this produces a URL of the form base +
     * "?optuserid=...&userid=...".
     */
    public static String optUserUrl(String optid, String userid) {

        return apiBaseUrl + "?optuserid=" + optid + "&userid=" + userid;
    }

    /**
     * 地址是否在应用自己的域名下(接口域名或分享页域名),用户的 token 只交给这些地址
     */
    public static boolean isAppUrl(String url) {
        String host = hostOf(url);
        // When the URL has no parsable host, host is null and the result is false. A null from
        // hostOf on the right-hand side simply never equals.
        return host != null && (host.equalsIgnoreCase(hostOf(apiBaseUrl)) || host.equalsIgnoreCase(hostOf(apiHost))
                || host.equalsIgnoreCase(hostOf(roomShareUrl)));
    }

    /**
     * Returns null for a null URL, a malformed one, or one with no authority, such as the relative
     * template paths built above.
     */
    private static String hostOf(String url) {
        try {
            return url == null ? null : new java.net.URI(url).getHost();
        } catch (java.net.URISyntaxException e) {
            return null;
        }
    }

    /**
     * Every non-empty optional value is added in a fixed order: roomnumber, customer, emeccid,
     * showerid, skillid. Empty or null ones are skipped, while token and from are always present.
     */
    public static String orderUrl(String skillId, String token, String roomNumber, String emeccid, String customer, String showerId) {
        RequestParam param = new RequestParam();
        param.add("token", token);
        if (!StringUtil.isEmptyOrNull(roomNumber)) {
            param.add("roomnumber", roomNumber);
        }
        param.add("from", "android");
        if (!StringUtil.isEmptyOrNull(customer)) {
            param.add("customer", customer);
        }
        if (!StringUtil.isEmptyOrNull(emeccid)) {
            param.add("emeccid", emeccid);
        }
        if (!StringUtil.isEmptyOrNull(showerId)) {
            param.add("showerid", showerId);
        }
        if (!StringUtil.isEmptyOrNull(skillId)) {
            param.add("skillid", skillId);
        }
        return "iumobile/h5/templates/order.html?" + joinParams(param);
    }

    /**
     * Builds the dispatch list template path with only token and from=android.
     */
    public static String dispatchListUrl(String token) {
        RequestParam param = new RequestParam();
        param.add("token", token);
        param.add("from", "android");
        return "iumobile/h5/templates/dispatchlist.html?" + joinParams(param);
    }

    /**
     * All seven parameters are added unconditionally, so null or empty values still produce their
     * keys.
     */
    public static String orderEditQuery(String orderId, String token, String roomNumber, String chouseId, String userId, String beginTime) {
        RequestParam param = new RequestParam();
        param.add("token", token);
        param.add("from", "android");
        param.add("orderid", orderId);
        param.add("roomnumber", roomNumber);
        param.add("chouseid", chouseId);
        param.add("userid", userId);
        param.add("begintime", beginTime);
        return "iumobile/h5/templates/order_edit.html?" + joinParams(param);
    }

    /**
     * Builds the order detail template path from token, from=android and the order id.
     */
    public static String orderDetailUrl(String token, String orderId) {
        RequestParam param = new RequestParam();
        param.add("token", token);
        param.add("from", "android");
        param.add("orderid", orderId);
        return "iumobile/h5/templates/order_detail.html?" + joinParams(param);
    }

    // 拼成 key=value&key=value 形式
    private static String joinParams(RequestParam param) {
        // The first pair has no leading ampersand, and every later pair is prefixed with one. An
        // empty list yields an empty string, leaving the URL ending in "?". For example, two pairs
        // give "a=1&b=2".
        ArrayList<RequestParam.ParamKV> list = param.getParams();
        String query = "";
        for (int i = 0; i < list.size(); i++) {
            RequestParam.ParamKV kv = list.get(i);
            if (i == 0) {
                query = query + kv.getKey() + "=" + kv.getValue();
            } else {
                query = query + "&" + kv.getKey() + "=" + kv.getValue();
            }
        }
        return query;
    }

    /**
     * Joins three string resources as scheme + "://" + host + path. The path resource must supply
     * its own leading slash if one is needed.
     */
    public static String jsSchemeUrl(Context context) {
        return context.getResources().getString(com.bratetix.commonapp.R.string.flav_js_scheme) + "://"
                + context.getResources().getString(com.bratetix.commonapp.R.string.flav_js_host)
                + context.getResources().getString(com.bratetix.commonapp.R.string.flav_js_path);
    }

    /**
     * Endpoint path fragments start here. Most end with "?" so a query string can follow directly.
     * Those ending in "/" expect a further path segment, and a few have neither suffix.
     */
    public static final String USERS_OAUTH = "users/oauth?";
    public static final String RANKINGLIST_CHARM = "rankinglist/charm?";
    public static final String SHOW_LIST_CATE = "show_list_cate?";
    public static final String REGION_PROVINCE = "region/province?";
    public static final String HELP_LIST = "help/list?";
    public static final String FAN_LIST = "fan/list?";
    public static final String LIANMAI_FLIP_PAY = "lianmai/flipPay?";
    public static final String USERS_RESET_PWD = "users/reset-pwd?";
    public static final String RANKINGLIST_YINGXIONG = "rankinglist/yingxiong?";
    public static final String POST_MYLIST = "post/mylist?";
    public static final String AUTO_MATCH = "auto-match?";
    public static final String NOTICE_NUM = "notice/num?";
    public static final String PERSON_PK_RANK_INFO = "person/pkrankinfo?";
    public static final String LIANMAI_FREE_TIMES = "lianmai/freeTimes?";
    public static final String USERS_SET_PWD = "users/set-pwd?";
    public static final String RANKINGLIST_ACTIVITY_GIFT_RANK = "rankinglist/activitygiftrank?";
    public static final String POST = "post?";
    public static final String USERS_SAVE = "users/save?";
    public static final String GIFT_LIST = "gift/list?";
    public static final String PERSON_OPEN_TYPE = "person/opentype?";
    public static final String LIANMAI_HISTORY = "lianmai/history?";
    public static final String USERS_CODE = "users/code?";
    public static final String CLAN_TOP_MINXING = "clan_top_minxing?";
    public static final String LIVE_RECORD = "live_record?";
    public static final String PROTECT_VALIDATE = "protect/vaildate?";
    public static final String GIFT_CATE = "gift/cate?";
    public static final String PLACE_LIST = "place/list?";
    public static final String LIANMAI_HISTORY_DEL = "lianmai/historyDel?";
    public static final String TAGS_ANCHOR = "tags/anchor?";
    public static final String CLAN_TOP_FUHAO = "clan_top_fuhao?";
    public static final String LIVE_RECORD_END = "live_record_end?";
    public static final String USER_VERIFY = "userVerify?";
    public static final String NOTICE_LIST = "notice/list?";
    public static final String MALL_HOTINDEX = "mall/hotindex?";
    public static final String USER_UNION_BIND = "user/union/bind?";
    /**
     * Ends with a slash instead of "?", so a tag segment follows before any query.
     */
    public static final String ONETOONE_LIST_ANCHOR_TAG = "onetoone/list/anchor-tag/";
    public static final String YINSHEN_SET = "yinshen_set?";
    public static final String HORSE_LIST = "horse/list?";
    public static final String BEIBEI_VERIFY = "beibeiVerify?";
    /**
     * NOTICE_NUM_2 holds the same text as NOTICE_NUM, so both resolve to the same path.
     */
    public static final String NOTICE_NUM_2 = "notice/num?";
    public static final String MALL_PRODUCT_LIST = "mall/productlist?";
    public static final String TASK_NEW_LIST = "task/newList?";
    public static final String YINXIANG_LIST = "yinxiang/list?";
    public static final String ONETOONE_SET = "onetoone_set?";
    public static final String GOODS_LIST = "goods/list?";
    public static final String CHARGE_ZFB_ANDROID = "charge/zfb/android?";
    public static final String USER_BACKPACK_LIST = "user/backpack/list?";
    public static final String MALL_CATELIST = "mall/catelist?";
    public static final String TASK_GET_AWARD = "task/getAward?";
    public static final String LIVE_LIST_ANCHOR_TAG = "live/list/anchor-tag/";
    public static final String ONETOONE_FAIL = "onetoone_fail?";
    public static final String USER_POINT_LIST = "user_point_list?";
    public static final String ALI_LOGIN_STRING = "ali/loginstring?";
    public static final String POST_CATE = "post/cate?";
    public static final String APPLY_BOAT = "apply/boat?";
    public static final String ONETOONE_SLIDE_INFO = "onetoone/slideinfo?";
    public static final String LIVE_LIST_TOUTIAO = "live/list/toutiao?";
    public static final String LINGJIANGTAI_LIST = "lingjiangtai/list?";
    public static final String CHARGE_WX_ANDROID = "charge/wx/android?";
    public static final String TOTAL_TIME_TODAY = "total_time_today?";
    public static final String APPLY_TRAN = "apply/tran?";
    /**
     * LIVE_LIST_VOICE_TAG ends with a slash and takes a further segment, in the same way as the
     * anchor-tag lists.
     */
    public static final String LIVE_LIST_VOICE_TAG = "live/list/voice-tag/";
    public static final String RANKINGLIST_GIFT_STAR_RANK = "rankinglist/giftstarrank?";
    public static final String GUIZHU_LIST = "guizhulist?";
    public static final String LIVE_CATELIST = "live/catelist?";
    public static final String LIVE_TIME_ALL = "live_time_all?";
    public static final String MALL_ADD_PRODUCT = "mall/addproduct?";
    public static final String LIVE_LIST_HOT = "live/list/hot?";
    public static final String ABOUT_PAGE_LIST = "about_page_list?";
    /**
     * HORSE_BUY and VIP_BUY end with a slash, so an item segment is appended before any query.
     */
    public static final String HORSE_BUY = "horse/buy/";
    public static final String CHARGE_HW_ANDROID = "charge/hw/android?";
    public static final String LIVE_ANYTIME = "live_anytime?";
    public static final String MALL_EDIT_PRODUCT = "mall/editproduct?";
    public static final String GUIZHU_RECOMMEND_LIST = "guizhu/recommendList?";
    public static final String LIVE_LIST_ONETOONE = "live/list/onetoone?";
    public static final String VIP_BUY = "vip/buy/";
    public static final String HW_SIGN_RSA = "hwsignrsa?";
    public static final String FRESH_AVATAR = "fresh_avatar?";
    public static final String APPLY_SHOPER = "apply/shoper?";
    public static final String ONETOONE_LIST_HOT = "onetoone/list/hot?";
    public static final String ONETOONE_LIST = "onetoone_list?";
    public static final String BUY_PHOTO = "buy/photo?";
    public static final String CHARGE_LL_ANDROID = "charge/ll/android?";
    /**
     * This fragment and the other get_room_* ones carry no trailing "?" or "/".
     */
    public static final String GET_ROOMNUMBER = "get_roomnumber";
    public static final String MALL_PRODUCT = "mall/product?";
    public static final String ONETOONE_LIST_FOLLOW = "onetoone/list/follow?";
    public static final String LIVEROOM_SHOUFEI_OPTION = "liveroom/shoufeioption?";
    public static final String SHOW_RECOMMEND = "show/recommend?";
    public static final String USER_CHARGE = "usercharge?";
    public static final String GET_ROOM_WAN = "get_room_wan";
    public static final String GROUP_LIST = "group/list?";
    public static final String ONETOONE_LIST_NEW = "onetoone/list/new?";
    public static final String ONETOONE_SCORE = "onetoone_score?";
    public static final String SEARCH = "search?";
    public static final String EXCHANGE_LIST = "exchange/list?";
    public static final String ROOM_WAN_EDIT = "room_wan_edit";
    public static final String GROUP_DETAIL = "group/detail?";
    public static final String LIVE_LIST_VOICEHOT = "live/list/voicehot?";
    public static final String AJAX_ROOM_PHP = "ajax/room.php?";
    public static final String SEARCH_FRIEND = "search-friend?";
    public static final String WITHDRAW_LIST = "withdraw/list?";
    public static final String ROOM_WAN_DEL = "room_wan_del";
    public static final String GROUP_MEMBERS = "group/members?";
    public static final String LIVE_LIST_VIDEOHOT = "live/list/videohot?";
    public static final String ZHUBO_YINGXIANG = "zhuboyingxiang?";
    public static final String FRIENDS = "friends?";
    public static final String USER_GIFT_SEND_LIST = "user/gift/send/list?";
    public static final String GET_ROOM_WAN_ROOM = "get_room_wan_room";
    public static final String WEATHER_INFO = "weather/info?";
    public static final String LIVE_LIST_GAME = "live/list/game?";
    public static final String HOBBY_LIST = "hobby/list?";
    public static final String ADDRESS_LIST_FRIENDS = "address_list_friends?";
    public static final String USER_GIFT_RECEIVE_LIST = "user/gift/receive/list?";
    public static final String VIDEO_CHAOJIXIU = "video/chaojixiu?";
    public static final String ONETOONE_INVITE = "onetoone/invite?";
    public static final String LIVE_LIST_GAME_RECOMMEND = "live/list/game_recommend?";
    public static final String ZHUBO_YINGXIANG_SET = "zhuboyingxiang_set?";
    public static final String NEXT_FAV = "next/fav?";
    public static final String TUIGUANG_SHOUYI = "tuiguang_shouyi?";
    public static final String PERSON_VIDEO = "person/video?";
    public static final String IMMSG_SAY_HELLO = "immsg/sayHello?";
    public static final String LIVE_LIST_FOLLOW = "live/list/follow?";
    public static final String PERSON_SEND_GIFT = "person/sendgift?";
    public static final String FILTER = "filter?";
    public static final String XINGTAN_YONGJIN = "xingtan/yongjin?";
    public static final String ONETOONE_TIME_LEFT = "onetoone/timeleft?";
    public static final String APPLY_INVITE_INFO = "apply/inviteInfo?";
    public static final String SYSTEM_NOTICE = "system/notice?";
    public static final String HOBBY_SET = "hobby/set?";
    public static final String PERSON_FILTER = "person/filter?";
    public static final String XINGTAN_DETAIL = "xingtan/detail?";
    public static final String ONETOONE_TIME_COST = "onetoone/timecost?";
    public static final String SIGN = "sign";
    public static final String LOCALNEWS_LIST = "localnews/list?";
    public static final String RANKINGLIST_ACTIVITY_GIFT_LIST = "rankinglist/activitygiftlist?";
    /**
     * ADBANNER_2 has the same text as ADBANNER, declared further down.
     */
    public static final String ADBANNER_2 = "adbanner?";
    public static final String GAME_SHOUYI = "game/shouyi?";
    public static final String AVATAR = "avatar";
    public static final String SEARCH_LIST = "search/list?";
    public static final String LIVE_LIST_NEW = "live/list/new?";
    public static final String RANKINGLIST_GIFT_STAR_LIST = "rankinglist/giftstarlist?";
    public static final String PERSONAL_FUNCTION_LIST = "personal_function_list?";
    public static final String GAME_SHOUYI_JILU = "game/shouyi_jilu?";
    public static final String UPLOAD_COVER = "upload_cover";
    public static final String PERSON_BALANCE_COSTS = "person/balancecosts?";
    public static final String LIVE_LIST_XIAOYUAN = "live/list/xiaoyuan?";
    /**
     * The post, comment, follow and blacklist fragments ending in "/" take an id segment next.
     */
    public static final String POST_LIST = "post/list/";
    public static final String HAOMA_LIST = "haoma/list?";
    public static final String XINGTAN_TUIGUANG = "xingtan/tuiguang?";
    public static final String ONETOONE_STATUS = "onetoone/status?";
    public static final String H5_LEAVE_APP = "h5/leaveApp?";
    public static final String ADBANNER = "adbanner?";
    public static final String POST_UPSET = "post/upset/";
    public static final String TIETIAO_LIST = "tietiao/list?";
    public static final String WITHDRAW_TIME = "withdraw-time?";
    public static final String FCM_TOKEN = "fcm/token?";
    public static final String INVITE_PAY = "invite/pay";
    public static final String AD_LIST = "ad/list?";
    public static final String POST_DETAIL = "post/detail/";
    public static final String AVATAR_FRAME_LIST = "avatar/frameList?";
    public static final String WITHDRAW = "withdraw?";
    public static final String DEVICE_TOKEN = "device/token?";
    public static final String USER_STATISTICS = "user/statistics";
    /**
     * CODE_200, CODE_500, CODE_501 and CODE_1001 are numeric codes held as strings, not path
     * fragments.
     */
    public static final String CODE_200 = "200";
    public static final String LIVE_LIST_NEARBY = "live/list/nearby/";
    public static final String POST_ISSTAR = "post/isstar/";
    public static final String TIETIAO_BUY = "tietiao/buy?";
    public static final String WITHDRAW_TIME_2 = "withdraw-time2?";
    /**
     * DEVICE_TOKEN2 holds the same text as DEVICE_TOKEN.
     */
    public static final String DEVICE_TOKEN2 = "device/token?";
    public static final String APPLY_STATUS = "apply/status";
    public static final String CODE_500 = "500";
    public static final String LIVE_TAG_LIST = "live/tag/list?";
    public static final String POST_STAR = "post/star/";
    public static final String AVATAR_BUY_FRAME = "avatar/buyFrame?";
    public static final String WITHDRAW_2 = "withdraw2?";
    public static final String GUIZHU_RECOMMEND = "guizhu/recommend?";
    public static final String APPLY_PASS = "apply/pass";
    public static final String CODE_501 = "501";
    public static final String AJAX_BUY_GUARD_PHP = "ajax/buy_guard.php?";
    public static final String POST_UNSTAR = "post/unstar/";
    public static final String PERSON_YINXIANGCATE = "person/yinxiangcate?";
    public static final String EXCHANGE = "exchange?";
    /**
     * APPLY_STATUS_2 differs from APPLY_STATUS only by the trailing "?".
     */
    public static final String APPLY_STATUS_2 = "apply/status?";
    public static final String SUBSCRIPTION_PACK_LIST = "subscription/pack/list";
    public static final String CODE_1001 = "1001";
    public static final String AJAX_BUY_GUIZHU_PHP = "ajax/buy_guizhu.php?";
    public static final String POST_COLLECT = "post/collect?";
    public static final String PERSON_FOLLOW = "person/follow?";
    public static final String USERS_BIND = "users/bind?";
    public static final String SKILL_TYPE = "skill/type?";
    public static final String FIRST_RECHARGE_CONFIG = "firstRecharge/config";
    public static final String AJAX_GET_ALL_AGENT_PHP = "ajax/get_all_agent.php?";
    public static final String POST_UNCOLLECT = "post/uncollect?";
    public static final String PERSON_ONLINE = "person/online?";
    public static final String IMMSG_SAY_HI = "immsg/sayHi?";
    public static final String SKILL_TYPE_LIST = "skill/typelist?";
    public static final String LIANMAI_HISTORY_PAY = "lianmai/historyPay";
    public static final String CHARGE_LIST = "chargelist?";
    public static final String REPORT_POST = "report/post/";
    public static final String PERSON_NEWPEOPLE = "person/newpeople?";
    public static final String MY_SHOWS = "my/shows?";
    public static final String APPLY_UPLOAD = "apply/upload?";
    public static final String USER_INDEX_LIST = "user/index/list";
    public static final String SKILLORDER_CHARGE_LIST = "skillorder/chargelist?";
    public static final String REPORT_PERSON = "report/person/";
    public static final String PERSON_NEARPERSON = "person/nearperson?";
    public static final String SHARE_SUCCESS = "share/success?";
    public static final String SKILL_DETAIL = "skill/detail?";
    public static final String USER_SHOW_START = "user/show/start";
    public static final String AJAX_GET_ALL_CLAN_PHP = "ajax/get_all_clan.php?";
    public static final String BLACKLIST_ADD = "blacklist/add/";
    public static final String PERSON_BLUEPERSON = "person/blueperson?";
    public static final String USERS_HORSE = "users/horse?";
    public static final String SKILL_APPLY = "skill/apply?";
    public static final String USER_SHOW_END = "user/show/end";
    public static final String USERS_DETAIL = "users/detail/";
    public static final String BLACKLIST_DELETE = "blacklist/delete/";
    public static final String ONETOONE_LIST_RECOMMEND = "onetoone/list/recommend?";
    public static final String USERS_HORSE_ACTIVE = "users/horse/active/";
    public static final String SKILL_SHOW_LIST = "skill/showlist?";
    public static final String USERS_DETAILS = "users/details";
    public static final String CLAN_LIST = "clan_list?";
    public static final String POST_TOP_LIST = "post_top_list?";
    public static final String PERSON_VISITLOG = "person/visitlog?";
    public static final String TIETIAO_ACTIVE = "tietiao/active?";
    public static final String APPLYSIGN_BLUE = "applysign/blue?";
    public static final String USER_ONLINE_STATUS = "user/online/status";
    public static final String CLAN_DETAIL = "clan_detail?";
    public static final String LIVE_UNKICKOUT = "live/unkickout/";
    public static final String HAOMA_BUY = "haoma/buy/";
    public static final String AVATAR_ACTIVE_FRAME = "avatar/activeFrame?";
    public static final String INVITE_INFO = "invite/info?";
    public static final String TOOLS_UPLOAD_RADIO_PHP = "tools/upload_radio.php?";
    public static final String ONETOONE_LOGLIST = "onetoone/loglist?";
    public static final String BLACKLIST_LIST = "blacklist/list?";
    public static final String VIP_LIST = "vip/list?";
    public static final String USERS_HAOMA = "users/haoma?";
    public static final String INVITE_LIST = "invite/list?";
    /**
     * ONETOONE_TIME_COST_2 is ONETOONE_TIME_COST without the trailing "?".
     */
    public static final String ONETOONE_TIME_COST_2 = "onetoone/timecost";
    public static final String AJAX_APPLY_JOIN_CLAN_PHP = "ajax/applyjoinclan.php?";
    public static final String LEAVE_RANKING = "leave/ranking?";
    public static final String VIP_GUARD = "vip/guard?";
    public static final String TIETIAO_MY = "tietiao/myTietiao?";
    public static final String INVITE_JUDGE = "invite/judge?";
    public static final String USER_CONCLUSION_MSG = "user/conclusion/msg";
    public static final String AJAX_APPLY_QUIT_CLAN_PHP = "ajax/applyquitclan.php?";
    /**
     * Both the _2 guard and anchor-tag fragments point to separately named paths, not duplicates
     * of the originals.
     */
    public static final String TAGS_ANCHOR_2 = "tags/anchor2?";
    public static final String VIP_GUARD_2 = "vip/guard2?";
    public static final String AVATAR_MY_FRAME = "avatar/myFrame?";
    public static final String INVITE_SET_CODE = "invite/setcode?";
    public static final String USER_APP_UPDATE = "user/app/update";
    public static final String LIVE_LIST_CLAN = "live/list/clan?";
    public static final String WAIT_LIST = "wait/list?";
    public static final String GAME_LIST = "game/list?";
    public static final String USERS_HAOMA_ACTIVE = "users/haoma/active/";
    public static final String CHATROOM_VAILD = "chatroom/vaild?";
    public static final String USER_LIVING_RANDOM = "user/living/random";
    public static final String EMPTY_P = "";
    public static final String USERS = "users?";
    public static final String WAIT_PK = "wait/pk?";
    public static final String GUARD_LIST = "guard/list?";
    public static final String HAOMA_RENEW = "haoma/renew/";
    public static final String SKILLORDER_STATUS = "skillorder/status?";
    public static final String UPLOAD_AVATAR = "upload_avatar";
    public static final String EMPTY_Q = "";
    public static final String CERTIFICATION = "certification?";
    public static final String REPLY_QUESTIONS = "reply/questions?";
    public static final String MYGIFT_LIST = "mygift/list?";
    public static final String TASK_LIST = "task/list?";
    public static final String SKILLORDER_FINISH = "skillorder/finish?";
    public static final String APP_UPDATE = "app_update";
    public static final String EMPTY_R = "";
    public static final String ALI_GET_ALIRPB = "ali/getalirpb?";
    public static final String REPLY_SETTING = "reply/setting?";
    public static final String GAME = "game?";
    public static final String TASK_DAILY = "task/daily?";
    public static final String SKILLORDER_CONFIRM = "skillorder/confirm?";
    public static final String AJAX_FEEDBACK_PHP = "ajax/feedback.php?";
    public static final String EMPTY_S = "";
    public static final String ALI_GET_ALIRPB_RESULT = "ali/getalirpbresult?";
    public static final String POST_DELETE = "post/delete/";
    public static final String FANS = "fans?";
    public static final String TASK_LING = "task/ling?";
    public static final String SKILLORDER_SHOWER_GET = "skillorder/showerget?";
    public static final String GET_ROOM_INFO = "get_room_info";
    /**
     * V4_PREFIX ends with a slash. INDEXTIP_LIST further down already contains the same v4/ text,
     * so it is complete on its own.
     */
    public static final String V4_PREFIX = "v4/";
    public static final String CERTIFICATION_QUERY = "certification_query?";
    public static final String POST_LIKELIST = "post/likelist/";
    public static final String TUIGUANG_USERS = "tuiguang_users?";
    public static final String TASK_LING_2 = "task_ling?";
    public static final String SKILLORDER_NEWEST_ORDER = "skillorder/newestorder?";
    public static final String STARTSHOW = "startshow";
    /**
     * IUMOBILE_INDEX_PHP and GOOGLEPAY_INDEX_PHP are script paths with "?", so parameters are
     * appended directly after them.
     */
    public static final String IUMOBILE_INDEX_PHP = "iumobile/apis/index.php?";
    public static final String RANKINGLIST_PERSON = "rankinglist/person?";
    public static final String COMMENT_LIST_POST = "comment/list/post/";
    public static final String FOLLOWS = "follows?";
    public static final String SEE_SIGNIN = "see-signin?";
    public static final String PERSON_ONMIC = "person/onmic?";
    public static final String ENDSHOW = "endshow";
    public static final String GOOGLEPAY_INDEX_PHP = "apis/googlepay/index.php?";
    public static final String RANKINGLIST_ROOM_PERSON = "rankinglist/roomperson?";
    public static final String SKILLORDER_COMMENT_LIST = "skillorder/commentlist?";
    public static final String FOLLOW = "follow/";
    public static final String SIGN_IN = "signin?";
    public static final String CHATROOM_ONMIC = "chatroom/onmic?";
    public static final String GET_USER_LIST = "getuserlist";
    public static final String USERS_LOGIN = "users/login?";
    public static final String RANKINGLIST_PLATFORM_RECEIVE = "rankinglist/plateformreceive?";
    public static final String COMMENT_DELETE = "comment/delete/";
    public static final String UNFOLLOW = "unfollow/";
    public static final String USER_SWITCH_PUSH = "user/switch/push?";
    public static final String MUSIC_MYLIST = "music/mylist?";
    public static final String EMPTY_W = "";
    public static final String USERS_LOGOUT = "users/logout?";
    public static final String RANKINGLIST_PLATFORM = "rankinglist/platform?";
    public static final String SHARE_SUCCESS_QIANGHONGBAO = "share_success_qianghongbao?";
    public static final String PERSON_SET_CITY = "person/setCity?";
    public static final String TOTALRANK_SHOW = "totalrank/show?";
    public static final String MUSIC_SEARCH = "music/search?";
    public static final String INDEXTIP_LIST = "v4/indextip/list?";
    public static final String IOS_WELCOME = "ios_welcome?";
    public static final String RANKINGLIST_GIFT = "rankinglist/gift?";
    public static final String COMMENT_ADD_POST = "comment/add/post/";
    public static final String REGION_CITIES = "region/cities?";//城市接口
    public static final String PRIVACY_OPTION = "privacy/option?";
    public static final String WEBRTC_DO = "webrtc/do?";
    public static final String SIGN_INFO = "sign/info?";
    public static final String CONFIG = "config?";
    public static final String RANKINGLIST_ONLINE = "rankinglist/online?";
    public static final String PASS_COMMENT = "pass/comment?";
    /**
     * REGION_CITY ends with a slash and takes a segment, while REGION_CITIES ends with "?".
     */
    public static final String REGION_CITY = "region/city/";
    public static final String PROTECT = "protect?";
    public static final String FAN_FANCARD = "fan/fancard?";
    /**
     * LIANMAI_GET_ROOM is the last path fragment. Like most of the others, it ends with "?".
     */
    public static final String LIANMAI_GET_ROOM = "lianmai/getRoom?";


}
