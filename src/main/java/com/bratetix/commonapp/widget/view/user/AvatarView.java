package com.bratetix.commonapp.widget.view.user;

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
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.util.ImageLoader;

import lib.util.DisplayUtil;

/**
 * A round avatar with its decorations: a coloured ring for a noble (guizu) rank, a "V" badge for a
 * VIP level, a tick for a verified user and a level badge below. Values that are empty or "0" hide
 * their decoration, so a recycled view is cleared by setting them again.
 */
public class AvatarView extends FrameLayout {
    private static final int[] GUIZU_COLORS = {0xFF9E9E9E, 0xFF4CAF50, 0xFF2196F3, 0xFF9C27B0, 0xFFFF9800, 0xFFF44336, 0xFFFFC107};

    private ImageView avatarImage;
    private View ringView;
    private TextView vipBadge;
    private TextView passBadge;
    private LevelView levelView;
    private String avatarUrl;

    public AvatarView(Context context) {
        super(context);
        init();
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        avatarImage = new ImageView(getContext());
        avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatarImage.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        avatarImage.setClipToOutline(true);
        // a grey circle, whose 40dp is the size of a wrap_content avatar with no picture yet
        avatarImage.setBackgroundResource(R.drawable.ph_avatar);
        addView(avatarImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        ringView = new View(getContext());
        ringView.setVisibility(GONE);
        addView(ringView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        vipBadge = badge(0xFFFFB300);
        addView(vipBadge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        passBadge = badge(0xFF2196F3);
        passBadge.setText("\u2713");
        addView(passBadge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

        levelView = new LevelView(getContext());
        levelView.setVisibility(GONE);
        addView(levelView, new LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(14, getContext()), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    private TextView badge(int color) {
        TextView view = new TextView(getContext());
        view.setTextColor(Color.WHITE);
        view.setTextSize(8);
        view.setGravity(Gravity.CENTER);
        int pad = DisplayUtil.dip2px(2, getContext());
        view.setPadding(pad * 2, 0, pad * 2, 0);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(DisplayUtil.dip2px(8, getContext()));
        view.setBackground(bg);
        view.setVisibility(GONE);
        return view;
    }

    public void setAvatarUrl(String url) {
        if (url != null && url.equals(avatarUrl) && avatarImage.getDrawable() != null) {
            return;
        }
        avatarUrl = url;
        if (url == null || url.length() == 0) {
            ImageLoader.clear(avatarImage);
            avatarImage.setImageDrawable(null);
            return;
        }
        ImageLoader.loadAvatar(getContext(), avatarImage, url);
    }

    public void setAvatarSize(int width, int height) {
        LayoutParams lp = (LayoutParams) avatarImage.getLayoutParams();
        lp.width = width;
        lp.height = height;
        avatarImage.setLayoutParams(lp);
        LayoutParams ring = (LayoutParams) ringView.getLayoutParams();
        ring.width = width;
        ring.height = height;
        ringView.setLayoutParams(ring);
    }

    /**
     * A noble rank above 0 draws a ring in the rank's colour.
     */
    public void setGuiZuLevel(String guizu) {
        int level = toInt(guizu);
        if (level <= 0) {
            ringView.setVisibility(GONE);
            return;
        }
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setColor(Color.TRANSPARENT);
        ring.setStroke(DisplayUtil.dip2px(2, getContext()), GUIZU_COLORS[Math.min(level, GUIZU_COLORS.length) - 1]);
        ringView.setBackground(ring);
        ringView.setVisibility(VISIBLE);
    }

    /**
     * vipUntil is when the VIP ends and vipLevel its level; a level above 0 shows the badge.
     */
    public void setVipInfo(String vipUntil, String vipLevel) {
        int level = toInt(vipLevel);
        if (level <= 0) {
            vipBadge.setVisibility(GONE);
            return;
        }
        vipBadge.setText("V" + level);
        vipBadge.setVisibility(VISIBLE);
    }

    /**
     * Shows the level badge under the avatar: the anchor level when there is one, else the user
     * level.
     */
    public void setLevels(String level, String anchorLevel) {
        if (toInt(level) <= 0 && toInt(anchorLevel) <= 0) {
            levelView.setVisibility(GONE);
            return;
        }
        levelView.setLevel(level, anchorLevel);
    }

    /**
     * pass3 "1" marks a verified user; the tick shows only when enabled.
     */
    public void setPass3(String pass3, boolean enabled) {
        passBadge.setVisibility(enabled && "1".equals(pass3) ? VISIBLE : GONE);
    }

    /**
     * Shows a bundled picture (a placeholder) instead of a url.
     */
    public void setAvatarResId(int resId) {
        avatarUrl = null;
        ImageLoader.clear(avatarImage);
        avatarImage.setImageResource(resId);
    }

    private static int toInt(String value) {
        if (value == null || value.length() == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
