package com.bratetix.commonapp.module.room.extra.audio.userview;

public class ShouHuModeView extends android.widget.FrameLayout {
}
