package com.bratetix.commonapp.pojo.user.bottomtag;

import java.io.Serializable;

public class UserBottomItem implements Serializable {
    public boolean selected;
    public String type;
}
