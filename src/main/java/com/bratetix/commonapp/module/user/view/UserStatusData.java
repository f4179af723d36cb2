package com.bratetix.commonapp.module.user.view;

import com.bratetix.commonapp.pojo.user.UserLiveStatusResponse;

import java.io.Serializable;

/**
 * A user's live status; status is null when it could not be had.
 */
public class UserStatusData implements Serializable {
    public String userid;
    public UserLiveStatusResponse status;
}
