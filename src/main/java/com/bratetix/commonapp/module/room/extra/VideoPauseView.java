package com.bratetix.commonapp.module.room.extra;

public class VideoPauseView extends android.widget.FrameLayout {
}
