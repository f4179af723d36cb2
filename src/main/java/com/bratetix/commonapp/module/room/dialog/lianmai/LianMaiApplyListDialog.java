package com.bratetix.commonapp.module.room.dialog.lianmai;

import android.app.Activity;
import android.content.Context;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.dialog.RoomActionDialog;
import com.bratetix.live.entity.UserLianMaiApplyInfo;

import java.util.ArrayList;

/**
 * The viewers applying for lian mai: tapping one agrees to connect with that user.
 */
public class LianMaiApplyListDialog extends RoomActionDialog {
    private LianMaiApplyListener listener;
    private ArrayList<UserLianMaiApplyInfo> users;
    private Activity activity;

    public LianMaiApplyListDialog(Context context) {
        super(context);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setListener(LianMaiApplyListener listener) {
        this.listener = listener;
    }

    public void setUsers(ArrayList<UserLianMaiApplyInfo> users) {
        this.users = users;
    }

    @Override
    protected void buildActions() {
        if (users == null || listener == null) {
            return;
        }
        for (final UserLianMaiApplyInfo u : users) {
            addAction(String.format(getContext().getString(R.string.lianmai_apply_agree_format), u.nickname), new Runnable() {
                @Override
                public void run() {
                    listener.onAgreeClick(u.userid, u.usernumber);
                }
            });
        }
    }

    public static class LianMaiApplyListener {
        public void onUserClick(String userid, String usernumber) {
        }

        public void onAgreeClick(String userid, String usernumber) {
        }
    }
}
