package com.bratetix.commonapp.pojo.dynamic;

import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.adv.AdvResponse;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.YingXiang;

import java.io.Serializable;
import java.util.ArrayList;

import lib.util.ListUtil;
import lib.util.StringUtil;

/**
 * One post: a video (vod_id, imgs holds its cover), pictures (imgs) or, with type "live", the
 * entry of a user who is on air. Paid posts (photo_cost) stay locked until bought. Also
 * the reply of the post detail. Fields as in LiveItem.
 */
public class DynamicItem extends ResponseResult implements Serializable {
    public String id;
    public String type;//live=直播中的
    private String user_id;
    public User user;
    public String content;
    public String created_at;//秒
    public String vod_id;
    public ArrayList<String> imgs;
    private ArrayList<String> imgs_thumb;
    public String view_num;
    public String comment_num;
    public String like_num;
    public String iszan;
    public String is_collect;
    public String is_buy;
    public String photo_cost;
    public boolean lockVip;
    private ArrayList<YingXiang> yinxiang;
    public String viewer_source;
    public String skill_name;
    public String skill_price;
    public String price_unit;
    public String unit_num;
    //上下滑动的相邻视频
    public String post_top;
    public String post_top_img;
    public String haoma_top;
    public String post_bottom;
    public String post_bottom_img;
    public String haoma_bottom;
    public String post_share_name;
    public String post_share_desc;
    public String post_share_url;
    public String post_share_image;

    public boolean is_last_blur;//封面是否已按模糊图加载
    // A list row that shows an ad banner instead of a post.
    public transient AdvResponse adv;
    public transient AdvManager advHelper;

    public boolean isAdv() {
        return adv != null || advHelper != null;
    }

    public boolean isLiving() {
        return "live".equals(type);
    }

    public boolean isVideo() {
        return !StringUtil.isEmptyOrNull(vod_id);
    }

    public boolean isPic() {
        return !isLiving() && StringUtil.isEmptyOrNull(vod_id);
    }

    public boolean isZan() {
        return "1".equals(iszan);
    }

    public boolean isCollected() {
        return "1".equals(is_collect);
    }

    /**
     * Free when it costs nothing or has been bought.
     */
    public boolean isFree() {
        if (StringUtil.isEmptyOrNull(photo_cost) || "1".equals(is_buy)) {
            return true;
        }
        try {
            return Float.parseFloat(photo_cost) <= 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * A post that is not free stays locked until it has been bought.
     */
    public boolean needShowLock() {
        return !isFree() && !"1".equals(is_buy);
    }

    /**
     * created_at is in seconds; 0 when missing or not a number.
     */
    public long getCreateTimeMS() {
        try {
            return Long.parseLong(created_at) * 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    public String getUser_id() {
        if (StringUtil.isEmptyOrNull(user_id) && user != null) {
            return user.id;
        }
        return user_id;
    }

    public ArrayList<YingXiang> getYinxiang() {
        if (yinxiang == null && user != null) {
            return user.yinxiang;
        }
        return yinxiang;
    }

    public ArrayList<String> getImgs_thumb() {
        return imgs_thumb == null ? imgs : imgs_thumb;
    }

    /**
     * The first image: a video's cover or a picture post's first picture, as a path for
     * ApiUrls.imageUrl. Null when there is none.
     */
    public String getVideoCover() {
        if (ListUtil.isEmptyOrNull(imgs)) {
            return null;
        }
        return imgs.get(0);
    }
}
