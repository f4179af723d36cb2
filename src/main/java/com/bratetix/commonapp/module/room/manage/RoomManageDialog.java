package com.bratetix.commonapp.module.room.manage;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonbase.ui.base.BaseDialog;

import java.util.ArrayList;

/**
 * Manage menu for one user of the room: admin, black list, kick, forbid to speak, warning, the
 * admin and black lists, and closing the room. Which entries show is given by the flags that the
 * screen passes; setting admins is left to the anchor (a user not in the admin list).
 */
public class RoomManageDialog extends BaseDialog {
    public static final int ADMIN = 1, BLACK = 2, KICK = 4, FORBID = 8, WARNING = 16,
            ADMIN_LIST = 32, BLACK_LIST = 64, CLOSE_ROOM = 128;

    private final int entries;
    private String userId;
    private boolean targetAdmin;
    private boolean targetBlack;
    private ArrayList<String> adminList;
    private RoomManageListener listener;
    private TextView tv_admin;
    private TextView tv_black;

    public RoomManageDialog(Context context) {
        this(context, ADMIN | FORBID | KICK | ADMIN_LIST | BLACK_LIST | CLOSE_ROOM);
    }

    public RoomManageDialog(Context context, int entries) {
        super(context);
        this.entries = entries;
    }

    public void setListener(RoomManageListener listener) {
        this.listener = listener;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTargetAdmin(boolean admin) {
        this.targetAdmin = admin;
    }

    public void setTargetBlack(boolean black) {
        this.targetBlack = black;
    }

    public void setAdminList(ArrayList<String> adminList) {
        this.adminList = adminList;
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_room_manage);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tv_admin = (TextView) findViewById(R.id.tv_admin);
        tv_black = (TextView) findViewById(R.id.tv_black);
        int[] ids = {R.id.tv_admin, R.id.tv_black, R.id.tv_kick, R.id.tv_forbid, R.id.tv_warning,
                R.id.tv_admin_list, R.id.tv_black_list, R.id.tv_close_room};
        for (int i = 0; i < ids.length; i++) {
            View v = findViewById(ids[i]);
            v.setOnClickListener(this);
            v.setVisibility((entries & (1 << i)) != 0 ? View.VISIBLE : View.GONE);
        }
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        setWindowSize(1f, 0, Gravity.BOTTOM);
    }

    @Override
    public void show() {
        super.show();
        String self = UserCache.getInstance().getCache().userid;
        boolean selfIsAdmin = adminList != null && adminList.contains(self);
        tv_admin.setVisibility((entries & ADMIN) != 0 && !selfIsAdmin ? View.VISIBLE : View.GONE);
        // The target's role is read from the room's admin list, which the room keeps current.
        targetAdmin = adminList != null && adminList.contains(userId);
        tv_admin.setText(targetAdmin ? R.string.room_manage_admin_remove : R.string.room_manage_admin_set);
        tv_black.setEnabled(!targetBlack);
        tv_black.setText(targetBlack ? R.string.room_manage_blacked : R.string.room_manage_black);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        dismiss();
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_admin) {
            listener.onAdminClick(userId, targetAdmin);
        } else if (id == R.id.tv_black) {
            listener.onBlackClick(userId);
        } else if (id == R.id.tv_kick) {
            listener.onKickClick(userId);
        } else if (id == R.id.tv_forbid) {
            listener.onShutUpClick(userId);
        } else if (id == R.id.tv_warning) {
            listener.onWarningClick();
        } else if (id == R.id.tv_admin_list) {
            listener.onAdminListClick();
        } else if (id == R.id.tv_black_list) {
            listener.onBlackListClick();
        } else if (id == R.id.tv_close_room) {
            listener.onCloseRoom();
        }
    }

    public static class RoomManageListener {
        public void onAdminClick(String userid, boolean isAdmin) {
        }

        public void onBlackClick(String userid) {
        }

        public void onKickClick(String userid) {
        }

        public void onShutUpClick(String userid) {
        }

        public void onWarningClick() {
        }

        public void onAdminListClick() {
        }

        public void onBlackListClick() {
        }

        public void onCloseRoom() {
        }
    }
}
