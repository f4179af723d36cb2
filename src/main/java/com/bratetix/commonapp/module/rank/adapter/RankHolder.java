package com.bratetix.commonapp.module.rank.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.rank.list.RankItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.ImageLoader;

/**
 * One ranked user (place, avatar, name and value). Views that the inflated layout lacks are null.
 */
class RankHolder extends RecyclerView.ViewHolder {
    TextView tv_rank;
    ImageView iv_avatar;
    TextView tv_name;
    TextView tv_money;

    RankHolder(View itemView) {
        super(itemView);
        tv_rank = itemView.findViewById(R.id.tv_rank);
        iv_avatar = itemView.findViewById(R.id.iv_avatar);
        tv_name = itemView.findViewById(R.id.tv_name);
        tv_money = itemView.findViewById(R.id.tv_money);
    }

    /**
     * Shows item in the avatar and name views given; a null item (an empty top slot) clears them.
     */
    static void bindUser(ImageView avatar, TextView name, RankItem item) {
        User user = item == null ? null : item.user;
        if (avatar != null) {
            if (user == null) {
                avatar.setImageDrawable(null);
            } else {
                ImageLoader.loadAvatar(avatar.getContext(), avatar, ApiUrls.avatarUrl(user.getUserId(), user.update_avatar_time));
            }
        }
        if (name != null) {
            name.setText(user == null ? "" : user.nickname);
        }
    }
}
