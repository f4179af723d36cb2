package com.bratetix.commonapp.module.room.viewer;

import android.content.Intent;
import android.widget.FrameLayout;

import com.bratetix.commonapp.module.room.WatchliveClearData;
import com.bratetix.commonapp.module.room.common.RoomActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the viewer room screens. It reads the viewer extras (fate free time, camera side, voice
 * only) and tells the WatchLiveActivity that opened the room, through WatchliveClearData, once the
 * room is up.
 */
public abstract class ViewerActivity extends RoomActivity {

    protected int freeTime;// 免费时长，秒
    protected boolean isCameraFront = true;
    protected boolean mOnlyVoice = false;
    private boolean roomInited = false;

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        freeTime = intent.getIntExtra("fate_free_tip_time", 0);
        isCameraFront = intent.getBooleanExtra("is_camera_front", true);
        mOnlyVoice = intent.getBooleanExtra("ONLYVOICE", false);
    }

    /**
     * The room is shown (or is being left for another one): the entry screen under it may close.
     * Only the first call posts.
     */
    protected final void roomInitOK() {
        if (roomInited) {
            return;
        }
        roomInited = true;
        EventBus.getDefault().post(new WatchliveClearData());
    }

    /**
     * The room screens draw under a transparent status bar; their root is moved below it.
     */
    protected final void setStatusBar(FrameLayout root) {
        if (root == null) {
            return;
        }
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        root.setPadding(root.getPaddingLeft(), height, root.getPaddingRight(), root.getPaddingBottom());
    }
}
