package com.bratetix.commonapp.module.user;

import java.io.Serializable;

/**
 * Profile values to save (v4/users/save?, or v4/apply/upload? for verification items); fields left
 * empty are not sent. livecover is a local picture file.
 */
public class UserSaveParams implements Serializable {
    public String nickname;
    public String gender;
    public String birthday;
    public String province;
    public String city;
    public String place;
    public String height;
    public String tizhong;
    public String job;
    public String income;
    public String emotion;
    public String xingge;
    public String role;
    public String player;
    public String summary;
    public String recommend;
    public String hello_text;
    public String radio_intro;
    public String radio_time;
    public String video_name;
    public String video_cover;
    public String livecover;
    public String email;
    public String mobile;
}
