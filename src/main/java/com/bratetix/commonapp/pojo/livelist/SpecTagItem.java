package com.bratetix.commonapp.pojo.livelist;

import java.io.Serializable;
import java.util.ArrayList;

public class SpecTagItem implements Serializable {
    public ArrayList<LiveItem> data;
}
