/*
 * Shows a grouped list of SelectUser rows under headers and lets the user toggle each row's
 * selected flag. Binding reads the nickname, the avatar, and the canchange and selected flags, and
 * gives each row a click listener holding its SelectUser. A click flips that user's flag in place,
 * moves the running count mSelectCount by one, redraws the list, and then reports the data and
 * count to the registered SelectChangeListener. The count starts at 0 and changes only on clicks,
 * so callers seed it with setDefaultSelectCount when some users start out selected.
 */
package com.bratetix.commonapp.module.message.activity.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.message.activity.group.entity.SelectUser;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.adapter.base.BaseGroupAdapter;

import java.util.ArrayList;

public class UserGroupAdapter extends BaseGroupAdapter<UserHeadHolder, UserHolder, SelectUser> {
    private SelectChangeListener listener;
    /**
     * Running number of selected users; it is never recomputed from the list.
     */
    public int mSelectCount = 0;

    public UserGroupAdapter(Context mContext, ArrayList<SelectUser> list) {
        super(mContext, list);
    }

    @Override
    protected UserHeadHolder createGroupHolder(ViewGroup parent, View groupView, int viewType) {
        return new UserHeadHolder(groupView);
    }

    @Override
    public View createGroupItemView(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        return mInflater.inflate(R.layout.item_msg_friend_head, parent, false);
    }

    @Override
    public void onBindHeaderViewHolder(UserHeadHolder holder, int position) {
        // getHeaderString gives "--" for every position, so every header shows "--".
        holder.tv_head.setText(getHeaderString(position).toUpperCase());
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        return mInflater.inflate(R.layout.item_group_userselect, parent, false);
    }

    @Override
    protected UserHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new UserHolder(itemView);
    }

    @Override
    protected void afterBindViewHolder(UserHolder holder, int position) {
        SelectUser user = getItem(position);
        if (user != null) {
            holder.tv_nickname.setText(user.nickname);
            // Rows that cannot change always show as unselected and disabled, whatever their
            // selected flag holds.
            if (user.canchange) {
                holder.iv_select.setSelected(user.selected);
                holder.iv_select.setEnabled(true);
            } else {
                holder.iv_select.setSelected(false);
                holder.iv_select.setEnabled(false);
            }
            ImageLoader.loadAvatar(getContext(), holder.iv_avatar, ApiUrls.imageUrl(user.avatar));
            // A new listener on each bind ties the click to the user now shown in this recycled
            // row.
            SelectClickListener clickListener = new SelectClickListener(user);
            holder.itemView.setOnClickListener(clickListener);
        }
    }

    @Override
    public String getHeaderString(int groupPosition) {
        SelectUser frindItem = getItem(groupPosition);
        if (frindItem == null) {

        }
        return "--";
    }

    public void setDefaultSelectCount(int count) {
        this.mSelectCount = count;
    }

    private class SelectClickListener implements View.OnClickListener {

        private SelectUser item;

        public SelectClickListener(SelectUser item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Fixed rows ignore clicks, so neither the flag nor the count is touched.
            if (!item.canchange) {
                return;
            }
            if (item.selected) {
                mSelectCount--;
                item.selected = false;
            } else {
                mSelectCount++;
                item.selected = true;
            }
            // The whole list is redrawn before the listener is told, so the toggled row already
            // shows its new state.
            notifyDataSetChanged();
            if (listener != null) {
                // Example: with a count of 2, clicking an unselected user makes it 3, and the
                // listener gets the whole list and 3.
                listener.onSelectChanged(getDatas(), mSelectCount);
            }
        }
    }

    public void setSelectListener(SelectChangeListener listener) {
        this.listener = listener;
    }
}
