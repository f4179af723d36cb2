package com.bratetix.commonapp.module.room.viewer.video;

public class VideoAnchorAvatar extends android.widget.FrameLayout {
}
