package com.bratetix.commonapp.pojo.user.roomuser;

import java.io.Serializable;

public class RoomUser implements Serializable {
    public String userid;
}
