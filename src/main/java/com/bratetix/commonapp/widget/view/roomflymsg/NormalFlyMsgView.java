package com.bratetix.commonapp.widget.view.roomflymsg;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.live.entity.CostumFlyMsgExtra;

import java.util.ArrayList;

import lib.util.DisplayUtil;

/**
 * Fly messages crossing the room from right to left, in up to three lanes between the top and
 * bottom lines that the screen sets. Messages wait while all lanes are busy. A tap on a message
 * reports it (with the room it links to, if any).
 */
public class NormalFlyMsgView extends FrameLayout {
    private static final int LANES = 3;
    private static final int MAX_WAITING = 30;

    private int topY;
    private int bottomY;
    private final View[] laneViews = new View[LANES];
    private final ArrayList<FlyMsgItem> waiting = new ArrayList<>();
    private boolean running;
    private FlyMsgListener listener;

    public NormalFlyMsgView(Context context) {
        super(context);
    }

    public NormalFlyMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NormalFlyMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * No-op base class for a tap on a flying message.
     */
    public static class FlyMsgListener {
        public void onFlyMsgClick(FlyMsgItem item) {
        }
    }

    public void setListener(FlyMsgListener listener) {
        this.listener = listener;
    }

    public void init() {
        running = true;
    }

    public void release() {
        running = false;
        waiting.clear();
        for (int i = 0; i < LANES; i++) {
            if (laneViews[i] != null) {
                laneViews[i].animate().cancel();
                laneViews[i] = null;
            }
        }
        removeAllViews();
    }

    /** Messages fly below this y (pixels in this view). */
    public void setTopY(int topY) {
        this.topY = topY;
    }

    /** Messages fly above this y; 0 leaves room for the lanes under the top line. */
    public void setBottomY(int bottomY) {
        this.bottomY = bottomY;
    }

    /**
     * May be called from any thread; the message is shown on the main thread.
     */
    public void addFlyMsg(CostumFlyMsgExtra extra, final FlyMsgItem item) {
        if (item == null) {
            return;
        }
        if (extra != null && item.skiproomnumber == null) {
            item.skiproomnumber = extra.getSkiproomnumber();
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
                next();
            }
        });
    }

    private void next() {
        while (!waiting.isEmpty()) {
            int lane = freeLane();
            if (lane < 0) {
                return;
            }
            fly(lane, waiting.remove(0));
        }
    }

    private int freeLane() {
        for (int i = 0; i < LANES; i++) {
            if (laneViews[i] == null) {
                return i;
            }
        }
        return -1;
    }

    private void fly(final int lane, final FlyMsgItem item) {
        final View view = messageView(item);
        int laneHeight = DisplayUtil.dip2px(36, getContext());
        int bottom = bottomY > topY ? bottomY : topY + laneHeight * LANES;
        int span = Math.max(laneHeight, (bottom - topY) / LANES);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, laneHeight - DisplayUtil.dip2px(4, getContext()));
        lp.topMargin = topY + lane * span;
        addView(view, lp);
        laneViews[lane] = view;
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFlyMsgClick(item);
                }
            }
        });
        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        float distance = width + view.getMeasuredWidth();
        view.setTranslationX(width);
        view.animate()
                .translationX(-view.getMeasuredWidth())
                .setInterpolator(new LinearInterpolator())
                // About 150 px a second.
                .setDuration((long) (distance / 0.15f))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removeView(view);
                        if (laneViews[lane] == view) {
                            laneViews[lane] = null;
                        }
                        if (running) {
                            next();
                        }
                    }
                })
                .start();
    }

    private View messageView(FlyMsgItem item) {
        Context context = getContext();
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.HORIZONTAL);
        box.setGravity(Gravity.CENTER_VERTICAL);
        int pad = DisplayUtil.dip2px(4, context);
        box.setPadding(pad, pad, pad * 3, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(item.type == 2 ? 0xCCE53935 : (item.type == 1 ? 0xCC7B1FA2 : 0x99000000));
        bg.setCornerRadius(DisplayUtil.dip2px(16, context));
        box.setBackground(bg);
        if (item.avatar != null && item.avatar.length() > 0) {
            ImageView avatar = new ImageView(context);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            avatar.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                }
            });
            avatar.setClipToOutline(true);
            int size = DisplayUtil.dip2px(24, context);
            LinearLayout.LayoutParams alp = new LinearLayout.LayoutParams(size, size);
            alp.rightMargin = pad;
            box.addView(avatar, alp);
            ImageLoader.loadAvatar(context, avatar, item.avatar);
        }
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(13);
        text.setSingleLine(true);
        text.setText(item.msg);
        box.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return box;
    }
}
