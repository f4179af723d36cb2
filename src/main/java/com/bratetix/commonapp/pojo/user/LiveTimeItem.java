package com.bratetix.commonapp.pojo.user;

import java.io.Serializable;

public class LiveTimeItem implements Serializable {
    public String total_time;
}
