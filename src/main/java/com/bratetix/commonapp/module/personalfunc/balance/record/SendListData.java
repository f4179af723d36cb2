package com.bratetix.commonapp.module.personalfunc.balance.record;

import java.io.Serializable;

/**
 * Posted when a load of the sent-gift records ended; the list itself is the screen's.
 */
public class SendListData implements Serializable {
}
