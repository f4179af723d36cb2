package com.bratetix.commonapp.pojo.oto;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

/**
 * The users shown above and below a 1v1 profile when swiping, with their cover pictures.
 */
public class OtoSlideInfo extends ResponseResult implements Serializable {
    public SlideData data;

    public static class SlideData implements Serializable {
        public String user_top;
        public String user_top_upload_cover;
        public String user_bottom;
        public String user_bottom_upload_cover;
    }
}
