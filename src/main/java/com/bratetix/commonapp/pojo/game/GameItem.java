package com.bratetix.commonapp.pojo.game;

import java.io.Serializable;

public class GameItem implements Serializable {
    public String name;
    public String gameid;
    public String advHelper;
    public String adv;
    public String icon;
    public String ranklist;
    public String height;
    public String touch_height;
    public String http_address;
    private String gameHW;

    public String getGameHW() {
        return gameHW;
    }
}
