package com.bratetix.commonapp.module.user;

import com.bratetix.commonapp.pojo.user.videovoice.VideoVoiceData;

import java.io.Serializable;

/**
 * A user's video and voice introduction.
 */
public class UserVideoVoiceData implements Serializable {
    public String userid;
    public VideoVoiceData data;
}
