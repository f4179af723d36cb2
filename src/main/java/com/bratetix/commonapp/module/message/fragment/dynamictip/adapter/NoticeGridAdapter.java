package com.bratetix.commonapp.module.message.fragment.dynamictip.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.message.NoticeItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

/**
 * Grid counterpart of NoticeListAdapter over the same list. A null item is the load-more footer.
 */
public class NoticeGridAdapter extends BaseAdapter<NoticeListAdapter.NoticeHolder, NoticeItem> {
    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;

    private int nowModule;
    private int spanSize;
    private Activity mActivity;
    private LoadMoreListener listLoadMoreListener;
    private boolean isLoadMore = false;
    private View mainView;

    public NoticeGridAdapter(Context context, ArrayList<NoticeItem> datas) {
        super(context, datas);
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    public void setIsLoadMore(boolean loadmore) {
        this.isLoadMore = loadmore;
    }

    public void setListLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.listLoadMoreListener = listLoadMoreListener;
    }

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) == null ? LAYOUT_TYPE_LOADMORE : LAYOUT_TYPE_NORMAL;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == LAYOUT_TYPE_LOADMORE) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_notice_grid, parent, false);
    }

    @Override
    protected NoticeListAdapter.NoticeHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new NoticeListAdapter.NoticeHolder(itemView);
    }

    @Override
    protected void afterBindViewHolder(NoticeListAdapter.NoticeHolder holder, int position) {
        NoticeItem item = getItem(position);
        if (item == null) {
            holder.itemView.getLayoutParams().width = mainView == null
                    ? DisplayUtil.getDisplayMetrics(getContext()).widthPixels : mainView.getWidth();
            if (!isLoadMore) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
            return;
        }
        NoticeListAdapter.bindNotice(mActivity, holder, item);
    }
}
