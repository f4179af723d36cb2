package com.bratetix.commonapp.module.game.gameroom;

import com.bratetix.commonapp.pojo.game.GameItem;

import java.util.ArrayList;

/**
 * Web (H5) games, posted by GameListHelper; list is null when the load failed.
 */
public class GameWebListData {
    public ArrayList<GameItem> list;
}
