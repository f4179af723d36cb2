package com.bratetix.commonapp.pojo.rank.list;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;

public class RankItem implements Serializable {
    public RankItem rankItem1;
    public RankItem rankItem2;
    public RankItem rankItem3;
    public User user;
    public String money;
}
