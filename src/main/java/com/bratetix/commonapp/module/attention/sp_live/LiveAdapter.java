package com.bratetix.commonapp.module.attention.sp_live;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.livefeed.LiveListRepository;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

public class LiveAdapter extends BaseAdapter<LiveHolder, LiveItem> {
    private int itemW;
    private int itemH;
    private int itemIconSize;
    private Activity mActivity;

    public LiveAdapter(Context context, ArrayList<LiveItem> list) {
        super(context, list);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_attention_liveuser, parent, false);
        return inflate;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setSize(int itemWidth, int itemHeight, int itemIconSize) {
        this.itemW = itemWidth;
        this.itemH = itemHeight;
        this.itemIconSize = itemIconSize;
    }

    @Override
    protected void afterBindViewHolder(LiveHolder liveHolder, int position) {
        liveHolder.itemView.getLayoutParams().width = this.itemW;
        liveHolder.avatarRL.getLayoutParams().width = this.itemIconSize;
        liveHolder.avatarRL.getLayoutParams().height = this.itemIconSize;
        liveHolder.avatarView.setAvatarSize((int) (this.itemIconSize * 0.95f), (int) (this.itemIconSize * 0.95f));
        LiveItem livelist = getItem(position);

        livelist.viewer_source = getContext().getResources().getString(R.string.viewer_source_attention);

        User anchor = livelist.anchor;

        liveHolder.tv_name.setText(anchor.nickname);
        liveHolder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(anchor.id, anchor.update_avatar_time));
        liveHolder.avatarView.setGuiZuLevel(anchor.guizhu);
        liveHolder.avatarView.setVipInfo(anchor.vip_util, anchor.viplevel);
        liveHolder.itemView.setOnClickListener(new ItemClickListener(livelist));
    }

    @Override
    protected LiveHolder createViewHolder(ViewGroup parent, View convertView, int viewType) {
        return new LiveHolder(convertView);
    }

    private class ItemClickListener implements View.OnClickListener {
        private LiveItem item;

        public ItemClickListener(LiveItem livelist) {
            this.item = livelist;
        }

        @Override
        public void onClick(View v) {
            LiveListRepository.openLive(mActivity, item);
        }
    }
}
