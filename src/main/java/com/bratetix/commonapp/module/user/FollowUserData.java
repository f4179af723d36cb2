package com.bratetix.commonapp.module.user;

import java.io.Serializable;

/**
 * Posted after a follow or unfollow: isfollow "1" or "0" for the user named by userid or by
 * usernumber (whichever the request used).
 */
public class FollowUserData implements Serializable {
    public String userid;
    public String usernumber;
    public String isfollow;
}
