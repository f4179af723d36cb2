package com.bratetix.commonapp.widget.view.roomflymsg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bratetix.live.entity.CostumFlyMsgExtra;

import lib.util.DisplayUtil;

import java.util.ArrayList;

/**
 * The pinned fly message at the top of the audio room: the newest message scrolls as a marquee
 * for a while, then the next one waiting takes its place, and with none left the bar hides.
 */
public class FirstMarqueeFlyView extends FrameLayout {
    private static final long SHOW_MS = 8000;
    private static final int MAX_WAITING = 10;

    private TextView textView;
    private final ArrayList<FlyMsgItem> waiting = new ArrayList<>();
    private boolean running;
    private boolean showing;

    private final Runnable nextTask = new Runnable() {
        @Override
        public void run() {
            showNext();
        }
    };

    public FirstMarqueeFlyView(Context context) {
        super(context);
        build();
    }

    public FirstMarqueeFlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public FirstMarqueeFlyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    private void build() {
        textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setMarqueeRepeatLimit(-1);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        int pad = DisplayUtil.dip2px(10, getContext());
        textView.setPadding(pad, 0, pad, 0);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCCFF6F00);
        bg.setCornerRadius(DisplayUtil.dip2px(14, getContext()));
        textView.setBackground(bg);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVisibility(GONE);
    }

    public void init() {
        running = true;
    }

    public void release() {
        running = false;
        waiting.clear();
        removeCallbacks(nextTask);
        showing = false;
        setVisibility(GONE);
    }

    /**
     * May be called from any thread.
     */
    public void addFlyMsg(CostumFlyMsgExtra extra, final FlyMsgItem item) {
        if (item == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (!running) {
                    return;
                }
                if (waiting.size() < MAX_WAITING) {
                    waiting.add(item);
                }
                if (!showing) {
                    showNext();
                }
            }
        });
    }

    private void showNext() {
        if (!running || waiting.isEmpty()) {
            showing = false;
            setVisibility(GONE);
            return;
        }
        showing = true;
        FlyMsgItem item = waiting.remove(0);
        textView.setText(item.msg);
        // Selection starts the marquee.
        textView.setSelected(true);
        setVisibility(VISIBLE);
        removeCallbacks(nextTask);
        postDelayed(nextTask, SHOW_MS);
    }
}
