package com.bratetix.commonapp.module.message.activity.group.entity;

import java.io.Serializable;

/**
 * One row of the group user picker. A row with canchange false can't be toggled.
 */
public class SelectUser implements Serializable {
    public String userid;
    public String nickname;
    public String usernumber;
    public String avatar;
    public boolean selected;
    public boolean canchange = true;
}
