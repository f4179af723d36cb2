package com.bratetix.commonapp.widget.view.laba;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bratetix.commonapp.module.message.activity.labahall.LaBaListHelper;
import com.bratetix.commonapp.module.message.activity.labahall.LabaListData;
import com.bratetix.commonapp.pojo.laba.LaBaItemData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * The horn messages on the home page, one at a time, each sliding in from below every few
 * seconds. A tap opens the message's room (or its sender). It runs between onResume and onPause.
 */
public class LaBaFlyView extends FrameLayout {
    private static final long SHOW_MS = 3000;

    private TextView textView;
    private final ArrayList<LaBaItemData> items = new ArrayList<>();
    private int index;
    private boolean running;
    private boolean registered;
    private Activity activity;
    private LaBaListHelper helper;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            showNext();
        }
    };

    public LaBaFlyView(Context context) {
        super(context);
        build();
    }

    public LaBaFlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public LaBaFlyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    private void build() {
        textView = new TextView(getContext());
        textView.setTextColor(Color.DKGRAY);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null && !items.isEmpty()) {
                    LaBaListHelper.openLaBaItem(activity, items.get(index % items.size()));
                }
            }
        });
        setVisibility(GONE);
    }

    public void regist(Activity activity) {
        this.activity = activity;
        if (!registered) {
            registered = true;
            EventBus.getDefault().register(this);
        }
    }

    public void release() {
        onPause();
        if (registered) {
            registered = false;
            EventBus.getDefault().unregister(this);
        }
        activity = null;
    }

    /**
     * Loads the horn messages; they arrive as LabaListData.
     */
    public void refreshData() {
        if (helper == null) {
            helper = new LaBaListHelper((Application) getContext().getApplicationContext());
        }
        helper.loadList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLabaList(LabaListData data) {
        items.clear();
        if (data.list != null) {
            for (LaBaItemData item : data.list) {
                if (item != null && !TextUtils.isEmpty(item.content)) {
                    items.add(item);
                }
            }
        }
        index = -1;
        setVisibility(items.isEmpty() ? GONE : VISIBLE);
        if (running) {
            removeCallbacks(next);
            showNext();
        }
    }

    public void onResume() {
        running = true;
        removeCallbacks(next);
        if (!items.isEmpty()) {
            showNext();
        }
    }

    public void onPause() {
        running = false;
        removeCallbacks(next);
    }

    private void showNext() {
        if (!running || items.isEmpty()) {
            return;
        }
        index = (index + 1) % items.size();
        LaBaItemData item = items.get(index);
        String name = item.user == null ? "" : item.user.nickname + ": ";
        textView.setText(name + item.content);
        textView.setTranslationY(getHeight());
        textView.animate().translationY(0).setDuration(300).start();
        postDelayed(next, SHOW_MS);
    }
}
