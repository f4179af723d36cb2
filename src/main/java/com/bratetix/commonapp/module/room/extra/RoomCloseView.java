package com.bratetix.commonapp.module.room.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bratetix.commonapp.R;

/**
 * Cover shown while the anchor has left the room: a background picture, a tip and a close button.
 */
public class RoomCloseView extends FrameLayout {
    private ImageView iv_bg;
    private RoomCloseListener listener;

    public RoomCloseView(Context context) {
        this(context, null);
    }

    public RoomCloseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_room_close, this, true);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    public void setListener(RoomCloseListener listener) {
        this.listener = listener;
    }

    public void setImageBitmap(Bitmap bitmap) {
        iv_bg.setImageBitmap(bitmap);
    }

    public static class RoomCloseListener {
        public void onClose() {
        }
    }
}
