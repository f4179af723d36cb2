package com.bratetix.commonapp.module.room.viewer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.ImageLoader;

/**
 * The anchor's avatar on a video, with a follow button shown until the user follows.
 */
public class VideoAnchorAvatar extends FrameLayout implements View.OnClickListener {
    private ImageView iv_avatar;
    private View iv_follow;
    private AnchorAvatarListener listener;

    public VideoAnchorAvatar(Context context) {
        this(context, null);
    }

    public VideoAnchorAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_video_anchor_avatar, this, true);
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        iv_follow = findViewById(R.id.iv_follow);
        iv_avatar.setOnClickListener(this);
        iv_follow.setOnClickListener(this);
    }

    public void setListener(AnchorAvatarListener listener) {
        this.listener = listener;
    }

    public void setUserInfo(RoomInfo info) {
        ImageLoader.loadImage(getContext(), iv_avatar, ApiUrls.avatarUrl(info.userid, info.update_avatar_time));
        iv_follow.setVisibility(info.isFav() ? View.GONE : View.VISIBLE);
    }

    public void setUserInfo(User user) {
        ImageLoader.loadImage(getContext(), iv_avatar, ApiUrls.avatarUrl(user.id, user.update_avatar_time));
        iv_follow.setVisibility("1".equals(user.is_follow) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v == iv_avatar) {
            listener.onAvatarClick();
        } else {
            listener.onFollowClick();
        }
    }

    public static class AnchorAvatarListener {
        public void onAvatarClick() {
        }

        public void onFollowClick() {
        }
    }
}
