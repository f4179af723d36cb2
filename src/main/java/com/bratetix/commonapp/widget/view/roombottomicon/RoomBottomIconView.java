package com.bratetix.commonapp.widget.view.roombottomicon;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;

import lib.util.DisplayUtil;

/**
 * The icon bar at the bottom of the audio room: chat input, emoji, horn message, mic (shown while
 * the user is on a mic, lit while the mic is open), mic queue (with the number waiting), music,
 * voice changer, more, messages (with the unread count), and the gift and game tabs. The gift and
 * game icons work as tabs: one of them is selected, and the screen lifts the matching panel.
 */
public class RoomBottomIconView extends LinearLayout {
    private static final int TAB_GIFT = 1;
    private static final int TAB_GAME = 2;

    private TextView editIcon;
    private TextView emojiIcon;
    private TextView labaIcon;
    private TextView micIcon;
    private TextView micWaitIcon;
    private TextView micWaitBadge;
    private TextView musicIcon;
    private TextView voiceIcon;
    private TextView moreIcon;
    private TextView messageIcon;
    private TextView messageBadge;
    private TextView giftIcon;
    private TextView gameIcon;
    private int tab = TAB_GIFT;
    private boolean secret;
    private boolean onMic;
    private ObjectAnimator waitPulse;
    private BottomIconListener listener;

    public RoomBottomIconView(Context context) {
        super(context);
        build();
    }

    public RoomBottomIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public RoomBottomIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    /**
     * No-op base class, so the screen overrides only the icons it handles.
     */
    public static class BottomIconListener {
        public void onEditClick() {
        }

        public void onEmojiClick() {
        }

        public void onLabaClick() {
        }

        public void onMicClick() {
        }

        public void onMicWaitClick() {
        }

        public void onMusicClick() {
        }

        public void onVoiceChangerClick() {
        }

        public void onMoreClick() {
        }

        public void onMessageClick() {
        }

        public void onGiftClick() {
        }

        public void onGameClick() {
        }
    }

    public void setListener(BottomIconListener listener) {
        this.listener = listener;
    }

    private void build() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = DisplayUtil.dip2px(6, getContext());
        setPadding(pad, pad, pad, pad);

        editIcon = icon(R.string.room_icon_edit);
        editIcon.setGravity(Gravity.CENTER_VERTICAL);
        ((LayoutParams) editIcon.getLayoutParams()).weight = 1;
        ((LayoutParams) editIcon.getLayoutParams()).width = 0;
        emojiIcon = icon(R.string.room_icon_emoji);
        labaIcon = icon(R.string.room_icon_laba);
        micIcon = icon(R.string.room_icon_mic);
        micIcon.setVisibility(GONE);
        FrameLayout waitBox = new FrameLayout(getContext());
        micWaitIcon = new TextView(getContext());
        styleIcon(micWaitIcon, R.string.room_icon_mic_wait);
        waitBox.addView(micWaitIcon);
        micWaitBadge = badge();
        waitBox.addView(micWaitBadge, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        addView(waitBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        musicIcon = icon(R.string.room_icon_music);
        voiceIcon = icon(R.string.room_icon_voice);
        FrameLayout messageBox = new FrameLayout(getContext());
        messageIcon = new TextView(getContext());
        styleIcon(messageIcon, R.string.room_icon_message);
        messageBox.addView(messageIcon);
        messageBadge = badge();
        messageBox.addView(messageBadge, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        addView(messageBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        moreIcon = icon(R.string.room_icon_more);
        gameIcon = icon(R.string.room_icon_game);
        giftIcon = icon(R.string.room_icon_gift);

        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == giftIcon) {
                    clickGiftIcon();
                } else if (v == gameIcon) {
                    clickGameIcon();
                }
                if (listener == null) {
                    return;
                }
                if (v == editIcon) {
                    listener.onEditClick();
                } else if (v == emojiIcon) {
                    listener.onEmojiClick();
                } else if (v == labaIcon) {
                    listener.onLabaClick();
                } else if (v == micIcon) {
                    listener.onMicClick();
                } else if (v == micWaitIcon) {
                    listener.onMicWaitClick();
                } else if (v == musicIcon) {
                    listener.onMusicClick();
                } else if (v == voiceIcon) {
                    listener.onVoiceChangerClick();
                } else if (v == moreIcon) {
                    listener.onMoreClick();
                } else if (v == messageIcon) {
                    listener.onMessageClick();
                } else if (v == giftIcon) {
                    listener.onGiftClick();
                } else if (v == gameIcon) {
                    listener.onGameClick();
                }
            }
        };
        for (View v : new View[]{editIcon, emojiIcon, labaIcon, micIcon, micWaitIcon, musicIcon, voiceIcon, moreIcon, messageIcon, giftIcon, gameIcon}) {
            v.setOnClickListener(click);
        }
        showTabs();
    }

    /**
     * The icons run in rows: one that would pass the bar's right edge starts the next row, so none
     * lies off a narrow screen.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int max = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int height = placeIcons(max, false);
        setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? max : resolveSize(widestRow, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        placeIcons(r - l, true);
    }

    private int widestRow;

    // measures the shown icons, or lays them out, row by row; gives the height that they take
    private int placeIcons(int width, boolean layout) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        widestRow = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (!layout) {
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
            int w = child.getMeasuredWidth();
            if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + w, y + child.getMeasuredHeight());
            }
            x += w;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            widestRow = Math.max(widestRow, x + getPaddingRight());
        }
        return y + rowHeight + getPaddingBottom();
    }

    private TextView icon(int text) {
        TextView view = new TextView(getContext());
        styleIcon(view, text);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    private void styleIcon(TextView view, int text) {
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(12);
        view.setGravity(Gravity.CENTER);
        int p = DisplayUtil.dip2px(6, getContext());
        view.setPadding(p, p, p, p);
    }

    private TextView badge() {
        TextView view = new TextView(getContext());
        view.setTextColor(Color.WHITE);
        view.setTextSize(9);
        view.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFF1744);
        bg.setCornerRadius(DisplayUtil.dip2px(7, getContext()));
        view.setBackground(bg);
        int p = DisplayUtil.dip2px(3, getContext());
        view.setPadding(p, 0, p, 0);
        view.setVisibility(GONE);
        return view;
    }

    // ---- tabs ----

    public void clickGiftIcon() {
        tab = TAB_GIFT;
        showTabs();
    }

    public void clickGameIcon() {
        tab = TAB_GAME;
        showTabs();
    }

    private void showTabs() {
        giftIcon.setSelected(tab == TAB_GIFT);
        gameIcon.setSelected(tab == TAB_GAME);
        giftIcon.setTextColor(tab == TAB_GIFT ? 0xFFFF4081 : Color.WHITE);
        gameIcon.setTextColor(tab == TAB_GAME ? 0xFFFF4081 : Color.WHITE);
    }

    public boolean isGiftShowing() {
        return tab == TAB_GIFT;
    }

    public boolean isGameShowing() {
        return tab == TAB_GAME;
    }

    // ---- mic ----

    /**
     * Shows the mic icon while the user is on a mic.
     */
    public void setMicIndicator(boolean onMic) {
        this.onMic = onMic;
        micIcon.setVisibility(onMic ? VISIBLE : GONE);
    }

    /**
     * Lights the mic icon while the user's mic is open.
     */
    public void setMicState(boolean open) {
        micIcon.setSelected(open);
        micIcon.setTextColor(open ? 0xFF00E676 : Color.WHITE);
    }

    /**
     * The number waiting for a mic; full (no seat left) shows the count in grey.
     */
    public void setWaitMicCount(int count, boolean full) {
        if (count <= 0) {
            micWaitBadge.setVisibility(GONE);
            if (waitPulse != null) {
                waitPulse.cancel();
            }
            micWaitBadge.setAlpha(1f);
            return;
        }
        micWaitBadge.setText(count > 99 ? "99+" : String.valueOf(count));
        ((GradientDrawable) micWaitBadge.getBackground()).setColor(full ? 0xFF9E9E9E : 0xFFFF1744);
        micWaitBadge.setVisibility(VISIBLE);
        if (waitPulse == null) {
            waitPulse = ObjectAnimator.ofFloat(micWaitBadge, "alpha", 1f, 0.3f);
            waitPulse.setDuration(600);
            waitPulse.setRepeatMode(ValueAnimator.REVERSE);
            waitPulse.setRepeatCount(ValueAnimator.INFINITE);
        }
        if (!waitPulse.isStarted()) {
            waitPulse.start();
        }
    }

    public void setUnReadCount(int count) {
        if (count <= 0) {
            messageBadge.setVisibility(GONE);
        } else {
            messageBadge.setText(count > 99 ? "99+" : String.valueOf(count));
            messageBadge.setVisibility(VISIBLE);
        }
    }

    /**
     * Stops the bar's running animations: the queue badge pulse and any slide.
     */
    public void stopAnimation() {
        if (waitPulse != null) {
            waitPulse.cancel();
        }
        micWaitBadge.setAlpha(1f);
        animate().cancel();
    }

    // ---- showing and moving ----

    public void hideIcons() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(INVISIBLE);
        }
    }

    /**
     * Shows the icons again (a secret room keeps the horn, music and game hidden).
     */
    public void refreshIcons() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(VISIBLE);
        }
        micIcon.setVisibility(onMic ? VISIBLE : GONE);
        if (secret) {
            hideSecretIcons();
        }
    }

    /**
     * A secret room has no horn messages, music or games.
     */
    public void hideSecretIcons() {
        secret = true;
        labaIcon.setVisibility(GONE);
        musicIcon.setVisibility(GONE);
        gameIcon.setVisibility(GONE);
    }

    public void translateY(float y) {
        animate().cancel();
        setTranslationY(y);
    }

    public void animateTranslateY(int y, long duration) {
        animate().translationY(y).setDuration(duration).start();
    }
}
