package com.bratetix.commonapp.pojo.user.black;

import java.io.Serializable;

public class BlackUserItem implements Serializable {
    public String user;
    public int type;
}
