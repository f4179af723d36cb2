package com.bratetix.commonapp.pojo.iden;

import java.io.Serializable;

public class Agent implements Serializable {
    public String nickname;
    public String usernumber;
    public String userid;
}
