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
 * A rank as a list: one row per user with its place, avatar, name and value. In module 17 the
 * first row holds the top three (RankItem.rankItem1 to 3, folded by RankListManager). A null
 * item is the load-more footer, which asks for the next page once until setIsLoadMore(false). A
 * tap opens the user's page.
 */
public class UserListAdapter extends BaseAdapter<RankHolder, RankItem> {
    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_TOP = 2;

    private Activity activity;
    private View mainView;
    private LoadMoreListener loadMoreListener;
    private boolean isLoadMore;
    private int nowModule;
    private int desModule = 1;
    private int rankMode = RankListManager.RANK_MODE_NONE;

    public UserListAdapter(Context context, ArrayList<RankItem> list) {
        super(context, list);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    public void setListLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    /**
     * 0 hides the value of each user; any other value shows it.
     */
    public void setDesModule(int desModule) {
        this.desModule = desModule;
    }

    /**
     * With RANK_MODE_NONE the rows carry no place number.
     */
    public void setRankMode(int rankMode) {
        this.rankMode = rankMode;
    }

    @Override
    public int getItemViewType(int position) {
        if (getItem(position) == null) {
            return TYPE_FOOTER;
        }
        return nowModule == 17 && position == 0 ? TYPE_TOP : TYPE_ITEM;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_FOOTER ? R.layout.item_common_list_loading_footer
                : viewType == TYPE_TOP ? R.layout.item_rank_top3 : R.layout.item_rank_list;
        return LayoutInflater.from(getContext()).inflate(layout, parent, false);
    }

    @Override
    protected RankHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new RankHolder(itemView);
    }

    @Override
    protected void afterBindViewHolder(RankHolder holder, int position) {
        final RankItem item = getItem(position);
        if (item == null) {
            if (!isLoadMore) {
                isLoadMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
            return;
        }
        if (getItemViewType(position) == TYPE_TOP) {
            // The row holds places 1 to 3, each a rank row of its own; an empty place is left out.
            RankItem[] top = {item.rankItem1, item.rankItem2, item.rankItem3};
            for (int i = 0; i < top.length; i++) {
                View row = ((ViewGroup) holder.itemView).getChildAt(i);
                row.setVisibility(top[i] == null ? View.GONE : View.VISIBLE);
                if (top[i] != null) {
                    bind(new RankHolder(row), top[i], i + 1);
                }
            }
            return;
        }
        // In module 17 the first row stands for places 1 to 3.
        bind(holder, item, nowModule == 17 ? position + 3 : position + 1);
    }

    private void bind(RankHolder holder, final RankItem item, int place) {
        RankHolder.bindUser(holder.iv_avatar, holder.tv_name, item);
        if (holder.tv_rank != null) {
            holder.tv_rank.setText(rankMode == RankListManager.RANK_MODE_NONE ? "" : String.valueOf(place));
        }
        if (holder.tv_money != null) {
            holder.tv_money.setVisibility(desModule == 0 ? View.GONE : View.VISIBLE);
            holder.tv_money.setText(item.money);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null && item.user != null) {
                    UserListApi.openUserInfo(activity, item.user);
                }
            }
        });
    }
}
