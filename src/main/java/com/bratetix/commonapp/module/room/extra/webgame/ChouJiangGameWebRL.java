package com.bratetix.commonapp.module.room.extra.webgame;

public class ChouJiangGameWebRL extends android.widget.FrameLayout {
}
