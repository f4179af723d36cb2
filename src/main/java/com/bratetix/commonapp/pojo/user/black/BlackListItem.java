package com.bratetix.commonapp.pojo.user.black;

import java.io.Serializable;

public class BlackListItem implements Serializable {
    public String target;
}
