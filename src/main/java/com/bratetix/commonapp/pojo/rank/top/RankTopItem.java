package com.bratetix.commonapp.pojo.rank.top;

import java.io.Serializable;

public class RankTopItem implements Serializable {
    public String defaulton;
    public String name;
    public String type;
    public boolean selected;
}
