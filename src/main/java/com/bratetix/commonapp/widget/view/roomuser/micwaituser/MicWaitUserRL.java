package com.bratetix.commonapp.widget.view.roomuser.micwaituser;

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
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.live.entity.MicStatusInfo;

import java.util.ArrayList;

import lib.util.DisplayUtil;

/**
 * The queue for the mics of the audio room. List mode 0 shows the users waiting for a mic, mode 1
 * the queue for the boss seat. Admins and the anchor can let each user up or turn them down;
 * everyone else can join the queue or leave it. A tap above the sheet closes it.
 */
public class MicWaitUserRL extends RelativeLayout {
    private LinearLayout sheet;
    private TextView titleView;
    private LinearLayout rows;
    private TextView applyButton;
    private final ArrayList<MicStatusInfo.User> waitUsers = new ArrayList<>();
    private final ArrayList<MicStatusInfo.User> queueUsers = new ArrayList<>();
    private int listMode;
    private boolean admin;
    private boolean anchor;
    private MicWaitUserListener listener;

    public MicWaitUserRL(Context context) {
        super(context);
        build();
    }

    public MicWaitUserRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public MicWaitUserRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    /**
     * No-op base class. number is the user number of the user let up or turned down.
     */
    public static class MicWaitUserListener {
        public void onApplyClick() {
        }

        public void onCancelClick() {
        }

        public void onAgreeClick(String number) {
        }

        public void onRefuseClick(String number) {
        }
    }

    public void setListener(MicWaitUserListener listener) {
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

        applyButton = button(0xFFFF4081);
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        blp.setMargins(pad, pad, pad, pad);
        sheet.addView(applyButton, blp);
        applyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (isSelfWaiting()) {
                    listener.onCancelClick();
                } else {
                    listener.onApplyClick();
                }
                hide();
            }
        });
    }

    private TextView button(int color) {
        TextView view = new TextView(getContext());
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        int p = DisplayUtil.dip2px(8, getContext());
        view.setPadding(p * 2, p, p * 2, p);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(DisplayUtil.dip2px(16, getContext()));
        view.setBackground(bg);
        return view;
    }

    public void setAnchor(boolean anchor) {
        this.anchor = anchor;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    /**
     * 0 the users waiting for a mic, 1 the queue for the boss seat.
     */
    public void setListMode(int listMode) {
        this.listMode = listMode;
    }

    /** Keeps the wait list; an open sheet in mode 0 shows it. */
    public void setWaitUsers(ArrayList<MicStatusInfo.User> users) {
        copy(users, waitUsers);
        if (isShown() && listMode == 0) {
            refresh();
        }
    }

    /** Keeps the boss seat queue; an open sheet in mode 1 shows it. */
    public void setQueueUsers(ArrayList<MicStatusInfo.User> users) {
        copy(users, queueUsers);
        if (isShown() && listMode == 1) {
            refresh();
        }
    }

    /** Opens the sheet with these users for the current list mode. */
    public void setUsers(ArrayList<MicStatusInfo.User> users) {
        copy(users, listMode == 1 ? queueUsers : waitUsers);
        setVisibility(VISIBLE);
        bringToFront();
        refresh();
    }

    private static void copy(ArrayList<MicStatusInfo.User> from, ArrayList<MicStatusInfo.User> to) {
        to.clear();
        if (from != null) {
            for (MicStatusInfo.User user : from) {
                if (user != null) {
                    to.add(user);
                }
            }
        }
    }

    private boolean canManage() {
        return admin || anchor;
    }

    private boolean isSelfWaiting() {
        UserCache cache = UserCache.getInstance().getCache();
        String self = cache == null ? null : cache.userid;
        for (MicStatusInfo.User user : listMode == 1 ? queueUsers : waitUsers) {
            if (self != null && self.equals(user.userid)) {
                return true;
            }
        }
        return false;
    }

    private void refresh() {
        ArrayList<MicStatusInfo.User> users = listMode == 1 ? queueUsers : waitUsers;
        titleView.setText(getResources().getString(listMode == 1 ? R.string.mic_wait_title_queue : R.string.mic_wait_title, users.size()));
        rows.removeAllViews();
        for (final MicStatusInfo.User user : users) {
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
            ImageLoader.loadAvatar(getContext(), avatar, user.getAvatar());
            TextView name = new TextView(getContext());
            name.setTextColor(Color.DKGRAY);
            name.setText(user.nickname);
            row.addView(name, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (canManage()) {
                TextView agree = button(0xFF43A047);
                agree.setText(R.string.mic_wait_agree);
                row.addView(agree);
                agree.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAgreeClick(user.usernumber);
                        }
                    }
                });
                TextView refuse = button(0xFF9E9E9E);
                refuse.setText(R.string.mic_wait_refuse);
                LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                rlp.leftMargin = pad;
                row.addView(refuse, rlp);
                refuse.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onRefuseClick(user.usernumber);
                        }
                    }
                });
            }
            rows.addView(row);
        }
        applyButton.setVisibility(canManage() ? GONE : VISIBLE);
        applyButton.setText(isSelfWaiting() ? R.string.mic_wait_cancel : R.string.mic_wait_apply);
    }

    private void hide() {
        setVisibility(GONE);
    }

    public void release() {
        waitUsers.clear();
        queueUsers.clear();
        hide();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hide();
        }
        return true;
    }
}
