package com.bratetix.commonapp.module.dynamic.activity.publish;

import java.io.Serializable;

/**
 * Who may comment on a new dynamic: type 0 everyone, 1 only users I follow, 2 nobody; typename is
 * the text shown for it.
 */
public class CommentSettingData implements Serializable {
    public int type;
    public String typename;
}
