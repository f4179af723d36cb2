package com.bratetix.commonapp.module.room.anchor.start.share;

public class KaiBoShareView extends android.widget.FrameLayout {
}
