/*
 * Video view that fills exactly the space its parent offers, ignoring the video's aspect ratio.
 */
package com.melsaria.rphy.pickme.widget.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/*
自定义VideoView，铺满父控件播放
 */
public class CustomVideoView extends VideoView {
    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //忽略视频宽高比，直接使用父控件给出的尺寸
        super.setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
    }
}
