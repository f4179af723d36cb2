package com.bratetix.commonapp.pojo.user.videovoice;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;

public class VideoVoiceData implements Serializable {
    public User user;
}
