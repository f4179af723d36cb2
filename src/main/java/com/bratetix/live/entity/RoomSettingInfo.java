package com.bratetix.live.entity;

import java.io.Serializable;

public class RoomSettingInfo implements Serializable {
    public String showtitle;
    public String roomprofile;
    public boolean pwdchanged;
    public String pwdnew;
}
