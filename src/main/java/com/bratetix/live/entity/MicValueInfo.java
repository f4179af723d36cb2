package com.bratetix.live.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MicValueInfo implements Serializable {
    public ArrayList<String> values;
}
