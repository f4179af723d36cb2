package com.bratetix.commonapp.module.game;

import com.bratetix.commonapp.pojo.game.GameItem;

import java.util.ArrayList;

/**
 * Games of the rank list, posted by GameListHelper; list is null when the load failed.
 */
public class RankGameListData {
    public ArrayList<GameItem> list;
}
