package com.bratetix.commonapp.module.room.extra.audio.type;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import lib.util.StringUtil;

/**
 * Label of a live list item: the room category (with its background colour) or, for audio rooms
 * without a category, the voice type of the room. Hidden when there is neither.
 */
public class VoiceTypeView extends TextView {
    private String voiceType;
    private Drawable layoutBackground;
    private boolean layoutBackgroundSaved;

    public VoiceTypeView(Context context) {
        super(context);
    }

    public VoiceTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVoiceType(String voiceType) {
        this.voiceType = voiceType;
        show(voiceType, null);
    }

    public void setRoomCate(String name, String bgColor) {
        if (StringUtil.isEmptyOrNull(name)) {
            show(voiceType, null);
        } else {
            show(name, bgColor);
        }
    }

    private void show(String text, String bgColor) {
        if (StringUtil.isEmptyOrNull(text)) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        setText(text);
        if (!layoutBackgroundSaved) {
            layoutBackground = getBackground();
            layoutBackgroundSaved = true;
        }
        setBackground(layoutBackground);
        if (!StringUtil.isEmptyOrNull(bgColor)) {
            try {
                GradientDrawable bg = new GradientDrawable();
                bg.setCornerRadius(getResources().getDisplayMetrics().density * 8);
                bg.setColor(Color.parseColor(bgColor.startsWith("#") ? bgColor : "#" + bgColor));
                setBackground(bg);
            } catch (IllegalArgumentException e) {
                // A colour the server sent in another form keeps the layout's background.
            }
        }
    }
}
