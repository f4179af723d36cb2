package com.bratetix.commonapp.module.dynamic.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.user.AvatarView;

/**
 * One liker's avatar; null when the layout has no avatarView.
 */
public class LikeHolder extends RecyclerView.ViewHolder {
    public AvatarView avatarView;

    public LikeHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.avatarView);
    }
}
