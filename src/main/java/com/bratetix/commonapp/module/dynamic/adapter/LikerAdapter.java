/*
 * Shows each liker of a feed item as one avatar tile, built from the item_dynamicdetail_likers
 * layout and bound with the user's avatar URL, noble level and VIP info. It binds nothing else.
 */
package com.bratetix.commonapp.module.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

public class LikerAdapter extends BaseAdapter<LikeHolder, User> {

    public LikerAdapter(Context mContext, ArrayList<User> list) {
        super(mContext, list);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_dynamicdetail_likers, parent, false);
    }

    @Override
    protected void afterBindViewHolder(LikeHolder holder, int position) {
        User user = getItem(position);
        if (user != null) {
            if (holder.avatarView != null) {
                holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(user.id, user.update_avatar_time));
                holder.avatarView.setGuiZuLevel(user.guizhu);
                holder.avatarView.setVipInfo(user.vip_util, user.viplevel);
            }
        }
    }

    @Override
    protected LikeHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new LikeHolder(view);
    }
}
