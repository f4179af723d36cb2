package com.bratetix.commonapp.module.userlist.black;

import java.io.Serializable;

/**
 * Posted when a user left a list: type 3 blacklist, 1 kick list, 0 removed locally only.
 */
public class BlackUserRemoveData implements Serializable {
    public int type;
    public String userid;
}
