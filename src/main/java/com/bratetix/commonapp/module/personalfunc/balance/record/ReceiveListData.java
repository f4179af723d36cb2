package com.bratetix.commonapp.module.personalfunc.balance.record;

import java.io.Serializable;

/**
 * Posted when a load of the received-gift records ended; the list itself is the screen's.
 */
public class ReceiveListData implements Serializable {
}
