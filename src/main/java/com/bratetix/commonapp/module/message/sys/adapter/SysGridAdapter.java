package com.bratetix.commonapp.module.message.sys.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.message.SysNewItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

/**
 * Grid counterpart of SysListAdapter over the same list. A null item is the load-more footer,
 * stretched over the whole row.
 */
public class SysGridAdapter extends BaseAdapter<SysListAdapter.SysHolder, SysNewItem> {
    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;

    private int nowModule;
    private int spanSize;
    private Activity mActivity;
    private LoadMoreListener listLoadMoreListener;
    private boolean isLoadMore = false;
    private View mainView;

    public SysGridAdapter(Context context, ArrayList<SysNewItem> datas) {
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
        return LayoutInflater.from(getContext()).inflate(R.layout.item_sys_grid, parent, false);
    }

    @Override
    protected SysListAdapter.SysHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new SysListAdapter.SysHolder(itemView);
    }

    @Override
    protected void afterBindViewHolder(SysListAdapter.SysHolder holder, int position) {
        SysNewItem item = getItem(position);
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
        SysListAdapter.bindSysItem(mActivity, holder, item);
    }
}
