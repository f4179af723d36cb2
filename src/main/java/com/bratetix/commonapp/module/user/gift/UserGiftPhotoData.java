package com.bratetix.commonapp.module.user.gift;

import com.bratetix.commonapp.pojo.gift.Gift;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The gifts a user received; null when they could not be had.
 */
public class UserGiftPhotoData implements Serializable {
    public String userid;
    public ArrayList<Gift> gifts;
}
