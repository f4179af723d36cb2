package com.bratetix.commonapp.widget.view.roomuser.adminuser;

import android.app.Activity;
import android.app.Application;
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
import com.bratetix.commonapp.module.userlist.black.BlackListData;
import com.bratetix.commonapp.module.userlist.black.BlackListManager;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.black.BlackUserItem;
import com.bratetix.commonapp.util.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

import lib.util.DisplayUtil;

/**
 * The sheet of users kicked out of or muted in a room, loaded on opening. Each can be let back;
 * the row goes at once. A tap above the sheet closes it.
 */
public class BlackUserRL extends RelativeLayout {
    private static final int PAGE_SIZE = 100;

    private LinearLayout sheet;
    private TextView titleView;
    private LinearLayout rows;
    private boolean registered;
    private String roomNumber;
    private BlackListManager manager;
    private final ArrayList<User> users = new ArrayList<>();
    private BlackUserListener listener;

    public BlackUserRL(Context context) {
        super(context);
        build();
    }

    public BlackUserRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public BlackUserRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    /**
     * No-op base class.
     */
    public static class BlackUserListener {
        public void onUnBlackClick(String uid) {
        }
    }

    public void setListener(BlackUserListener listener) {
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
     * Starts listening for the lists that the screen loads.
     */
    public void setActivity(Activity activity) {
        if (!registered) {
            registered = true;
            EventBus.getDefault().register(this);
        }
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public void show() {
        setVisibility(VISIBLE);
        bringToFront();
        if (roomNumber == null) {
            return;
        }
        if (manager == null) {
            manager = new BlackListManager((Application) getContext().getApplicationContext());
        }
        manager.loadKickedList(0, PAGE_SIZE, roomNumber);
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
    public void onBlackList(BlackListData data) {
        if (!isShowing()) {
            return;
        }
        users.clear();
        if (data.list != null) {
            for (BlackUserItem item : data.list) {
                if (item != null && item.user != null) {
                    users.add(item.user);
                }
            }
        }
        refresh();
    }

    private void refresh() {
        titleView.setText(getResources().getString(R.string.room_black_title, users.size()));
        rows.removeAllViews();
        for (final User user : users) {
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
            TextView unblock = new TextView(getContext());
            unblock.setText(R.string.room_black_remove);
            unblock.setTextColor(0xFF1E88E5);
            unblock.setPadding(pad, pad, pad, pad);
            row.addView(unblock);
            unblock.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    users.remove(user);
                    refresh();
                    if (listener != null) {
                        listener.onUnBlackClick(user.getUserId());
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
