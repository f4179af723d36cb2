package com.bratetix.commonapp.module.room.extra.audio.userview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.extra.likeyy.view.AudioAUserView;

/**
 * The seats of an audio room in guard (shou hu) mode: the seats of AudioAUserView in their own
 * layout, with an entry (tv_shouhu_list) to the room's guard list.
 */
public class ShouHuModeView extends AudioAUserView {
    private ShouHuModeListener shouHuListener;

    public ShouHuModeView(Context context) {
        super(context);
    }

    public ShouHuModeView(Context context, boolean nullRoot) {
        super(context, nullRoot);
    }

    public ShouHuModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_shouhu_mode_view;
    }

    @Override
    protected AudioAUserView newDetachedCopy() {
        return new ShouHuModeView(getContext(), false);
    }

    @Override
    public ShouHuModeView copyView() {
        return (ShouHuModeView) super.copyView();
    }

    public void setListener(ShouHuModeListener listener) {
        super.setListener(listener);
        shouHuListener = listener;
        View entry = findViewById(R.id.tv_shouhu_list);
        if (entry != null) {
            entry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shouHuListener != null) {
                        shouHuListener.onShouHuListClick();
                    }
                }
            });
        }
    }

    public static class ShouHuModeListener extends SeatListener {
        public void onShouHuListClick() {
        }
    }
}
