package com.bratetix.commonapp.widget.view.redpack;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.live.entity.HBFInfo;

import java.util.ArrayList;

import lib.util.DisplayUtil;

/**
 * The red packs handed out in this room, stacked as envelopes on the right below the top view
 * (newest first, at most five). A tap on an envelope asks to take it and removes it.
 */
public class RedPackFramLayout extends FrameLayout {
    private static final int MAX_PACKS = 5;

    private LinearLayout column;
    private final ArrayList<HBFInfo> packs = new ArrayList<>();
    private View topView;
    private int maxHeight;
    private boolean initialized;
    private RedPackListener listener;

    public RedPackFramLayout(Context context) {
        super(context);
        build();
    }

    public RedPackFramLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public RedPackFramLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    /**
     * No-op base class for a tap on a red pack.
     */
    public static class RedPackListener {
        public void onTakeRedPack(String uuid) {
        }
    }

    public void setListener(RedPackListener listener) {
        this.listener = listener;
    }

    private void build() {
        column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.END);
        addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void init() {
        initialized = true;
        packs.clear();
        refresh();
    }

    public void release() {
        initialized = false;
        packs.clear();
        column.removeAllViews();
        topView = null;
    }

    /**
     * Envelopes start below this view.
     */
    public void setTopView(ImageView view) {
        this.topView = view;
        refresh();
    }

    /**
     * Caps the height of the envelope column in pixels; 0 or less means no cap.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        refresh();
    }

    public void addRedPack(HBFInfo info) {
        if (info == null || TextUtils.isEmpty(info.getUuid())) {
            return;
        }
        for (HBFInfo pack : packs) {
            if (info.getUuid().equals(pack.getUuid())) {
                return;
            }
        }
        packs.add(0, info);
        while (packs.size() > MAX_PACKS) {
            packs.remove(packs.size() - 1);
        }
        refresh();
    }

    private void refresh() {
        if (!initialized) {
            return;
        }
        LayoutParams lp = (LayoutParams) column.getLayoutParams();
        int top = 0;
        if (topView != null) {
            int[] self = new int[2];
            int[] anchor = new int[2];
            getLocationOnScreen(self);
            topView.getLocationOnScreen(anchor);
            top = Math.max(0, anchor[1] + topView.getHeight() - self[1]);
        }
        lp.topMargin = top;
        column.setLayoutParams(lp);

        column.removeAllViews();
        int envelope = DisplayUtil.dip2px(56, getContext());
        int used = 0;
        for (final HBFInfo info : packs) {
            if (maxHeight > 0 && used + envelope > maxHeight) {
                break;
            }
            View view = envelope(info);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    packs.remove(info);
                    refresh();
                    if (listener != null) {
                        listener.onTakeRedPack(info.getUuid());
                    }
                }
            });
            LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(DisplayUtil.dip2px(44, getContext()), envelope - DisplayUtil.dip2px(4, getContext()));
            itemLp.bottomMargin = DisplayUtil.dip2px(4, getContext());
            itemLp.rightMargin = DisplayUtil.dip2px(8, getContext());
            column.addView(view, itemLp);
            used += envelope;
        }
    }

    /**
     * A red envelope with a gold seal and the sender's name.
     */
    private View envelope(HBFInfo info) {
        Context context = getContext();
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(envelopeColor());
        bg.setCornerRadius(DisplayUtil.dip2px(6, context));
        box.setBackground(bg);

        View seal = new View(context);
        GradientDrawable sealBg = new GradientDrawable();
        sealBg.setShape(GradientDrawable.OVAL);
        sealBg.setColor(0xFFFFC107);
        seal.setBackground(sealBg);
        int size = DisplayUtil.dip2px(14, context);
        LinearLayout.LayoutParams sealLp = new LinearLayout.LayoutParams(size, size);
        sealLp.topMargin = DisplayUtil.dip2px(10, context);
        box.addView(seal, sealLp);

        TextView name = new TextView(context);
        name.setTextColor(Color.WHITE);
        name.setTextSize(9);
        name.setSingleLine(true);
        name.setGravity(Gravity.CENTER);
        name.setText(info.getFromname());
        box.addView(name, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return box;
    }

    protected int envelopeColor() {
        return 0xFFE53935;
    }
}
