package com.bratetix.commonapp.module.room.dialog.game;

import com.bratetix.commonapp.pojo.game.GameItem;

public interface GameSelectListener {
    void onGameSelected(GameItem gameItem);
}
