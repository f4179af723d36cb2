package com.bratetix.commonapp.pojo.user.roomuser;

import java.io.Serializable;

public class RoomUser implements Serializable {
    public String userid;
    public String nickname;
    public String update_avatar_time;
}
