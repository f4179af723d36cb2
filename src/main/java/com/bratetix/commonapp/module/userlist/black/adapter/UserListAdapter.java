package com.bratetix.commonapp.module.userlist.black.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.userlist.black.BlackListManager;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.black.BlackUserItem;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

/**
 * Rows of blocked, banned or kicked users. A tap opens the user; the remove button takes the user
 * off the list (blacklist type 3, kick list type 1 of the room set here, ban type 0 locally). A null
 * entry is the load-more footer, which asks for the next page once per setIsLoadMore(false).
 */
public class UserListAdapter extends BaseAdapter<UserListAdapter.BlackUserHolder, BlackUserItem> {
    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;

    protected Activity mActivity;
    protected View mainView;
    private LoadMoreListener listLoadMoreListener;
    private boolean isLoadMore = false;
    private int nowModule;
    private String roomNumber;
    private BlackListManager manager;

    public UserListAdapter(Context context, ArrayList<BlackUserItem> list) {
        super(context, list);
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    public void setListLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.listLoadMoreListener = listLoadMoreListener;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    /**
     * The room whose kick list is shown.
     */
    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) == null ? LAYOUT_TYPE_LOADMORE : LAYOUT_TYPE_NORMAL;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        int layout = viewType == LAYOUT_TYPE_LOADMORE ? R.layout.item_common_list_loading_footer : R.layout.item_blacklist_user;
        return LayoutInflater.from(getContext()).inflate(layout, parent, false);
    }

    @Override
    protected BlackUserHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new BlackUserHolder(itemView);
    }

    @Override
    protected void afterBindViewHolder(BlackUserHolder holder, int position) {
        final BlackUserItem item = getItem(position);
        if (item == null) {
            if (!isLoadMore) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
            return;
        }
        final User user = item.user;
        if (holder.tv_name != null) {
            holder.tv_name.setText(user.nickname);
        }
        if (holder.iv_avatar != null) {
            ImageLoader.loadAvatar(getContext(), holder.iv_avatar, ApiUrls.avatarUrl(user.id, user.update_avatar_time));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlackListManager.openUserInfo(mActivity, user);
            }
        });
        if (holder.tv_remove != null) {
            holder.tv_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove(item);
                }
            });
        }
    }

    private void remove(BlackUserItem item) {
        if (manager == null) {
            manager = new BlackListManager(mActivity.getApplication());
        }
        if (item.type == 3) {
            manager.removeBlackUser((BaseActivity) mActivity, item.user.id);
        } else if (item.type == 1) {
            manager.unkickUser((BaseActivity) mActivity, roomNumber, item.user.id);
        } else {
            manager.removeUserLocally(item.user.id);
        }
    }

    public static class BlackUserHolder extends RecyclerView.ViewHolder {
        public ImageView iv_avatar;
        public TextView tv_name;
        public TextView tv_remove;

        public BlackUserHolder(View itemView) {
            super(itemView);
            iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_remove = (TextView) itemView.findViewById(R.id.tv_remove);
        }
    }
}
