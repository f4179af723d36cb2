/*
 * Holds a room's mic slot data: seated users, waiting users, queued users grouped by a string key,
 * and status marks. It also defines string codes for mic actions, where each undo code is the
 * negative of its action code. The static helpers compare a status string against these codes, and
 * shouldIgnore decides when a voice or unvoice change on a locked or muted slot is dropped.
 */
package com.bratetix.live.entity;

import com.bratetix.commonapp.config.ApiUrls;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import lib.util.StringUtil;

/*麦位信息*/
public class MicStatusInfo implements Serializable
{
    public static final String DEFAULT = "";
    public static final String LOCK = "1"; //锁麦
    public static final String VOICE = "2"; //抱麦
    public static final String MUTE = "4"; //禁言
    public static final String UNLOCK = "-1"; //解锁
    public static final String UNVOICE = "-2"; //从麦上下来
    public static final String UNMUTE = "-4"; //解禁言
    public ArrayList<User> users;  //用户信息

    public ArrayList<User> waitusers; //等待上麦

    public HashMap<String, ArrayList<User>> waitspos; //排麦

    public ArrayList<String> status; //标记情况

    public static class User implements Serializable
    {
        public String userid;
        public String nickname;
        public String avatar;
        public String gender;
        public int giftweight;
        public String avatar_update_time;
        public String update_avatar_time;
        public String microle;
        public String mute;
        public String voice;
        public String usernumber;
        public boolean isOffline=false;


        public String getAvatar()
        {
            // A non-empty update_avatar_time takes priority; otherwise avatar_update_time is used
            // even when it is empty or null.
            if (!StringUtil.isEmptyOrNull(update_avatar_time))
            {
                return ApiUrls.avatarUrl(userid, update_avatar_time);
            }
            return ApiUrls.avatarUrl(userid, avatar_update_time);
        }

        public boolean isBoy()
        {
            // Only exactly "1" counts, so null or any other value gives false.
            return "1".equals(gender);
        }
    }

    public static boolean isLock(String str)
    {
        return LOCK.equals(str);
    }
    
    public static boolean isVoice(String str){
        return VOICE.equals(str);
    }
    
    public static boolean isMute(String str)
    {
        return MUTE.equals(str);
    }

    public static boolean shouldIgnore(String oldStatus,String newStatus){
        // Example: oldStatus "1" with newStatus "-2" gives true, and oldStatus "4" with "2" gives
        // true. oldStatus "2" gives false whatever the new status is.
        return (isLock(oldStatus)|| isMute(oldStatus))&&(VOICE.equals(newStatus) ||UNVOICE.equals(newStatus));
    }

}
