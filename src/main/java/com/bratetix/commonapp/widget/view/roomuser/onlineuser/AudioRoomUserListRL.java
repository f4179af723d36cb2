package com.bratetix.commonapp.widget.view.roomuser.onlineuser;

// SKELETON
public class AudioRoomUserListRL extends android.widget.FrameLayout {
    public AudioRoomUserListRL(android.content.Context c) { super(c); }
    public AudioRoomUserListRL(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
