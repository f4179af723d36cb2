package com.bratetix.commonapp.pojo.dynamic;

import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;
import java.util.ArrayList;

public class DynamicItem extends ResponseResult implements Serializable {
    public User user;
    public String viewer_source;
    public String id;
    public String vod_id;
    private String videoCover;
    public String post_top;
    public String post_bottom;
    public String post_top_img;
    public String post_bottom_img;
    public String post_share_name;
    public String post_share_desc;
    public String post_share_url;
    public String post_share_image;
    public String content;
    public String comment_num;
    public String like_num;
    public String haoma_top;
    public String haoma_bottom;
    private String user_id;
    private String yinxiang;
    public String iszan;
    public String is_collect;
    public String is_buy;
    public String advHelper;
    public String adv;
    public String view_num;
    public String photo_cost;
    private long createTimeMS;
    public String skill_name;
    public String skill_price;
    public String price_unit;
    public String unit_num;
    public boolean lockVip;
    public boolean is_last_blur;
    public ArrayList<String> imgs;
    private ArrayList<String> imgs_thumb;

    public String getVideoCover() {
        return videoCover;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getYinxiang() {
        return yinxiang;
    }

    public long getCreateTimeMS() {
        return createTimeMS;
    }

    public ArrayList<String> getImgs_thumb() {
        return imgs_thumb;
    }
}
