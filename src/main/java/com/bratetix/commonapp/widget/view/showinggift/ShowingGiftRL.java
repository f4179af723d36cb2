package com.bratetix.commonapp.widget.view.showinggift;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bratetix.live.entity.SGGInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * The two lanes of sent gifts in a room. A gift from the same sender of the same gift as a lane
 * already shows updates that lane (its count climbs); otherwise it takes a free lane, or waits
 * until a lane has slid out.
 */
public class ShowingGiftRL extends LinearLayout {
    private static final int LANES = 2;

    private final ShowingGiftView[] lanes = new ShowingGiftView[LANES];
    private final String[] laneKeys = new String[LANES];
    private final ArrayList<SGGInfo> waiting = new ArrayList<>();
    private boolean registered;

    public ShowingGiftRL(Context context) {
        super(context);
        build();
    }

    public ShowingGiftRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public ShowingGiftRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    private void build() {
        setOrientation(VERTICAL);
        for (int i = 0; i < LANES; i++) {
            ShowingGiftView lane = new ShowingGiftView(getContext());
            // Lanes are told apart by id on the shared event bus.
            lane.setId(View.generateViewId());
            lane.setVisibility(INVISIBLE);
            lanes[i] = lane;
            addView(lane, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    public void init() {
        if (!registered) {
            registered = true;
            EventBus.getDefault().register(this);
            for (ShowingGiftView lane : lanes) {
                lane.register();
            }
        }
    }

    public void release() {
        waiting.clear();
        if (registered) {
            registered = false;
            EventBus.getDefault().unregister(this);
            for (ShowingGiftView lane : lanes) {
                lane.unregister();
            }
        }
        for (int i = 0; i < LANES; i++) {
            laneKeys[i] = null;
            lanes[i].release();
        }
    }

    /**
     * Height in pixels of both lanes together.
     */
    public void setGiftHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = height;
            setLayoutParams(lp);
        }
    }

    public void addGift(final SGGInfo info) {
        if (info == null || info.getToname() == null) {// a sent gift's HTTP result names no one: it plays only as the lux animation
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {// the video screens' gift results
            post(new Runnable() {
                @Override
                public void run() {
                    addGift(info);
                }
            });
            return;
        }
        String key = info.getFromid() + "|" + info.getGiftid() + "|" + info.getToid();
        for (int i = 0; i < LANES; i++) {
            if (key.equals(laneKeys[i])) {
                lanes[i].setSgginfo(info);
                return;
            }
        }
        for (int i = 0; i < LANES; i++) {
            if (laneKeys[i] == null) {
                laneKeys[i] = key;
                lanes[i].show(info);
                return;
            }
        }
        waiting.add(info);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLaneFree(GiftHideData data) {
        for (int i = 0; i < LANES; i++) {
            if (lanes[i].getId() == data.viewId) {
                laneKeys[i] = null;
                if (!waiting.isEmpty()) {
                    addGift(waiting.remove(0));
                }
                return;
            }
        }
    }
}
