package com.bratetix.commonapp.widget.view.roomuser.mix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.bratetix.commonapp.module.userlist.roomuser.RoomOnlineListData;
import com.bratetix.commonapp.module.userlist.roomuser.RoomUserListHelper;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.view.roomuser.onlineuser.OnlineUserListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

import lib.util.DisplayUtil;

/**
 * The sheet of people in a room: the counts of viewers, guards and nobles, the users in the room,
 * and (for viewers) a button to become the anchor's guard. A tap on a user reports them; a tap
 * above the sheet closes it.
 */
public class MixUserListView extends RelativeLayout {
    private static final int PAGE_SIZE = 100;

    private LinearLayout sheet;
    private TextView countsView;
    private TextView guardButton;
    private LinearLayout rows;
    private String userNum = "0";
    private String shouHuNum = "0";
    private String guiZuNum = "0";
    private String roomnumber;
    private boolean registered;
    private RoomUserListHelper helper;
    private OnlineUserListener listener;

    public MixUserListView(Context context) {
        super(context);
        build();
    }

    public MixUserListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public MixUserListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    public void setListener(OnlineUserListener listener) {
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
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (getResources().getDisplayMetrics().heightPixels * 0.55f));
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(sheet, lp);

        int pad = DisplayUtil.dip2px(12, context);
        countsView = new TextView(context);
        countsView.setTextColor(Color.DKGRAY);
        countsView.setPadding(pad, pad, pad, pad);
        sheet.addView(countsView);

        guardButton = new TextView(context);
        guardButton.setText(R.string.mix_user_be_guard);
        guardButton.setTextColor(Color.WHITE);
        guardButton.setGravity(Gravity.CENTER);
        guardButton.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFF9800);
        bg.setCornerRadius(DisplayUtil.dip2px(14, context));
        guardButton.setBackground(bg);
        LinearLayout.LayoutParams glp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        glp.leftMargin = pad;
        sheet.addView(guardButton, glp);
        guardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onKaiShouHuClick();
                }
            }
        });

        ScrollView scroll = new ScrollView(context);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        sheet.addView(scroll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        showCounts();
    }

    /**
     * Starts listening for the user lists of the screen.
     */
    public void setActivity(Activity activity) {
        if (!registered) {
            registered = true;
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The anchor cannot be their own guard, so the guard button is hidden for them.
     */
    public void setAnchor(boolean anchor) {
        guardButton.setVisibility(anchor ? GONE : VISIBLE);
    }

    public void setUserNum(String num) {
        userNum = orZero(num);
        showCounts();
    }

    public void setShouHuNum(String num) {
        shouHuNum = orZero(num);
        showCounts();
    }

    public void setGuiZuNum(String num) {
        guiZuNum = orZero(num);
        showCounts();
    }

    private static String orZero(String s) {
        return s == null || s.length() == 0 ? "0" : s;
    }

    private void showCounts() {
        countsView.setText(getResources().getString(R.string.mix_user_counts, userNum, shouHuNum, guiZuNum));
    }

    public void show(String roomnumber) {
        this.roomnumber = roomnumber;
        setVisibility(VISIBLE);
        bringToFront();
        refreshData();
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Reloads the users of the room while the sheet shows.
     */
    public void refreshData() {
        if (roomnumber == null || getVisibility() != VISIBLE) {
            return;
        }
        if (helper == null) {
            helper = new RoomUserListHelper((Application) getContext().getApplicationContext());
        }
        helper.queryList(1, PAGE_SIZE, roomnumber);
    }

    public void release() {
        if (registered) {
            registered = false;
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hide();
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUsers(RoomOnlineListData data) {
        if (roomnumber == null || !roomnumber.equals(data.roomnumber)) {
            return;
        }
        rows.removeAllViews();
        ArrayList<RoomUser> list = data.list;
        if (list == null) {
            return;
        }
        for (final RoomUser user : list) {
            if (user == null || user.userid == null) {
                continue;
            }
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
            ImageLoader.loadAvatar(getContext(), avatar, ApiUrls.avatarUrl(user.userid, user.update_avatar_time));
            TextView name = new TextView(getContext());
            name.setTextColor(Color.DKGRAY);
            name.setText(user.nickname);
            row.addView(name, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUserClick(user.userid);
                    }
                }
            });
            rows.addView(row);
        }
    }
}
