package com.bratetix.commonapp.module.livelist.gameshow;

import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

/**
 * The game-show live list, posted by LiveListRepository; livelist is null when the load failed.
 */
public class GameShowListStatus {
    public ArrayList<LiveItem> livelist;
}
