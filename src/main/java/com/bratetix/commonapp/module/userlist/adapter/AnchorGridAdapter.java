/*
 * A list adapter that binds anchor cards for a grid, with a null entry in the data acting as the
 * load-more footer. getItemViewType maps a null item to the footer type, createItemView inflates
 * the matching layout, and afterBindViewHolder fills whichever card views the layout has and wires
 * taps to open the anchor's user info. Binding the footer stretches it to full width and fires the
 * load-more listener. The isLoadMore flag makes that happen once, until the caller resets it with
 * setIsLoadMore(false). setActivity must be called before any tap, because the activity is passed
 * straight to openUserInfo.
 */
package com.bratetix.commonapp.module.userlist.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pagination.UserListApi;
import com.bratetix.commonapp.pojo.user.AnchorResponse;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class AnchorGridAdapter extends BaseAdapter<UserGridHolder, AnchorResponse> {

    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;
    private int nowModule = 5;

    private boolean isLoadMore = false;
    private LoadMoreListener listLoadMoreListener;
    private View mainView;
    private Activity mActivity;

    private boolean isOnLine;
    private int mItemWidth;
    private int spanSize;
    private int itemSpace;

    public AnchorGridAdapter(Context context, ArrayList<AnchorResponse> data) {
        super(context, data);
    }

    /**
     * 根据最后一次在线时间判断是否在线（720分钟内视为在线）
     *
     * @param OnlineTime 最后在线时间（秒）
     */
    public boolean checkIsOnLine(String OnlineTime) {
        // OnlineTime is epoch seconds and is compared to the current time in milliseconds. A null
        // or empty value counts as offline. A non-numeric value makes Long.valueOf throw, which
        // fails the bind.
        if (OnlineTime == null || OnlineTime.isEmpty()) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        long atime = Long.valueOf(OnlineTime);
        // Seconds become milliseconds, and the elapsed time becomes whole minutes. For example, a
        // value 43,200 s in the past gives 43,200,000 ms / 60,000 = 720 minutes and counts as
        // online, while 43,260 s gives 721 and counts as offline. A time in the future gives a
        // negative count and also counts as online.
        int disTime = (int) ((currentTime - (atime * 1000)) / (1000 * 60));
        // The bound is inclusive: exactly 720 minutes still counts as online.
        boolean isLive = disTime <= 720;
        return isLive;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // Type 0 gets the loading footer layout. Both other branches inflate the same summary
        // layout, so any non-zero type gets a card.
        if (viewType == LAYOUT_TYPE_LOADMORE) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_grid_loading_footer, parent, false);
        } else {
            if (viewType == LAYOUT_TYPE_NORMAL) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_usergrid_sumary, parent, false);
            } else {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_usergrid_sumary, parent, false);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null item at a position marks the footer, so callers show it by appending null to the
        // data.
        if (getItem(position) == null) {
            return LAYOUT_TYPE_LOADMORE;
        }
        return LAYOUT_TYPE_NORMAL;
    }

    @Override
    protected UserGridHolder createViewHolder(ViewGroup parent, View v, int viewType) {
        // The bind step null-checks most holder views, which lets a card layout leave them out.
        UserGridHolder holder = new UserGridHolder(v);
        return holder;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public void setListLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.listLoadMoreListener = listLoadMoreListener;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    @Override
    protected void afterBindViewHolder(UserGridHolder holder, int position) {
        AnchorResponse item = getItem(position);
        if (item != null) {

            // One listener per bind carries this item and serves both the follow view and the
            // whole card. Its onClick opens user info whatever view was tapped.
            AnchorGridClickListener anchorLinsenter = new AnchorGridClickListener(item);

            // Visibility is set in both branches because a recycled holder keeps the previous
            // card's state.
            if (checkIsOnLine(item.anchor.onlinetime)) {
                holder.iv_online.setVisibility(View.VISIBLE);
            } else {
                holder.iv_online.setVisibility(View.GONE);
            }


            if (holder.tv_name != null) {
                holder.tv_name.setText(item.anchor.nickname);//主播昵称
            }

            if (holder.iv_avatar != null) {
                // The avatar URL comes from the anchor id and avatar update time. It is built
                // again below when the layout also has an avatarView.
                String avatarurl = ApiUrls.avatarUrl(item.anchor.id, item.anchor.update_avatar_time);//主播头像地址
                ImageLoader.loadImage(getContext(), holder.iv_avatar, avatarurl);
            }

            if (holder.avatarView != null) {
                String avatarurl = ApiUrls.avatarUrl(item.anchor.id, item.anchor.update_avatar_time);//主播头像地址
                holder.avatarView.setAvatarUrl(avatarurl);
                holder.avatarView.setGuiZuLevel(item.anchor.guizhu);//设置贵族信息
                holder.avatarView.setVipInfo(item.anchor.vip_util, item.anchor.viplevel);//设置vip等级
            }

            if (holder.iv_gender != null) {
                holder.iv_gender.setGender(item.anchor.gender);//主播性别
            }

            if (holder.levelView != null) {
                holder.levelView.setLevel(item.anchor.rank_id);//用户等级
            }

            if (holder.levelViewAnchor != null) {
                holder.levelViewAnchor.setLevel(item.anchor.anchor_rank_id);//设置主播等级
            }

            if (holder.iv_status != null) {
                holder.iv_status.setData(item.anchor.isFollow());//是否关注主播
                holder.iv_status.setOnClickListener(anchorLinsenter);
            }

            if (holder.tv_sumary != null) {
                holder.tv_sumary.setSummary(item.anchor.summary);//主播签名
            }
            if (holder.tv_distance != null) {
                // The distance value is passed to the string resource's format pattern, and that
                // pattern decides how it is shown.
                holder.tv_distance.setText(String.format(getContext().getResources().getString(R.string.befriend_distanceformat), item.anchor.distance));//主播距离自己有多远
            }

            if (holder.tv_time_online != null) {
                holder.tv_time_online.setText(item.getFormatVisitTime());//访问时间
            }

            holder.itemView.setOnClickListener(anchorLinsenter);
        } else {
            // 加载更多底部项：宽度撑满，并触发加载


            if (mainView == null) {
                // The footer sits in a grid cell, so its width is forced to the whole screen, or
                // to mainView's width when one is set. mainView.getWidth() is 0 until that view
                // has been laid out.
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = mainView.getWidth();
            }

            // The flag stops repeated footer binds, such as scrolling past it again, from
            // requesting the same page twice.
            if (!isLoadMore) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
        }
    }

    /**
     * Holds the item of the card it was made for, so a tap on a recycled view opens the anchor
     * bound last.
     */
    private class AnchorGridClickListener implements View.OnClickListener {
        private AnchorResponse anchor;

        public AnchorGridClickListener(AnchorResponse anchor) {
            this.anchor = anchor;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                default:
                    UserListApi.openUserInfo(mActivity, anchor);
                    break;
            }
        }
    }
}
