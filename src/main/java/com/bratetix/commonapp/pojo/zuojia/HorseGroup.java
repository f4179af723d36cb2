package com.bratetix.commonapp.pojo.zuojia;

import java.io.Serializable;
import java.util.ArrayList;

public class HorseGroup implements Serializable {
    public ArrayList<HorseItem> horses;
}
