package com.bratetix.commonapp.widget.view.roomlux.path;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.view.roomgift.GiftReceUser;

import java.util.ArrayList;

import lib.util.DisplayUtil;

/**
 * The doodle gift screen: the user draws a path with a finger and a copy of the gift is placed
 * every few millimetres along it, one gift per copy. Sending reports the receiver, the gift, the
 * number of copies and the points as fractions of this view's size ([x, y], 0 to 1), which is
 * how the room plays path gifts back.
 */
public class PathImageTouchView extends FrameLayout {
    private static final int MAX_POINTS = 100;

    private FrameLayout canvas;
    private TextView tipView;
    private TextView sendView;
    private final ArrayList<ArrayList<Float>> points = new ArrayList<>();
    private float lastX;
    private float lastY;
    private int step;
    private int iconSize;

    private Gift gift;
    private String toId;
    private String toName;
    private PathImageListener listener;

    public PathImageTouchView(Context context) {
        super(context);
        init();
    }

    public PathImageTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PathImageTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * No-op base class, so a screen overrides only the events it handles.
     */
    public static class PathImageListener {
        /**
         * path holds [x, y] fractions of the view size; count is the number of points.
         */
        public void onSendGift(String toId, String toName, String giftId, int count, int attach, ArrayList<ArrayList<Float>> path) {
        }

        public void onDismiss() {
        }
    }

    public void setListener(PathImageListener listener) {
        this.listener = listener;
    }

    private void init() {
        Context context = getContext();
        step = DisplayUtil.dip2px(24, context);
        iconSize = DisplayUtil.dip2px(30, context);
        setBackgroundColor(0x99000000);
        setVisibility(GONE);

        canvas = new FrameLayout(context);
        addView(canvas, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setGravity(Gravity.CENTER);
        LayoutParams tipLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        tipLp.topMargin = DisplayUtil.dip2px(80, context);
        addView(tipView, tipLp);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER);
        int pad = DisplayUtil.dip2px(12, context);
        bar.setPadding(pad, pad, pad, pad);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        TextView closeView = button(bar, R.string.doodle_close, 0x66FFFFFF);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView clearView = button(bar, R.string.doodle_clear, 0x66FFFFFF);
        clearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPoints();
            }
        });
        sendView = button(bar, R.string.doodle_send, 0xFFFF4081);
        sendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        showCount();
    }

    private TextView button(LinearLayout bar, int text, int color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        int p = DisplayUtil.dip2px(8, getContext());
        view.setPadding(p * 2, p, p * 2, p);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(DisplayUtil.dip2px(16, getContext()));
        view.setBackground(bg);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = p;
        lp.rightMargin = p;
        bar.addView(view, lp);
        return view;
    }

    /**
     * Opens the screen for a gift to the given receiver (toId/toName may be empty: the room owner).
     */
    public void show(Gift gift, String toId, String toName, ArrayList<GiftReceUser> receivers) {
        this.gift = gift;
        this.toId = toId;
        this.toName = toName;
        // A receiver chosen in the gift panel wins over the one passed on.
        if ((toId == null || toId.length() == 0) && receivers != null && !receivers.isEmpty()) {
            this.toId = receivers.get(0).userid;
            this.toName = receivers.get(0).nickname;
        }
        clearPoints();
        setVisibility(VISIBLE);
        bringToFront();
    }

    private void dismiss() {
        clearPoints();
        setVisibility(GONE);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    private void clearPoints() {
        points.clear();
        canvas.removeAllViews();
        showCount();
    }

    private void showCount() {
        tipView.setText(getResources().getString(R.string.doodle_tip, points.size()));
        sendView.setEnabled(!points.isEmpty());
        sendView.setAlpha(points.isEmpty() ? 0.5f : 1f);
    }

    private void send() {
        if (points.isEmpty() || gift == null) {
            return;
        }
        ArrayList<ArrayList<Float>> path = new ArrayList<>(points);
        int count = path.size();
        String giftId = gift.id;
        clearPoints();
        setVisibility(GONE);
        if (listener != null) {
            listener.onSendGift(toId, toName, giftId, count, 0, path);
            listener.onDismiss();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getVisibility() != VISIBLE) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                addPoint(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Copies are spaced one step apart along the finger's path.
                float dx = x - lastX;
                float dy = y - lastY;
                double dist = Math.sqrt(dx * dx + dy * dy);
                while (dist >= step && points.size() < MAX_POINTS) {
                    float nx = lastX + (float) (dx * step / dist);
                    float ny = lastY + (float) (dy * step / dist);
                    addPoint(nx, ny);
                    dx = x - lastX;
                    dy = y - lastY;
                    dist = Math.sqrt(dx * dx + dy * dy);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void addPoint(float x, float y) {
        lastX = x;
        lastY = y;
        if (points.size() >= MAX_POINTS || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        ArrayList<Float> point = new ArrayList<>();
        point.add(x / getWidth());
        point.add(y / getHeight());
        points.add(point);

        ImageView icon = new ImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams lp = new LayoutParams(iconSize, iconSize);
        icon.setTranslationX(x - iconSize / 2f);
        icon.setTranslationY(y - iconSize / 2f);
        canvas.addView(icon, lp);
        if (gift != null) {
            ImageLoader.loadImage(getContext(), icon, ApiUrls.giftUrl(gift.icon));
        }
        showCount();
    }
}
