/*
 * Shows group members as tiles, and each GroupMemberItem's mode picks one of three kinds. A member
 * tile has an avatar and a nickname, while the add and remove tiles have a fixed icon and a hidden
 * name. The same mode decides what a click opens. Add and remove tiles start the user-select page
 * with that mode, the full member list and the group id, and a member tile opens that user's info
 * page. setActivity, setGroupId and setFullMembers supply the values those launches read, so they
 * need to be set before tiles are clicked.
 */
package com.bratetix.commonapp.module.message.activity.group.member;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.message.GroupMemberItem;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

public class MemberAdapter extends BaseAdapter<MemberHolder, GroupMemberItem> {
    private Activity mActivity;
    private String mGroupId;
    private ArrayList<GroupMemberItem> mFullMembers;
    /**
     * These mode numbers are also sent as the MODE extra, so the select page receives the same
     * values.
     */
    private static final int LAYOUT_USER = 0;
    private static final int LAYOUT_ADD = 1;
    private static final int LAYOUT_REMOVE = 2;


    public MemberAdapter(Context mContext, ArrayList<GroupMemberItem> list) {
        super(mContext, list);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        return mInflater.inflate(R.layout.item_group_members, parent, false);
    }

    @Override
    protected MemberHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new MemberHolder(itemView);
    }

    @Override
    protected void afterBindViewHolder(MemberHolder holder, int position) {
        GroupMemberItem item = getItem(position);
        // A mode outside 0 to 2 leaves the views as the last bind set them, and a click on that
        // tile does nothing.
        int mode = item.mode;
        if (mode == LAYOUT_ADD) {
            // Each branch sets setNeedXfer itself, so a recycled holder never keeps the value from
            // its last tile.
            holder.iv_avatar.setNeedXfer(false);
            holder.iv_avatar.setImageResource(R.drawable.member_add);
            // INVISIBLE rather than GONE keeps the name's space in the layout, so icon tiles take
            // the same room as member tiles.
            holder.tv_nickname.setVisibility(View.INVISIBLE);
        } else if (mode == LAYOUT_REMOVE) {
            holder.iv_avatar.setNeedXfer(false);
            holder.iv_avatar.setImageResource(R.drawable.member_remove);
            holder.tv_nickname.setVisibility(View.INVISIBLE);
        } else if (mode == LAYOUT_USER) {
            holder.iv_avatar.setNeedXfer(true);
            // The avatar URL is built from the member id and the time the avatar was last updated.
            ImageLoader.loadAvatar(getContext(), holder.iv_avatar, ApiUrls.avatarUrl(item.member.id, item.member.update_avatar_time));
            holder.tv_nickname.setText(item.member.nickname);
            holder.tv_nickname.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new MemberClickListener(item));
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setGroupId(String groupId) {
        this.mGroupId = groupId;
    }

    public void setFullMembers(ArrayList<GroupMemberItem> members) {
        mFullMembers = members;
    }

    private class MemberClickListener implements View.OnClickListener {

        private GroupMemberItem item;

        public MemberClickListener(GroupMemberItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            int mode = item.mode;
            if (mode == LAYOUT_ADD) {
                Intent intent = new Intent();
                intent.putExtra("MODE", LAYOUT_ADD);
                // The list sent is mFullMembers as set by setFullMembers, not the items this
                // adapter shows.
                intent.putExtra("LIST", mFullMembers);
                intent.putExtra("GROUPID", mGroupId);
                PageRegistry.getActivity("GROUPUSERSELECTACTIVITY").start(mActivity, intent);
            } else if (mode == LAYOUT_REMOVE) {
                Intent intent = new Intent();
                intent.putExtra("MODE", LAYOUT_REMOVE);
                intent.putExtra("LIST", mFullMembers);
                intent.putExtra("GROUPID", mGroupId);
                PageRegistry.getActivity("GROUPUSERSELECTACTIVITY").start(mActivity, intent);
            } else if (mode == LAYOUT_USER) {
                Intent intent = new Intent();
                intent.putExtra("USERID", item.member.id);
                // A member tile passes only the user id to the info page.
                PageRegistry.getActivity("USERINFOACTIVITY").start(mActivity, intent);
            }
        }
    }
}
