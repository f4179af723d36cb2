package com.bratetix.commonapp.pojo.dynamic;

import java.io.Serializable;

public class VideoTopPayItem implements Serializable {
    public String giftname;
    public boolean isSelected;
}
