package com.bratetix.commonapp.module.personalfunc.shouyi.duihuanrecord;

import java.io.Serializable;

/**
 * Posted when a load of the exchange records ended; the list itself is the screen's.
 */
public class DuiHuanListData implements Serializable {
}
