package com.bratetix.commonapp.module.hot.bannerview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.pojo.message.SysNewItem;
import com.bratetix.commonapp.router.PageRegistry;

import java.util.ArrayList;

import lib.util.ListUtil;
import lib.util.StringUtil;

/**
 * The local news card of the hot list: shows the titles of the news one after another, a new one
 * every few seconds while looping. A tap opens the shown news in the web page. It is gone while
 * there is no news.
 */
public class CardNoticeView extends TextView {
    private static final long SWITCH_MILLIS = 3000;

    private final ArrayList<SysNewItem> notices = new ArrayList<>();
    private Activity activity;
    private int index;
    private boolean looping;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (notices.isEmpty()) {
                return;
            }
            index = (index + 1) % notices.size();
            show();
            postDelayed(this, SWITCH_MILLIS);
        }
    };

    public CardNoticeView(Context context) {
        this(context, null);
    }

    public CardNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity == null || notices.isEmpty()) {
                    return;
                }
                SysNewItem item = notices.get(index);
                if (!StringUtil.isEmptyOrNull(item.getUrl())) {
                    Intent intent = new Intent();
                    intent.putExtra("URL", item.getUrl());
                    intent.putExtra("TITLE", item.title);
                    PageRegistry.getActivity("WEBACTIVITY").start(activity, intent);
                }
            }
        });
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Starts showing list from its first news; null or empty hides the card.
     */
    public void setNotice(ArrayList<SysNewItem> list) {
        notices.clear();
        if (!ListUtil.isEmptyOrNull(list)) {
            notices.addAll(list);
        }
        index = 0;
        setVisibility(notices.isEmpty() ? GONE : VISIBLE);
        show();
        resumeLoop();
    }

    public boolean hasNotice() {
        return !notices.isEmpty();
    }

    public boolean isLooping() {
        return looping;
    }

    public void resumeLoop() {
        removeCallbacks(next);
        looping = notices.size() > 1;
        if (looping) {
            postDelayed(next, SWITCH_MILLIS);
        }
    }

    public void pauseLoop() {
        removeCallbacks(next);
        looping = false;
    }

    private void show() {
        setText(notices.isEmpty() ? null : notices.get(index).title);
    }

    @Override
    protected void onDetachedFromWindow() {
        pauseLoop();
        super.onDetachedFromWindow();
    }
}
