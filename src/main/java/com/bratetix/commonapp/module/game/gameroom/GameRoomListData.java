package com.bratetix.commonapp.module.game.gameroom;

import com.bratetix.commonapp.pojo.game.GameItem;

import java.util.ArrayList;

/**
 * Games that can be played in a room, posted by GameListHelper; list is null when the load failed.
 */
public class GameRoomListData {
    public ArrayList<GameItem> list;
}
