/*
 * Handles only the paging footer when binding. A null entry gets the load-more type, and binding
 * it sizes the footer to the RecyclerView width and asks the listener for the next page once. The
 * isLoadMore flag blocks repeat requests until LabaHallManager calls setIsLoadMore(false) after
 * new data arrives.
 */
package com.bratetix.commonapp.module.message.activity.labahall.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.message.activity.labahall.LaBaListHelper;
import com.bratetix.commonapp.pojo.laba.LaBaItemData;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class LabaGridAdapter extends BaseAdapter<LabaListHolder, LaBaItemData> {


    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;

    private int nowModule = 18;
    private Activity mActivity;

    private LoadMoreListener listLoadMoreListener;

    private boolean isLoadMore = false;

    private int mItemWidth;
    private int itemSpace;

    private View mainView;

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

    public LabaGridAdapter(Context context, ArrayList<LaBaItemData> mDatas) {
        super(context, mDatas);

    }


    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected LabaListHolder createViewHolder(ViewGroup parent, View convertView, int viewType) {
        return new LabaListHolder(convertView);
    }

    private class GridItemClickListener implements View.OnClickListener {
        private LaBaItemData item;

        public GridItemClickListener(LaBaItemData item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            LaBaListHelper.openLaBaItem(mActivity, item);

        }
    }

    @Override
    public int getItemViewType(int position) {
        LaBaItemData itemData = getItem(position);
        if (itemData == null) {
            return LAYOUT_TYPE_LOADMORE;
        }
        return LAYOUT_TYPE_NORMAL;
    }

    @Override
    protected void afterBindViewHolder(LabaListHolder holder, final int position) {
        LaBaItemData itemData = getItem(position);
        // The footer width follows mainView when one is set and otherwise falls back to the screen
        // width in pixels.
        if (itemData == null) {
            if(mainView==null){
                holder.itemView.getLayoutParams().width = (DisplayUtil.getDisplayMetrics(getContext())).widthPixels;
            }else{
                holder.itemView.getLayoutParams().width = mainView.getWidth();
            }
            // Only the first footer bind after a reset calls onLoadMore. The flag is set even when
            // there is no listener, so later binds stay silent until setIsLoadMore(false).
            if (!isLoadMore) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
        }
    }


    //确定网格的列数
    private int spanSize;

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }
}
