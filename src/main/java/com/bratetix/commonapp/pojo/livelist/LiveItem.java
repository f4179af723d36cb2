/*
 * Serializable list entry that one class uses for live rooms, platform videos and posts. Most
 * fields arrive as strings, and small predicate methods turn those codes into booleans by exact
 * string comparison, so null or any value outside the listed codes makes them return false.
 * getAnchor and getImgs_thumb fall back to user and imgs when the preferred field is null. Media
 * kind is read from type, photo_type, vod_id and id, pay state from isPayMode, live state from
 * endtime, and audio rooms from room_type.
 */
package com.bratetix.commonapp.pojo.livelist;

import android.text.TextUtils;

import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.YingXiang;

import java.io.Serializable;
import java.util.ArrayList;

import lib.util.StringUtil;

public class LiveItem implements Serializable {
    public GameShowListCate native_cate;
    public boolean native_isHead; // 关注下的  是否主动显示推荐头
    public String id;
    public String user_id;
    public User user;
    public User anchor;
    public String distance;
    public String type;//live=直播中的，video：平台视频
    public ArrayList<String> imgs;//视频为截图，直播中为预览图
    public ArrayList<String> imgs_thumb;//视频为截图，直播中为预览图
    public String img1;
    public String img2;
    public String img3;
    public String img4;
    public String vod_id;//视频ID
    public RoomInfo room_info;//直播中才有
    public String photo_type;
    public String created_at;
    public String location;//视频所在地
    public String viewer_source;//撩他的位置   feed/feed_rec/live/video/search
    public String is_playlet;//是否短剧,1=是，0=否

    public String endtime;//结束时间
    public String shoufei_type;//收费模式 免费1，次计时2，次计时要多久3
    /**
     * Read by isJiShiMode ("1" or "2"), isShowMode ("3") and isPayMode ("1" to "3").
     */
    public String isPayMode;//是否收费模式，0，否，1.计时，2，按次
    public String shoufei_price;//单价
    public String shoufei_time_price;//按MAX_PRICE 多久多少钱 1=时 2=天 3=包月 例如：1_10
    public String voice_type;//语音
    public String room_type;//直播间的语音还是视频标记
    public String people_num;//观众
    public String comment_num;//评论
    public String like_num;//点赞
    public String iszan;//是否点过赞
    public String view_num;//浏览人数

    public String haoma_top;//口令动态广告头
    public String haoma_bottom;//口令动态广告尾巴
    public String post_top;//文字
    public String post_bottom;//文字
    public String post_top_img;//图片
    public String post_bottom_img;
    public String lat;
    public String lng;
    public String oto_status;//一对一状态：0为空闲

    /**
     * True whenever vod_id is null or empty, so it is not the exact opposite of isVideo, which
     * also needs id.
     */
    public boolean isPic() {
        return TextUtils.isEmpty(vod_id);
    }

    /**
     * Needs both vod_id and id to be non-empty; an item with vod_id but no id is counted by
     * isVideoLiving instead.
     */
    public boolean isVideo() {
        if (TextUtils.isEmpty(vod_id)) {
            return false;
        }
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        return true;
    }

    public boolean isRecord() {
        return "video_record".equals(photo_type);
    }

    public boolean isText() {
        return "text".equals(photo_type);
    }

    public boolean isUpLoad() {
        return "video_upload".equals(photo_type);
    }

    /**
     * True only when vod_id is set and id is empty, the other half of the items that have a
     * vod_id.
     */
    public boolean isVideoLiving() {
        if (TextUtils.isEmpty(id)) {
            if (!TextUtils.isEmpty(vod_id)) {
                return true;
            }

        }
        return false;
    }

    //流行口令 文字
    public String post_share_desc;
    //流行口令标题
    public String post_share_name;
    public String post_share_image;

    /**
     * Parses created_at as seconds and scales to milliseconds, e.g. "1500" gives 1500000; null or
     * non-numeric text is caught and yields 0.
     */
    public long getCreateTimeMS() {
        long time = 0;
        try {
            time = Long.valueOf(created_at);
        } catch (Exception e) {

        }
        return time * 1000;
    }

    public String showtitle; // 直播间中 显示标题
    public String showcatename; // 直播间中 显示标签


    // 以下关注有，需要用到
    public ArrayList<YingXiang> yinxiang;
    public String cate_bg_color; // 分类 名称背景色

    /**
     * Prefers anchor; when only user was filled in, that object stands in as the anchor.
     */
    public User getAnchor() {
        return anchor == null ? user : anchor;
    }

    //####作品相关
    public String content;

    /**
     * Null or empty people_num comes back as "0" so callers always get a number string to display.
     */
    public String getPeople_num() {
        if (StringUtil.isEmptyOrNull(people_num)) {
            return "0";
        }
        return people_num;
    }

    public boolean isZan() {
        if ("1".equals(iszan)) {
            return true;
        }
        return false;
    }

    public boolean isLiveItem() {
        return "live".equals(type);
    }

    public boolean isVideoItem() {
        return "video".equals(type);
    }

    /**
     * Uses the first entry of imgs when the list has one, else user.live_banner, each passed
     * through ApiUrls.imageUrl; the fallback reads user, so user must be non-null when imgs is
     * empty.
     */
    public String getVideoCover() {
        if (imgs != null && imgs.size() != 0) {
            return ApiUrls.imageUrl(imgs.get(0));
        }
        return ApiUrls.imageUrl(user.live_banner);
    }

    public boolean isJiShiMode() {
        if ("1".equals(isPayMode)) {
            return true;
        }
        if ("2".equals(isPayMode)) {
            return true;
        }

        return false;
    }

    /**
     * Reads anchor directly rather than through getAnchor, so anchor must be non-null here; only
     * onetoone_open "0" counts as offline.
     */
    public boolean isOtoOffLine() {
        return "0".equals(anchor.onetoone_open);
    }

    /**
     * Only oto_status "0" returns true; null or any other code returns false.
     */
    public boolean isOtoFree() {
        String status = oto_status;
        if ("0".equals(status))//免费状态
        {
            return true;
        }

        return false;
    }

    public boolean isLiving() {// 直播为空时说明是直播中
        if (StringUtil.isEmptyOrNull(endtime)) {
            return true;
        }
        return false;
    }

    public boolean isShowMode() {
        if ("3".equals(isPayMode)) {
            return true;
        }
        return false;
    }

    public boolean isPayMode() {
        if ("1".equals(isPayMode)) {
            return true;
        }
        if ("2".equals(isPayMode)) {
            return true;
        }
        if ("3".equals(isPayMode)) {
            return true;
        }
        return false;
    }

    /**
     * True only for room_type exactly "voice"; the empty check runs first so equals is never
     * called on null.
     */
    public boolean isAudioItem() {
        if (StringUtil.isEmptyOrNull(room_type)) {
            return false;
        }
        if (room_type.equals("voice")) {
            return true;
        }

        return false;
    }

    /**
     * 用于流行口令
     */
    public ArrayList<String> getImgs_thumb() {
        // Falls back to imgs when no thumbnail list was sent; the result is still null if both
        // lists are absent.
        return imgs_thumb == null ? imgs : imgs_thumb;
    }

    /**
     * is_playlet "1" marks a short drama; anything else, including null, is false.
     */
    public boolean isDuanJu() {
        return "1".equals(is_playlet);
    }

}
