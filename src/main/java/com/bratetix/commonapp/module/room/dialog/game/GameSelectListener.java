package com.bratetix.commonapp.module.room.dialog.game;

public interface GameSelectListener {
}
