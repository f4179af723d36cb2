package com.bratetix.commonapp.module.room.dialog.game;

import com.bratetix.live.entity.GameWinInfo;

/**
 * A game result that asks the viewer to reward (da shang) the winner.
 */
public class DaShangData {
    public GameWinInfo info;
}
