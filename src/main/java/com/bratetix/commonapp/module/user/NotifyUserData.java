package com.bratetix.commonapp.module.user;

import com.bratetix.commonapp.cache.user.UserCache;

import java.io.Serializable;

/**
 * Posted when the logged-in user's data changed; userCache is the current cache.
 */
public class NotifyUserData implements Serializable {
    public UserCache userCache;
}
