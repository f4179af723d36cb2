package com.bratetix.commonapp.pojo.user.videovoice;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class VideoVoiceResponse extends ResponseResult implements Serializable {
    public VideoVoiceData data;
}
