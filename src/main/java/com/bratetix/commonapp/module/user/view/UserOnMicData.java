package com.bratetix.commonapp.module.user.view;

import com.bratetix.commonapp.pojo.user.UserOnMicResponse;

import java.io.Serializable;

/**
 * Which room a user sits on a mic in; info is null when none.
 */
public class UserOnMicData implements Serializable {
    public String userid;
    public UserOnMicResponse.UserMicInfo info;
}
