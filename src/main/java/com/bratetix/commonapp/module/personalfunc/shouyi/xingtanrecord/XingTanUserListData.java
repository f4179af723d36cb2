package com.bratetix.commonapp.module.personalfunc.shouyi.xingtanrecord;

import java.io.Serializable;

/**
 * Posted when a load of the invited users ended; the list itself is the screen's.
 */
public class XingTanUserListData implements Serializable {
}
