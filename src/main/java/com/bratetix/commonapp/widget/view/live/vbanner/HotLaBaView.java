package com.bratetix.commonapp.widget.view.live.vbanner;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bratetix.commonapp.pojo.laba.LaBaItemData;

import java.util.ArrayList;

/**
 * A one-line banner that scrolls through the horn messages upwards, one every few seconds, while
 * not paused. The screen handles taps on the whole banner.
 */
public class HotLaBaView extends FrameLayout {
    private static final long SHOW_MS = 3000;

    private TextView textView;
    private final ArrayList<LaBaItemData> items = new ArrayList<>();
    private int index = -1;
    private boolean paused;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            showNext();
        }
    };

    public HotLaBaView(Context context) {
        super(context);
        build();
    }

    public HotLaBaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public HotLaBaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    private void build() {
        textView = new TextView(getContext());
        textView.setTextColor(Color.DKGRAY);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // Taps go to this banner, not the text.
        textView.setClickable(false);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdv(ArrayList<LaBaItemData> list) {
        items.clear();
        if (list != null) {
            for (LaBaItemData item : list) {
                if (item != null && !TextUtils.isEmpty(item.content)) {
                    items.add(item);
                }
            }
        }
        index = -1;
        removeCallbacks(next);
        if (items.isEmpty()) {
            textView.setText("");
            return;
        }
        showNext();
    }

    public void pauseScroll() {
        paused = true;
        removeCallbacks(next);
    }

    public void resumeScroll() {
        paused = false;
        removeCallbacks(next);
        if (!items.isEmpty()) {
            postDelayed(next, SHOW_MS);
        }
    }

    private void showNext() {
        if (items.isEmpty()) {
            return;
        }
        index = (index + 1) % items.size();
        LaBaItemData item = items.get(index);
        String name = item.user == null ? "" : item.user.nickname + ": ";
        textView.setText(name + item.content);
        textView.setTranslationY(getHeight());
        textView.animate().translationY(0).setDuration(300).start();
        if (!paused && items.size() > 1) {
            postDelayed(next, SHOW_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
