package com.bratetix.commonapp.pojo.user;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

/**
 * Reply of person/opentype: type "1" while the user is living in their own room, "2" while they
 * sit on a mic of the room roomnumber.
 */
public class UserLiveStatusResponse extends ResponseResult implements Serializable {
    public String type;
    public String roomnumber;

    public boolean isLiving() {
        return "1".equals(type);
    }

    public boolean isOnMic() {
        return "2".equals(type);
    }
}
