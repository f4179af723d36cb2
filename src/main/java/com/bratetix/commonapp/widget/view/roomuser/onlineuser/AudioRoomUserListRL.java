package com.bratetix.commonapp.widget.view.roomuser.onlineuser;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.userlist.roomuser.RoomOnlineListData;
import com.bratetix.commonapp.module.userlist.roomuser.RoomUserListHelper;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonapp.util.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

import lib.util.DisplayUtil;

/**
 * The page of users in the audio room, to the left of the room. Its offset runs from 0 (out of
 * sight on the left) to its width (fully in); the screen drives it while the user swipes. Each
 * opening reloads the users; a tap on one reports it. With ul_slide_mode set to false in XML the
 * page is not part of the sideways swipe and simply closes.
 */
public class AudioRoomUserListRL extends RelativeLayout {
    private static final int PAGE_SIZE = 100;

    private LinearLayout panel;
    private TextView titleView;
    private LinearLayout rows;
    private float offset;
    private boolean slideMode = true;
    private boolean registered;
    private float downX;
    private boolean dragging;
    private boolean open;
    private String roomnumber;
    private String roomUserid;
    private String viewerCount;
    private Activity activity;
    private RoomUserListHelper helper;
    private OnlineUserListener listener;

    public AudioRoomUserListRL(Context context) {
        super(context);
        build();
    }

    public AudioRoomUserListRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AudioRoomUserListRL);
        slideMode = a.getBoolean(R.styleable.AudioRoomUserListRL_ul_slide_mode, true);
        a.recycle();
        build();
    }

    public void setListener(OnlineUserListener listener) {
        this.listener = listener;
    }

    private void build() {
        Context context = getContext();
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xE6000000);
        panel.setClickable(true);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout header = new LinearLayout(context);
        panel.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        int pad = DisplayUtil.dip2px(12, context);
        titleView.setPadding(pad, pad, pad, pad);
        header.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView close = new TextView(context);
        close.setText(R.string.ui_close);
        close.setTextColor(Color.WHITE);
        close.setPadding(pad, pad, pad, pad);
        header.addView(close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        ScrollView scroll = new ScrollView(context);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        panel.addView(scroll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        showTitle();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyOffset();
    }

    // ---- set up ----

    public void init() {
        if (!registered) {
            registered = true;
            EventBus.getDefault().register(this);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setRoomnumber(String roomnumber) {
        this.roomnumber = roomnumber;
    }

    public void setRoomUserid(String roomUserid) {
        this.roomUserid = roomUserid;
    }

    public void setViewerCount(String count) {
        this.viewerCount = count;
        showTitle();
    }

    public void setBgBm(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            panel.setBackgroundColor(0xE6000000);
        } else {
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            drawable.setAlpha(90);
            panel.setBackground(drawable);
        }
    }

    public void release() {
        if (registered) {
            registered = false;
            EventBus.getDefault().unregister(this);
        }
        activity = null;
    }

    public boolean isSlideMode() {
        return slideMode;
    }

    // ---- moving ----

    public boolean isShowing() {
        return offset > 0;
    }

    /** Back closes the open page and keeps the screen; true when the page is closed already. */
    public boolean handleBackPress() {
        if (!isShowing() || listener == null) {
            return true;
        }
        listener.onClose();
        return false;
    }

    public void translateX(float x) {
        panel.animate().cancel();
        offset = clamp(x);
        open = open && offset > 0;
        applyOffset();
    }

    public void moveTo(float x, long duration) {
        final float target = clamp(x);
        final boolean opening = target > 0 && !open;
        open = open && target > 0;
        offset = target;
        panel.animate().translationX(target - width()).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (opening) {
                    opened();
                }
            }
        }).start();
    }

    private float width() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    private float clamp(float x) {
        return Math.max(0, Math.min(x, width()));
    }

    private void applyOffset() {
        panel.setTranslationX(offset - width());
    }

    private void opened() {
        open = true;
        load();
        if (listener != null) {
            listener.onOpened();
        }
    }

    // ---- users ----

    private void showTitle() {
        String count = viewerCount == null || viewerCount.length() == 0 ? "0" : viewerCount;
        titleView.setText(getResources().getString(R.string.room_user_list_title, count));
    }

    private void load() {
        if (roomnumber == null) {
            return;
        }
        if (helper == null) {
            helper = new RoomUserListHelper((Application) getContext().getApplicationContext());
        }
        helper.queryList(1, PAGE_SIZE, roomnumber);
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
            avatar.setBackgroundResource(R.drawable.ph_avatar);// shows while the picture loads, or if none comes
            int size = DisplayUtil.dip2px(40, getContext());
            LinearLayout.LayoutParams alp = new LinearLayout.LayoutParams(size, size);
            alp.rightMargin = pad;
            row.addView(avatar, alp);
            ImageLoader.loadAvatar(getContext(), avatar, ApiUrls.avatarUrl(user.userid, user.update_avatar_time));
            TextView name = new TextView(getContext());
            name.setTextColor(user.userid.equals(roomUserid) ? 0xFFFFD54F : Color.WHITE);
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

    // ---- leftward drag closes ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && downX - ev.getRawX() > DisplayUtil.dip2px(20, getContext())) {
            dragging = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isShowing()) {
            return false;
        }
        float dx = event.getRawX() - downX;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                if (listener != null && dx < 0) {
                    listener.onTranslate(dx);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && -dx > width() / 3) {
                    if (listener != null) {
                        listener.onClose();
                    }
                } else if (dragging) {
                    moveTo(width(), 150);
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
