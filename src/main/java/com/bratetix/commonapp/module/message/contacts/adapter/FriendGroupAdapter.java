/*
 * Shows a grouped contact list: group headers use one layout and contact rows use another. Each
 * contact row shows the nickname, the local name, the avatar and a follow button. One click
 * listener per row either switches the follow state through a lazily created UserOperator or opens
 * the user-info page found through PageRegistry. setActivity must be called before any click,
 * because both actions use the stored Activity, and follow actions cast it to BaseActivity. A null
 * item gets no contact data; its row is only stretched to the width of mainView or of the screen.
 */
package com.bratetix.commonapp.module.message.contacts.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.pojo.contacts.ContactsItem;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.base.BaseGroupAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;
import lib.util.StringUtil;

public class FriendGroupAdapter extends BaseGroupAdapter<FriendHeadtHolder, UserListHolder, ContactsItem> {

    private int mItemWidth;
    private int nowModule = 27;
    private Activity mActivity;
    private View mainView;


    public FriendGroupAdapter(Context context, ArrayList<ContactsItem> datas) {
        super(context, datas);
    }


    private UserOperator userHelper;

    /**
     * Builds the UserOperator on the first click and reuses it for later clicks. An is_fav of "1"
     * means the user is already followed, so this call unfollows; any other value, null included,
     * follows. mActivity must be set and must be a BaseActivity, or the cast and getApplication
     * call throw.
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


    @Override
    public View createGroupItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_msg_friend_head, parent, false);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_contacts, parent, false);
    }

    @Override
    protected FriendHeadtHolder createGroupHolder(ViewGroup parent, View view, int type) {
        return new FriendHeadtHolder(view);
    }


    @Override
    protected UserListHolder createViewHolder(ViewGroup parent, View view, int type) {
        return new UserListHolder(view);
    }

    /**
     * getItem is called with a group index here, but both paths return the same "--" placeholder,
     * so the header text does not depend on the item.
     */
    @Override
    public String getHeaderString(int index) {
        String headerString = "--";
        ContactsItem item = getItem(index);
        if (item == null) {
            return headerString;
        }
        return headerString;
    }

    @Override
    public void onBindHeaderViewHolder(FriendHeadtHolder holder, int groupIndex) {
        holder.tv_head.setText(getHeaderString(groupIndex).toUpperCase());
    }

    @Override
    protected void afterBindViewHolder(UserListHolder holder, int position) {

        ContactsItem item = getItem(position);

        // A null item is a placeholder row with no contact data, handled in the else branch below.
        if (item != null) {
            FriendItemClickListener listener = new FriendItemClickListener(item);

            if (holder.tv_name != null) {
                holder.tv_name.setText(item.nickname);
            }
            if (holder.tv_localname != null) {
                holder.tv_localname.setText(item.localname);
            }

            if (holder.avatarView != null) {
                // Falls back to a URL built from the userid only when avatar is empty and a userid
                // exists. Otherwise avatar goes to imageUrl as it is, even when it is empty.
                if (StringUtil.isEmptyOrNull(item.avatar) && !StringUtil.isEmptyOrNull(item.userid)) {
                    holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(item.userid, ""));
                } else {
                    holder.avatarView.setAvatarUrl(ApiUrls.imageUrl(item.avatar));
                }
                // Clears the level and VIP badges on every bind, so a reused holder does not keep
                // badges from an earlier row.
                holder.avatarView.setGuiZuLevel("");
                holder.avatarView.setVipInfo("", "");
            }

            if (holder.iv_status != null) {
                // The follow button only makes sense for a known user. INVISIBLE hides it but
                // keeps its space, so the row layout does not shift.
                if (!StringUtil.isEmptyOrNull(item.userid)) {
                    holder.iv_status.setVisibility(View.VISIBLE);
                    holder.iv_status.setData(item.isFollow());
                } else {
                    holder.iv_status.setVisibility(View.INVISIBLE);
                }

                // The same listener serves the button and the whole row; onClick tells them apart
                // by view id.
                holder.iv_status.setOnClickListener(listener);
            }

            holder.itemView.setOnClickListener(listener);

        } else {
            // Before mainView has been laid out, getWidth returns 0, so the screen width is only
            // used when no mainView was set at all.
            if (mainView == null) {
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = mainView.getWidth();
            }
        }
    }

    private class FriendItemClickListener implements View.OnClickListener {

        private ContactsItem contactItem;

        public FriendItemClickListener(ContactsItem contactItem) {
            this.contactItem = contactItem;
        }

        @Override
        public void onClick(View v) {
            int vId = v.getId();
            // Clicks on the follow button toggle the follow state. Any other click opens the
            // profile, but only when a userid exists, and passes it as the "USERID" extra.
            if (vId == R.id.iv_status) {
                onFollowClick(contactItem.is_fav, contactItem.userid);
            } else {
                if (!StringUtil.isEmptyOrNull(contactItem.userid)) {
                    Intent intent = new Intent();
                    intent.putExtra("USERID", contactItem.userid);
                    PageRegistry.getActivity("USERINFOACTIVITY").start(mActivity, intent);
                }
            }
        }
    }

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    /**
     * Needed before any click: onFollowClick and the profile navigation both read mActivity.
     */
    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }
}
