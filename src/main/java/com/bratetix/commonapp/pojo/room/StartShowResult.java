package com.bratetix.commonapp.pojo.room;

import java.io.Serializable;

public class StartShowResult implements Serializable {
    public String showid;
    public String roompwd;
    public String msg;
}
