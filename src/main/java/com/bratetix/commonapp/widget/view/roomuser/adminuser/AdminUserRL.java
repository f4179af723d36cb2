package com.bratetix.commonapp.widget.view.roomuser.adminuser;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

import lib.util.DisplayUtil;

/**
 * The sheet of a room's admins, filled when the admin list (AdminListData) arrives. Each admin
 * can be removed; the row goes at once. A tap above the sheet closes it.
 */
public class AdminUserRL extends RelativeLayout {
    private LinearLayout sheet;
    private TextView titleView;
    private LinearLayout rows;
    private boolean registered;
    private final ArrayList<User> admins = new ArrayList<>();
    private AdminUserListener listener;

    public AdminUserRL(Context context) {
        super(context);
        build();
    }

    public AdminUserRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public AdminUserRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    /**
     * No-op base class.
     */
    public static class AdminUserListener {
        public void onRemoveAdminClick(String uid) {
        }
    }

    public void setListener(AdminUserListener listener) {
        this.listener = listener;
    }

    private void build() {
        Context context = getContext();
        setVisibility(GONE);
        setBackgroundColor(0x66000000);
        sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        sheet.setClickable(true);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (getResources().getDisplayMetrics().heightPixels * 0.5f));
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(sheet, lp);
        int pad = DisplayUtil.dip2px(12, context);
        titleView = new TextView(context);
        titleView.setTextColor(Color.DKGRAY);
        titleView.setPadding(pad, pad, pad, pad);
        sheet.addView(titleView);
        ScrollView scroll = new ScrollView(context);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        sheet.addView(scroll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        refresh();
    }

    /**
     * Opens the sheet; with animate it slides up. The list fills when AdminListData arrives.
     */
    public void show(boolean animate) {
        if (!registered) {
            registered = true;
            EventBus.getDefault().register(this);
        }
        setVisibility(VISIBLE);
        bringToFront();
        if (animate) {
            sheet.setTranslationY(sheet.getLayoutParams().height);
            sheet.animate().translationY(0).setDuration(200).start();
        }
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void release() {
        if (registered) {
            registered = false;
            EventBus.getDefault().unregister(this);
        }
        setVisibility(GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdminList(AdminListData data) {
        admins.clear();
        if (data.list != null) {
            for (User user : data.list) {
                if (user != null) {
                    admins.add(user);
                }
            }
        }
        refresh();
    }

    private void refresh() {
        titleView.setText(getResources().getString(R.string.room_admin_title, admins.size()));
        rows.removeAllViews();
        for (final User user : admins) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = DisplayUtil.dip2px(8, getContext());
            row.setPadding(pad, pad, pad, pad);
            ImageView avatar = new ImageView(getContext());
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int size = DisplayUtil.dip2px(36, getContext());
            LinearLayout.LayoutParams alp = new LinearLayout.LayoutParams(size, size);
            alp.rightMargin = pad;
            row.addView(avatar, alp);
            ImageLoader.loadAvatar(getContext(), avatar, ApiUrls.avatarUrl(user.getUserId(), user.update_avatar_time));
            TextView name = new TextView(getContext());
            name.setTextColor(Color.DKGRAY);
            name.setText(user.nickname);
            row.addView(name, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            TextView remove = new TextView(getContext());
            remove.setText(R.string.room_admin_remove);
            remove.setTextColor(0xFFE53935);
            remove.setPadding(pad, pad, pad, pad);
            row.addView(remove);
            remove.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    admins.remove(user);
                    refresh();
                    if (listener != null) {
                        listener.onRemoveAdminClick(user.getUserId());
                    }
                }
            });
            rows.addView(row);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            setVisibility(GONE);
        }
        return true;
    }
}
