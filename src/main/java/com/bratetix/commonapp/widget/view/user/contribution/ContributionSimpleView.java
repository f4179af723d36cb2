package com.bratetix.commonapp.widget.view.user.contribution;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.ImageLoader;

import java.util.ArrayList;

import lib.util.DisplayUtil;

/**
 * The top three contributors of a user in one row of avatars, or a note when there are none. The
 * screen opens the full ranking when the row is tapped.
 */
public class ContributionSimpleView extends LinearLayout {
    private static final int MAX = 3;

    private LinearLayout avatars;
    private TextView emptyView;

    public ContributionSimpleView(Context context) {
        super(context);
        build();
    }

    public ContributionSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public ContributionSimpleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    private void build() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        avatars = new LinearLayout(getContext());
        avatars.setOrientation(HORIZONTAL);
        addView(avatars, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        emptyView = new TextView(getContext());
        emptyView.setText(R.string.contribution_empty);
        addView(emptyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(ArrayList<User> list) {
        avatars.removeAllViews();
        int size = DisplayUtil.dip2px(30, getContext());
        int count = 0;
        if (list != null) {
            for (User user : list) {
                if (user == null || count >= MAX) {
                    continue;
                }
                ImageView view = new ImageView(getContext());
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View v, Outline outline) {
                        outline.setOval(0, 0, v.getWidth(), v.getHeight());
                    }
                });
                view.setClipToOutline(true);
                LayoutParams lp = new LayoutParams(size, size);
                lp.rightMargin = size / 6;
                avatars.addView(view, lp);
                ImageLoader.loadAvatar(getContext(), view, ApiUrls.avatarUrl(user.getUserId(), user.update_avatar_time));
                count++;
            }
        }
        emptyView.setVisibility(count == 0 ? VISIBLE : GONE);
    }
}
