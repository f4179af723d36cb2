/*
 * Serializable room profile that keeps the user account, display and room settings as strings,
 * plus guard and advert lists. The helper methods derive display values from those fields.
 * allGuardNum, getRoomTitle and getRoom_totalpoint fall back to a second source when their first
 * field is empty. Several boolean checks compare a flag string to fixed codes, so a null or
 * unlisted value reads as false. The room background is resolved two ways: as a remote URL through
 * ApiUrls, and as a local temp-dir path named from the encoded room_bg value.
 */
package com.bratetix.commonapp.pojo.room;

import android.text.TextUtils;

import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonbase.config.StoragePaths;

import java.io.Serializable;
import java.util.ArrayList;

import lib.util.Base64;
import lib.util.ListUtil;
import lib.util.StringUtil;

public class RoomInfo implements Serializable {

    public String userid;
    public String usernumber;
    public String roomnumber;
    public String usertype;
    public String username;
    public String pwd;
    public String mobile;
    public String email;
    public String qq;
    public String lastlogin;
    public String lastloginip;
    public String balance;
    public String gamemoney;
    public String avatar;
    public String avatar_frame;
    public String avatar_rb;
    public String background;
    public String room_bg;
    public String room_bottom;
    public String room_bottom_upload_cover;
    public String room_top;
    public String room_top_upload_cover;
    public String feiniao;
    public String vip_vailddate;
    public String viplevel;
    public String fangti;
    public String nickname;
    public String starlevel;
    public String m1;
    public String xinren_vailddate;
    public String agentid;
    public String xinren;
    public String gender;
    public String regtime;
    public String fontsize;
    public String fontstyle;
    public String fontweight;
    public String fontfamily;
    public String fontcolor;
    public String starshenjiB;
    public String starshenji;
    public String nextstar;
    public String nextstarJ;
    public String nextrich;
    public String nextrichJ;
    public String shengao;
    public String tizhong;
    public String snsid;
    public String unionid;
    public String showtitle;
    public String showid;
    public String m2;
    public String m3;
    public String birthday;
    public String city;
    public String province;
    public String colorid;
    public String bgtype;
    public String isshowing;
    public String isshow;
    public String xinshoulibao;
    public String voice_type;
    public String leaderid;
    public String secondleaders;
    public String clanactor;
    public String islianghao;
    public String fangti_vailddate;
    public String feiniao_vailddate;
    public String usercate;
    public String showercateid;
    public String totalpoint;
    public String totalcost;
    public String totalshowtime;
    public String skin;
    public String push_video_add;
    public String download_video_add;
    public String yinshen;
    public String yinshen_vailddate;
    public String gxqm;
    public String richlevel;
    public String richshenji;
    public String richshenjiB;
    public String ordernum;
    public String point;
    public String main_mic;
    public String canfindpassword;
    public String first_order;
    public String userecord;
    public String accountfrom;
    public String guizhu;
    public String dbzp;
    public String rank_show;
    public String yinshen_use;
    public String room_intro;
    public String lahei;
    public String clanid;
    public String medalname;
    public String medalvalid;
    public String ishongren;
    public String isPayMode;
    public String shoufei;
    public String shoufei_type;
    public String shoufei_price;
    public String shoufei_time_price;
    public String room_price;
    public String room_picture;
    public String room_admin;
    public String room_direct;
    public String room_type;
    public String toupiaonum;
    public String game_url;
    public String config_roomnumber;
    public String private_link;
    public String public_link;
    public String private_announce;
    public String public_announce;
    public String is_big_room;
    public String room_title;
    public String room_announce;
    public String room_totalpoint;
    public String bottom_url;
    public String bottom_url_height;
    public String touch_height;
    public String isblock;
    public String max_online_people;
    public String upload_cover;
    public String rtcroom;
    public String isfav;
    public String video_address_suffix;
    public String endtime;
    public String starttime;
    public String max_giftstore1;
    public String clantype;
    public String clanname;
    public String guard_num;
    /**
     * Read by allGuardNum only when guard_num is empty; its size then stands in for the guard
     * count.
     */
    public ArrayList<RoomUser> guard_list;
    public String blocklevel;
    public String isphone;
    public String update_avatar_time;

    /**
     * Prefers guard_num, then the size of guard_list, then "0". For example, an empty guard_num
     * and three listed guards give "3". A non-empty guard_num wins even when the list holds a
     * different number of entries.
     */
    public String allGuardNum() {
        if (!StringUtil.isEmptyOrNull(guard_num)) {
            return guard_num;
        }
        if (ListUtil.isEmptyOrNull(guard_list)) {
            return "0";
        }
        return String.valueOf(guard_list.size());
    }

    /**
     * Builds a temp-dir path whose file name is the Base64 of room_bg's bytes, so the same
     * background value always maps to the same name. Returns null when room_bg is null or empty,
     * so callers must check before using the path.
     */
    public String getRoomBGPath() {
        if (StringUtil.isEmptyOrNull(room_bg)) {
            return null;
        }
        return StoragePaths.tempDir + Base64.encode(room_bg.getBytes());
    }

    /**
     * Unlike getRoomBGPath, no empty check happens here; room_bg goes to ApiUrls.imageUrl as it
     * is, null included.
     */
    public String getRoomBGURL() {
        return ApiUrls.imageUrl(room_bg);
    }

    /**
     * Falls back to showtitle when room_title is null or empty; showtitle is not checked and may
     * itself be empty.
     */
    public String getRoomTitle() {
        if (StringUtil.isEmptyOrNull(room_title)) {
            return showtitle;
        }
        return room_title;
    }

    /**
     * Uses totalpoint when room_totalpoint is null or empty, otherwise the room value.
     */
    public String getRoom_totalpoint() {
        if (StringUtil.isEmptyOrNull(room_totalpoint)) {
            return totalpoint;
        }
        return room_totalpoint;
    }

    /**
     * Only the exact string "1" counts; null, "0" or any other value reads as not favourited.
     */
    public boolean isFav() {
        return "1".equals(isfav);
    }

    /**
     * Hidden only when rank_show is exactly "0", so a missing rank_show keeps the total rank
     * visible.
     */
    public boolean isHideTotalRank() {
        return "0".equals(rank_show);
    }

    /**
     * A room counts as live while endtime is null or empty; any end time text, even "0", marks it
     * as not live.
     */
    public boolean isLiving() {
        return TextUtils.isEmpty(endtime);
    }

    /**
     * Writes room_title directly, so setting an empty title makes getRoomTitle fall back to
     * showtitle again.
     */
    public void setRoomTitle(String room_title) {
        this.room_title = room_title;
    }

    /**
     * Codes "1", "2" and "3" all count as pay mode. The method shares its name with the String
     * field, which Java allows because fields and methods have separate namespaces.
     */
    public boolean isPayMode() {
        return "1".equals(isPayMode) || "2".equals(isPayMode) || "3".equals(isPayMode);
    }

    /**
     * True whenever rtcroom holds any non-empty text; the value itself is not inspected further.
     */
    public boolean useOwt() {
        return !StringUtil.isEmptyOrNull(rtcroom);
    }

    public boolean isAudioRoom() {
        return false;
    }

    public String continuou_login;
    /**
     * Five numbered sofa slots, each stored as a flat num, userid and nickname triple rather than
     * a list.
     */
    public String sofa1num;
    public String sofa1userid;
    public String sofa1nickname;
    public String sofa2num;
    public String sofa2userid;
    public String sofa2nickname;
    public String sofa3num;
    public String sofa3userid;
    public String sofa3nickname;
    public String sofa4num;
    public String sofa4userid;
    public String sofa4nickname;
    public String sofa5num;
    public String sofa5userid;
    public String sofa5nickname;
    public ArrayList<RoomAdv> img_list;
    /**
     * Unlike the string flags above, this is a real boolean and starts true on each new instance.
     */
    public boolean isGuard = true;

}
