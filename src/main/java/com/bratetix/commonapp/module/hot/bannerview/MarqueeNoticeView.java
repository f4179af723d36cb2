package com.bratetix.commonapp.module.hot.bannerview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.router.PageRegistry;

import lib.util.StringUtil;

/**
 * The notice line of the hot list: one text that scrolls sideways. A tap opens its url in the web
 * page. It is gone while there is no text.
 */
public class MarqueeNoticeView extends TextView {
    private Activity activity;
    private String url;

    public MarqueeNoticeView(Context context) {
        this(context, null);
    }

    public MarqueeNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null && !StringUtil.isEmptyOrNull(url)) {
                    Intent intent = new Intent();
                    intent.putExtra("URL", url);
                    intent.putExtra("TITLE", getText().toString());
                    PageRegistry.getActivity("WEBACTIVITY").start(activity, intent);
                }
            }
        });
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setNotice(String notice, String url) {
        this.url = url;
        setText(notice);
        setVisibility(StringUtil.isEmptyOrNull(notice) ? GONE : VISIBLE);
        setSelected(true);
    }

    public void resume() {
        setSelected(true);
    }

    public void pause() {
        setSelected(false);
    }

    /**
     * Stops scrolling and forgets the page; called when the list is destroyed.
     */
    public void release() {
        pause();
        activity = null;
    }
}
