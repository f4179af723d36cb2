package com.bratetix.commonapp.widget.view.followtip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.util.ImageLoader;

import lib.util.DisplayUtil;

/**
 * The tip over a room asking the viewer to follow its anchor: the anchor's avatar and name, a
 * follow button and a close button. It fills its parent but takes touches only on the card.
 */
public class RoomFollowTipView extends FrameLayout {
    private ImageView avatarView;
    private TextView nameView;
    private RoomFollowTipListener listener;

    public RoomFollowTipView(Context context) {
        super(context);
        build();
    }

    public RoomFollowTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    /**
     * No-op base class.
     */
    public static class RoomFollowTipListener {
        public void onFollowClick() {
        }

        public void onCloseClick() {
        }
    }

    public void setListener(RoomFollowTipListener listener) {
        this.listener = listener;
    }

    private void build() {
        Context context = getContext();
        int pad = DisplayUtil.dip2px(10, context);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.HORIZONTAL);
        card.setGravity(Gravity.CENTER_VERTICAL);
        card.setPadding(pad, pad, pad, pad);
        card.setClickable(true);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xE6FFFFFF);
        bg.setCornerRadius(DisplayUtil.dip2px(12, context));
        card.setBackground(bg);
        LayoutParams cardLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        cardLp.bottomMargin = DisplayUtil.dip2px(140, context);
        addView(card, cardLp);

        avatarView = new ImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatarView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        avatarView.setClipToOutline(true);
        int size = DisplayUtil.dip2px(40, context);
        LinearLayout.LayoutParams alp = new LinearLayout.LayoutParams(size, size);
        alp.rightMargin = pad;
        card.addView(avatarView, alp);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        card.addView(texts, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));// takes what the buttons leave
        nameView = new TextView(context);
        nameView.setTextColor(Color.BLACK);
        texts.addView(nameView);
        TextView tip = new TextView(context);
        tip.setText(R.string.room_follow_tip);
        tip.setTextColor(Color.GRAY);
        tip.setTextSize(12);
        texts.addView(tip);

        TextView follow = new TextView(context);
        follow.setText(R.string.follow_add);
        follow.setTextColor(Color.WHITE);
        follow.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable followBg = new GradientDrawable();
        followBg.setColor(0xFFFF4081);
        followBg.setCornerRadius(DisplayUtil.dip2px(14, context));
        follow.setBackground(followBg);
        LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        flp.leftMargin = pad;
        card.addView(follow, flp);
        follow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFollowClick();
                }
            }
        });

        TextView close = new TextView(context);
        close.setText("\u2715");
        close.setTextColor(Color.GRAY);
        close.setPadding(pad, 0, 0, 0);
        card.addView(close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });
    }

    /**
     * The room whose anchor is to be followed.
     */
    public void setInfo(RoomInfo info) {
        if (info == null) {
            return;
        }
        nameView.setText(info.nickname);
        ImageLoader.loadAvatar(getContext(), avatarView, ApiUrls.avatarUrl(info.userid, info.update_avatar_time));
    }
}
