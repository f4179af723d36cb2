package com.bratetix.commonapp.module.rank.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pagination.UserListApi;
import com.bratetix.commonapp.pojo.rank.list.RankItem;
import com.bratetix.commonapp.ranklist.RankListManager;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

/**
 * A rank as a grid of square cells (spanSize a row), each with the user's place, avatar, name and
 * value. A null item is the load-more footer, as wide as the grid, which asks for the next page
 * once until setIsLoadMore(false). A tap opens the user's page.
 */
public class UserGridAdapter extends BaseAdapter<RankHolder, RankItem> {
    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;

    private Activity activity;
    private View mainView;
    private LoadMoreListener loadMoreListener;
    private boolean isLoadMore;
    private int spanSize = 2;
    private int nowModule;
    private int rankMode = RankListManager.RANK_MODE_NONE;

    public UserGridAdapter(Context context, ArrayList<RankItem> list) {
        super(context, list);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    public void setListLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    /**
     * In module 17 the first item stands for places 1 to 3 and is shown as the first of them.
     */
    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    /**
     * With RANK_MODE_NONE the cells carry no place number.
     */
    public void setRankMode(int rankMode) {
        this.rankMode = rankMode;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) == null ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_FOOTER ? R.layout.item_common_grid_loading_footer : R.layout.item_rank_grid;
        return LayoutInflater.from(getContext()).inflate(layout, parent, false);
    }

    @Override
    protected RankHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new RankHolder(itemView);
    }

    @Override
    protected void afterBindViewHolder(RankHolder holder, int position) {
        int width = mainView == null ? 0 : mainView.getWidth();
        final RankItem item = getItem(position);
        if (item == null) {
            if (width > 0) {
                holder.itemView.getLayoutParams().width = width;
            }
            if (!isLoadMore) {
                isLoadMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
            return;
        }
        if (width > 0) {
            holder.itemView.getLayoutParams().width = width / spanSize;
            holder.itemView.getLayoutParams().height = width / spanSize;
        }
        final RankItem shown = nowModule == 17 && position == 0 && item.rankItem1 != null ? item.rankItem1 : item;
        RankHolder.bindUser(holder.iv_avatar, holder.tv_name, shown);
        if (holder.tv_rank != null) {
            int place = nowModule == 17 && position > 0 ? position + 3 : position + 1;
            holder.tv_rank.setText(rankMode == RankListManager.RANK_MODE_NONE ? "" : String.valueOf(place));
        }
        if (holder.tv_money != null) {
            holder.tv_money.setText(shown.money);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null && shown.user != null) {
                    UserListApi.openUserInfo(activity, shown.user);
                }
            }
        });
    }
}
