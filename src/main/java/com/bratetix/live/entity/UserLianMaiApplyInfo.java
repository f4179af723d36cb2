package com.bratetix.live.entity;

import java.io.Serializable;

public class UserLianMaiApplyInfo implements Serializable {
    public String userid;
    public String usernumber;
    public String nickname;
    public String update_avatar_time;
}
