/*
 * Shows one broadcast message as a tappable banner: the left avatar shows the sender's picture and
 * the text view shows the message, and tapping anywhere on the banner opens GlobalTalkActivity.
 * Each constructor runs init, which looks up the child views. setData then fills the banner or
 * hides it, so it must only be called after construction.
 */
package com.bratetix.commonapp.module.hot.globaltalk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.globaltalk.GlobalTalkActivity;
import com.bratetix.commonapp.pojo.laba.LaBaItemData;
import com.bratetix.commonapp.widget.view.user.AvatarView;

/**
 * 环球传话
 */
public class GlobalTalkHotView extends RelativeLayout implements View.OnClickListener {

    /**
     * Holds the result of inflating with attachToRoot true, which is this view itself, so lookups
     * and the click listener on it act on the whole banner.
     */
    private RelativeLayout parentRL;

    private Activity mActivity;
    private AvatarView avatar_left;
    private TextView tv_content;
    private AvatarView avatar_right;

    public GlobalTalkHotView(Context context) {
        super(context);
        init();
    }

    public GlobalTalkHotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GlobalTalkHotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public GlobalTalkHotView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        // The null check stops a second init call from inflating the layout into this view again.
        if (parentRL == null) {
            parentRL = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_global_talk_view, this, true);
        }

        avatar_left=parentRL.findViewById(R.id.avatar_left);
        tv_content=parentRL.findViewById(R.id.tv_content);
        avatar_right=parentRL.findViewById(R.id.avatar_right);


        parentRL.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent(getContext(), GlobalTalkActivity.class);
        getContext().startActivity(intent);
    }

    public void setActivity(Activity activity){
        this.mActivity=activity;
    }



    /**
     * Null hides the banner with GONE so it takes no space. Otherwise data.user must be non-null,
     * because its id and update_avatar_time build the avatar URL.
     */
    public void setData(LaBaItemData data) {
        if (data==null){
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        avatar_left.setAvatarUrl(ApiUrls.avatarUrl(data.user.id,data.user.update_avatar_time));
        tv_content.setText(data.content);

    }
}
