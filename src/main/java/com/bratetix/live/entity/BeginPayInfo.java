package com.bratetix.live.entity;

import java.io.Serializable;

public class BeginPayInfo implements Serializable {
    public String mode;
    private String price;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
