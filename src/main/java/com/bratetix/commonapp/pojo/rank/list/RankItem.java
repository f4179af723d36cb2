package com.bratetix.commonapp.pojo.rank.list;

import java.io.Serializable;

public class RankItem implements Serializable {
    public String rankItem1;
    public String rankItem2;
    public String rankItem3;
}
