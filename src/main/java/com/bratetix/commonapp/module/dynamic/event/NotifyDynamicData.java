package com.bratetix.commonapp.module.dynamic.event;

import java.io.Serializable;

/**
 * A change to one dynamic: like_num and comment_num are deltas to add, and a flag ("1"/"0") is
 * applied only when not empty.
 */
public class NotifyDynamicData implements Serializable {
    public String dynamicId;
    public int like_num;
    public int comment_num;
    public String islike;
    public String iscollect;
    public String isbuy;
}
