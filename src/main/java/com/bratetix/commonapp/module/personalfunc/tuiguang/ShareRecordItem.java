package com.bratetix.commonapp.module.personalfunc.tuiguang;

import java.io.Serializable;

/**
 * One reward for a user I invited: who (nickname, number), when (seconds) and how much.
 */
public class ShareRecordItem implements Serializable {
    public String nickname;
    public String usernumber;
    public String when;
    public String money;
}
