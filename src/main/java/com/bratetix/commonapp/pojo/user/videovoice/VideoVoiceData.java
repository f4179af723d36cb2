package com.bratetix.commonapp.pojo.user.videovoice;

import java.io.Serializable;

public class VideoVoiceData implements Serializable {
    public String user;
}
