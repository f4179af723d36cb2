package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.dialog;

import android.content.Context;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.dialog.RoomActionDialog;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.MusicPlayItem;

/**
 * More actions for one song of the play list: remove it from the list.
 */
public class MusicLocalMoreDialog extends RoomActionDialog {
    private OnMoreActionListener listener;
    private MusicPlayItem item;
    private int index;

    public MusicLocalMoreDialog(Context context) {
        super(context);
    }

    public void setOnMoreActionListener(OnMoreActionListener listener) {
        this.listener = listener;
    }

    public void setData(MusicPlayItem item, int index) {
        this.item = item;
        this.index = index;
    }

    @Override
    protected void buildActions() {
        addAction(R.string.music_local_remove, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onMoreAction(item, index);
                }
            }
        });
    }

    public static class OnMoreActionListener {
        public void onMoreAction(MusicPlayItem item, int index) {
        }
    }
}
