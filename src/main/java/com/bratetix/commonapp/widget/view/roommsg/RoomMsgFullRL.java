package com.bratetix.commonapp.widget.view.roommsg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import lib.util.DisplayUtil;

/**
 * The page of all room messages, to the right of the audio room. The screen slides it in and out
 * (translation 0 is open, its width is closed) and lends its list to the room's message view. A
 * rightward drag on the page, or its close button, closes it.
 */
public class RoomMsgFullRL extends RelativeLayout {
    private ImageView bgView;
    private MyRecyclerView recyclerView;
    private float downX;
    private boolean dragging;
    private boolean positioned;
    private boolean open;
    private RoomMsgFullListener listener;

    public RoomMsgFullRL(Context context) {
        super(context);
        build();
    }

    public RoomMsgFullRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public RoomMsgFullRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    /**
     * No-op base class.
     */
    public static class RoomMsgFullListener {
        public void onOpened() {
        }

        public void onClosed() {
        }

        /** The page is dragged right by offset pixels. */
        public void onTranslate(float offset) {
        }
    }

    public void setListener(RoomMsgFullListener listener) {
        this.listener = listener;
    }

    private void build() {
        Context context = getContext();
        setBackgroundColor(0xE6000000);
        bgView = new ImageView(context);
        bgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(bgView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TextView title = new TextView(context);
        title.setText(R.string.room_msg_full_title);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER_VERTICAL);
        int pad = DisplayUtil.dip2px(12, context);
        title.setPadding(pad, pad, pad, pad);
        column.addView(title, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        recyclerView = new MyRecyclerView(context);
        column.addView(recyclerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Starts closed, out of sight to the right.
        if (!positioned && getWidth() > 0) {
            positioned = true;
            setTranslationX(getWidth());
        }
    }

    public MyRecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * The room background behind the page; null removes it.
     */
    public void setBgBm(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            bgView.setImageDrawable(null);
        } else {
            bgView.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
        }
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE && getWidth() > 0 && getTranslationX() < getWidth();
    }

    public void translateX(float x) {
        positioned = true;
        animate().cancel();
        setTranslationX(Math.max(0, x));
        open = open && getTranslationX() < getWidth();
    }

    public void animateTranslateX(final int x, long duration) {
        positioned = true;
        final boolean wasShowing = open;
        open = open && x <= 0;
        animate().translationX(Math.max(0, x)).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                open = x <= 0;
                if (listener != null && x <= 0 && !wasShowing) {
                    listener.onOpened();
                }
            }
        }).start();
    }

    private void close() {
        if (listener != null) {
            listener.onClosed();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && ev.getRawX() - downX > DisplayUtil.dip2px(20, getContext())) {
            dragging = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float offset = event.getRawX() - downX;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                if (listener != null && offset > 0) {
                    listener.onTranslate(offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && offset > getWidth() / 3f) {
                    close();
                } else if (dragging) {
                    animateTranslateX(0, 150);
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
