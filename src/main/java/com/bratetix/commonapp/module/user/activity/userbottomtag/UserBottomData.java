package com.bratetix.commonapp.module.user.activity.userbottomtag;

import com.bratetix.commonapp.pojo.user.bottomtag.UserBottomItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The tabs of the user page.
 */
public class UserBottomData implements Serializable {
    public ArrayList<UserBottomItem> items;
}
