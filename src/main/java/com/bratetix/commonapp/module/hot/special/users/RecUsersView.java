package com.bratetix.commonapp.module.hot.special.users;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pagination.UserListApi;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.ImageLoader;

import java.util.ArrayList;

import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A row of recommended users (v4/show/recommend) as avatars; a tap opens the user's page. regist
 * ties it to a page, refreshData loads, release undoes regist. It is gone while there is nobody.
 */
public class RecUsersView extends HorizontalScrollView {
    private final LinearLayout row;
    private Activity activity;
    private UserListApi userListApi;

    public RecUsersView(Context context) {
        this(context, null);
    }

    public RecUsersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
        setVisibility(GONE);
    }

    public void regist(Activity activity) {
        this.activity = activity;
        if (userListApi == null) {
            userListApi = new UserListApi(activity.getApplication());
            userListApi.setEventTag(hashCode());
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void refreshData() {
        if (userListApi != null) {
            userListApi.loadRecommendUsers();
        }
    }

    public void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecUsers(RecUsersStatus status) {
        if (status.hashCode != hashCode() || status.list == null) {
            return;
        }
        show(status.list);
    }

    private void show(ArrayList<User> users) {
        row.removeAllViews();
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        int margin = size / 8;
        for (final User user : users) {
            ImageView avatar = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            row.addView(avatar, lp);
            ImageLoader.loadAvatar(getContext(), avatar, ApiUrls.avatarUrl(user.getUserId(), user.update_avatar_time));
            avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity != null) {
                        UserListApi.openUserInfo(activity, user);
                    }
                }
            });
        }
        setVisibility(ListUtil.isEmptyOrNull(users) ? GONE : VISIBLE);
    }
}
