package com.bratetix.commonapp.pojo.home;

import com.bratetix.commonapp.pojo.room.RoomAdv;

import java.io.Serializable;
import java.util.ArrayList;

public class TuiguangResponse implements Serializable {
    private String code;
    public ArrayList<RoomAdv> data;

    public String getCode() {
        return code;
    }
}
