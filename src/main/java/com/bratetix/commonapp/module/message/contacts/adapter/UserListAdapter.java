/*
 * Shows a paged user list. Each row shows the nickname, where the follow came from, the avatar,
 * gender, level, summary and tags, plus a follow button. A null item is shown with the
 * loading-footer layout; binding it stretches it to full width and asks LoadMoreListener for more,
 * once until the host calls setIsLoadMore(false). Row clicks either toggle the follow state
 * through a lazily created UserOperator or open the profile through UserListApi, so setActivity
 * must be called before any click.
 */
package com.bratetix.commonapp.module.message.contacts.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.pagination.UserListApi;
import com.bratetix.commonapp.pojo.contacts.ContactsItem;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;
import lib.util.StringUtil;

public class UserListAdapter extends BaseAdapter<UserListHolder, ContactsItem> {

    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;

    private int mItemWidth;
    private int nowModule = 28;
    private Activity mActivity;
    private View mainView;
    private boolean isLoadMore = false;
    private LoadMoreListener listLoadMoreListener;


    public UserListAdapter(Context context, ArrayList<ContactsItem> datas) {
        super(context, datas);
    }


    private UserOperator userHelper;

    /**
     * Creates UserOperator on first use. An is_fav of "1" unfollows; anything else, null included,
     * follows. mActivity must be a BaseActivity or the cast throws.
     */
    private void onFollowClick(String is_fav, String userid) {
        if (userHelper == null) {
            userHelper = new UserOperator(mActivity.getApplication());
        }
        if ("1".equals(is_fav)) {
            userHelper.unfollowUser((BaseActivity) mActivity, userid);
        } else {
            userHelper.followUserWithSource((BaseActivity) mActivity, userid, "1");
        }
    }

    /**
     * Any viewType other than the two constants falls back to the normal row layout.
     */
    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == LAYOUT_TYPE_LOADMORE) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else if (viewType == LAYOUT_TYPE_NORMAL) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_tuijian, parent, false);
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_tuijian, parent, false);
    }

    @Override
    protected UserListHolder createViewHolder(ViewGroup parent, View view, int type) {
        return new UserListHolder(view);
    }

    /**
     * Null items become the loading footer, matching the layout choice in createItemView.
     */
    @Override
    public int getItemViewType(int position) {
        ContactsItem item = getItem(position);
        if (item == null) {
            return LAYOUT_TYPE_LOADMORE;
        }
        return LAYOUT_TYPE_NORMAL;
    }

    @Override
    protected void afterBindViewHolder(UserListHolder holder, int position) {

        ContactsItem item = getItem(position);

        if (item != null) {
            UserItemClickListener listener = new UserItemClickListener(item);

            if (holder.tv_name != null) {
                holder.tv_name.setText(item.nickname);
            }

            if (holder.tv_source != null) {
                holder.tv_source.setText(item.fav_from);
            }

            if (holder.avatarView != null) {
                // There are three avatar cases. For example, an empty avatar with userid "42" uses
                // avatarUrl("42", ""). An avatar starting with "http" (which also matches "https")
                // goes through imageUrl. Any other avatar, such as "a.jpg", falls through to
                // avatarUrl built from the userid.
                if (StringUtil.isEmptyOrNull(item.avatar) && !StringUtil.isEmptyOrNull(item.userid)) {
                    holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(item.userid, ""));
                } else if (!StringUtil.isEmptyOrNull(item.avatar) && item.avatar.startsWith("http")) {
                    holder.avatarView.setAvatarUrl(ApiUrls.imageUrl(item.avatar));
                } else {
                    holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(item.userid, ""));
                }
                // Clears the level and VIP badges each time, so a recycled holder does not keep
                // badges from an earlier row.
                holder.avatarView.setGuiZuLevel("");
                holder.avatarView.setVipInfo("", "");
            }

            if (holder.iv_gender != null) {
                holder.iv_gender.setGender(item.gender);
            }
            if (holder.levelView != null) {
                holder.levelView.setLevel(item.rank_id);
            }
            if (holder.iv_status != null) {
                // Hidden with INVISIBLE rather than GONE, so rows without a userid keep the same
                // layout width.
                if (!StringUtil.isEmptyOrNull(item.userid)) {
                    holder.iv_status.setVisibility(View.VISIBLE);
                    holder.iv_status.setData(item.isFollow());
                } else {
                    holder.iv_status.setVisibility(View.INVISIBLE);
                }

                holder.iv_status.setOnClickListener(listener);
            }

            if (holder.tv_sumary != null) {
                holder.tv_sumary.setSummary(item.summary);
            }
            if (holder.biaoqianView != null) {
                holder.biaoqianView.setYingXiang(item.yinxiang);
            }

            holder.itemView.setOnClickListener(listener);

        } else {
            //加载更多
            if (mainView == null) {
                // mainView.getWidth() is 0 until mainView has been laid out, so the screen width
                // is only the fallback for an unset mainView.
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;

            } else {
                holder.itemView.getLayoutParams().width = mainView.getWidth();
            }

            // Guards against repeated requests while the footer is rebound during a load. The host
            // must reset the flag through setIsLoadMore(false) when the load finishes.
            if (!isLoadMore) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
        }
    }

    private class UserItemClickListener implements View.OnClickListener {

        private ContactsItem contactItem;

        public UserItemClickListener(ContactsItem contactItem) {
            this.contactItem = contactItem;
        }

        @Override
        public void onClick(View v) {
            int vId = v.getId();
            // The follow button switches the follow state. Every other click opens the profile for
            // this row's userid, with no empty-id check here.
            if (vId == R.id.iv_status) {
                onFollowClick(contactItem.is_fav, contactItem.userid);
            } else {
                UserListApi.openUserInfo(mActivity, contactItem.userid);
            }
        }
    }

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Pass false after each page request finishes, so the next bind of the footer can trigger
     * another request.
     */
    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public void setListLoadMoreListener(LoadMoreListener listener) {
        this.listLoadMoreListener = listener;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }
}
