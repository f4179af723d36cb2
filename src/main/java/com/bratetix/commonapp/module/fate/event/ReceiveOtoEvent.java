/*
 * Event carrying a raw push extra string and the Intent prepared for it.
 */
package com.bratetix.commonapp.module.fate.event;

import android.content.Intent;

import java.io.Serializable;

public class ReceiveOtoEvent implements Serializable {
    public String extraMap;
    public Intent intent;
}
