package com.bratetix.commonapp.pojo.game;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class GameListResponse extends ResponseResult implements Serializable {
    public ArrayList<GameItem> data;
}
