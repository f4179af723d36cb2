package com.bratetix.commonapp.pojo.rank.list;

import java.io.Serializable;

public class RankItem implements Serializable {
    public RankItem rankItem1;
    public RankItem rankItem2;
    public RankItem rankItem3;
}
