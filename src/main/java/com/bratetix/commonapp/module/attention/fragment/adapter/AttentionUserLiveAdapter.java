/*
 * Binds each LiveItem's anchor (name, number, avatar, gender, level, summary and tags) into a
 * HotListHolder inflated from item_live_attention_user, and opens the live when the item is
 * tapped. Every holder view is null-checked, so the layout may leave any of them out. setActivity
 * must be called before binding, because the number label is read from TxtCache through mActivity,
 * and clicks open the live with mActivity.
 */
package com.bratetix.commonapp.module.attention.fragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.livefeed.LiveListRepository;
import com.bratetix.commonapp.module.hot.adapter.HotListHolder;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonapp.widget.view.user.SummaryView;
import com.bratetix.commonapp.widget.view.user.detail.biaoqian.BiaoQianView;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

public class AttentionUserLiveAdapter extends BaseAdapter<HotListHolder, LiveItem> {
    private Activity mActivity;
    /**
     * Fetched lazily on the first bind that shows the number prefix, then reused for later rows.
     */
    private TxtCache mTxtCache;

    public AttentionUserLiveAdapter(Context mContext, ArrayList<LiveItem> liveItems) {
        super(mContext, liveItems);
    }

    @Override
    protected HotListHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new HotListHolder(itemView);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_live_attention_user, parent, false);
    }

    @Override
    protected void afterBindViewHolder(HotListHolder holder, int position) {
        LiveItem liveItem = getItem(position);
        // A null item is skipped without binding.
        if (liveItem == null) {
            return;
        }
        ItemClickListener listener = new ItemClickListener(liveItem);

        if (holder.biaoqianView != null) {
            holder.biaoqianView.setYingXiang(liveItem.yinxiang);
        }
        // anchor is used without a null check, so every bound LiveItem must carry one.
        User anchor = liveItem.anchor;

        if (holder.tv_name != null) {
            holder.tv_name.setText(anchor.nickname);
        }

        if (holder.tv_usernumber != null) {
            holder.tv_usernumber.setText(anchor.haoma);
        }

        if (holder.tv_haomapre != null) {
            if (mTxtCache == null) {
                mTxtCache = TxtCache.getCache(mActivity.getApplication());
            }
            // Uses the same pairing as the fragment's search hint: a format string filled with the
            // user-number label from TxtCache.
            String format = getContext().getResources().getString(R.string.userlist_item_number_pre);
            holder.tv_haomapre.setText(String.format(format, mTxtCache.usernumber_name));
        }

        if (holder.avatarView != null) {
            // The URL is built by ApiUrls from the anchor id and update_avatar_time.
            holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(anchor.id, anchor.update_avatar_time));
            holder.avatarView.setGuiZuLevel(anchor.guizhu);
            holder.avatarView.setVipInfo(anchor.vip_util, anchor.viplevel);
        }

        if (holder.iv_gender != null) {
            holder.iv_gender.setGender(anchor.gender);
        }
        if (holder.levelView != null) {
            holder.levelView.setLevel(anchor.rank_id);
        }
        if (holder.tv_sumary != null) {
            holder.tv_sumary.setSummary(anchor.summary);
        }


        if (holder.userRL != null) {
            holder.userRL.setOnClickListener(listener);
        }
        // The whole row and userRL share one listener bound to this item.
        holder.itemView.setOnClickListener(listener);


    }

    private class ItemClickListener implements View.OnClickListener {
        private LiveItem liveItem;

        public ItemClickListener(LiveItem liveItem) {
            this.liveItem = liveItem;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();

            // Both branches open the same live; the view id only tells which view was tapped.
            switch (id) {
                case R.id.userRL:
                    LiveListRepository.openLive(mActivity, liveItem);
                    break;
                default:
                    LiveListRepository.openLive(mActivity, liveItem);
                    break;
            }
        }
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }
}
