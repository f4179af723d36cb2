package com.bratetix.commonapp.widget.view.user.oto;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;

import lib.util.DisplayUtil;

/**
 * The video / voice switch of a one-to-one profile. Video is chosen at first; a tap on the other
 * side switches and reports it.
 */
public class InfoVideoVoiceSwitch extends LinearLayout implements View.OnClickListener {
    private TextView videoView;
    private TextView voiceView;
    private boolean voiceMode;
    private SwitchListener listener;

    public InfoVideoVoiceSwitch(Context context) {
        super(context);
        build();
    }

    public InfoVideoVoiceSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public InfoVideoVoiceSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    /**
     * No-op base class.
     */
    public static class SwitchListener {
        public void onSwitchVideo() {
        }

        public void onSwitchVoice() {
        }
    }

    public void setListener(SwitchListener listener) {
        this.listener = listener;
    }

    private void build() {
        setOrientation(HORIZONTAL);
        videoView = tab(R.string.oto_switch_video);
        voiceView = tab(R.string.oto_switch_voice);
        refresh();
    }

    private TextView tab(int text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int pad = DisplayUtil.dip2px(12, getContext());
        view.setPadding(pad, pad / 2, pad, pad / 2);
        view.setOnClickListener(this);
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    public boolean isVideoMode() {
        return !voiceMode;
    }

    public boolean isVoiceMode() {
        return voiceMode;
    }

    @Override
    public void onClick(View v) {
        boolean toVoice = v == voiceView;
        if (toVoice == voiceMode) {
            return;
        }
        voiceMode = toVoice;
        refresh();
        if (listener != null) {
            if (voiceMode) {
                listener.onSwitchVoice();
            } else {
                listener.onSwitchVideo();
            }
        }
    }

    private void refresh() {
        mark(videoView, !voiceMode);
        mark(voiceView, voiceMode);
    }

    private void mark(TextView view, boolean on) {
        view.setSelected(on);
        view.setTextColor(on ? Color.WHITE : 0xFF757575);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(on ? 0xFFFF4081 : Color.TRANSPARENT);
        bg.setCornerRadius(DisplayUtil.dip2px(14, getContext()));
        view.setBackground(bg);
    }
}
