package com.bratetix.commonapp.module.user.activity.userbottomtag;

import com.bratetix.commonapp.pojo.user.bottomtag.UserBottomItem;

import java.io.Serializable;

/**
 * Posted when a tab of the user page's tag bar is tapped; position indexes the tab list.
 */
public class ItemSelectData implements Serializable {
    public int position;
    public UserBottomItem item;
}
