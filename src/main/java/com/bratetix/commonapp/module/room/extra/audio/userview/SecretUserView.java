package com.bratetix.commonapp.module.room.extra.audio.userview;

public class SecretUserView extends android.widget.FrameLayout {
}
