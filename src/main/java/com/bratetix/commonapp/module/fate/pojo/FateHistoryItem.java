/*
 * One history row: the user to display, plus that row's selected flag as read by
 * HistoryListAdapter.
 */
package com.bratetix.commonapp.module.fate.pojo;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;

public class FateHistoryItem implements Serializable {
    public User user;
    public boolean selected;//选中或删除时状态
}
