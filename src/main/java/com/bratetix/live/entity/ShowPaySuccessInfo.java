package com.bratetix.live.entity;

import java.io.Serializable;

public class ShowPaySuccessInfo implements Serializable {
    public String balance;
}
