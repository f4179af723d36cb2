package com.bratetix.commonapp.pojo.home;

import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.room.RoomAdv;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The promotion pictures floating over a room.
 */
public class TuiguangResponse extends ResponseResult implements Serializable {
    public ArrayList<RoomAdv> data;

    public String getCode() {
        return api_code;
    }
}
