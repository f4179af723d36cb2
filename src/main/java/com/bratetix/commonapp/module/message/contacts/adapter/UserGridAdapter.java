/*
 * Backs a grid of contacts in which a null item marks the load-more position. getItemViewType
 * gives null items the load-more type and all other items the normal type. Binding only acts on
 * the load-more row: it stretches the row to full width and asks the listener for the next page
 * once. The isLoadMore flag blocks further requests until the host clears it with
 * setIsLoadMore(false). Non-null items get no binding in afterBindViewHolder.
 */
package com.bratetix.commonapp.module.message.contacts.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.contacts.ContactsItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class UserGridAdapter extends BaseAdapter<UserListHolder, ContactsItem> {

    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;

    private int spanSize;
    private int itemSpace;
    private int mItemWidth;
    private int nowModule = 5;
    private Activity mActivity;
    private View mainView;
    private boolean isLoadMore = false;
    private LoadMoreListener listLoadMoreListener;


    public UserGridAdapter(Context context, ArrayList<ContactsItem> datas) {
        super(context, datas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected UserListHolder createViewHolder(ViewGroup parent, View view, int type) {
        return new UserListHolder(view);
    }

    /**
     * The view type depends only on whether the item is null, so a list can hold any number of
     * load-more markers.
     */
    @Override
    public int getItemViewType(int position) {
        ContactsItem item = getItem(position);
        if (item == null) {
            return LAYOUT_TYPE_LOADMORE;
        }
        return LAYOUT_TYPE_NORMAL;
    }

    @Override
    protected void afterBindViewHolder(UserListHolder holder, int position) {

        // Only null items are acted on below.
        final ContactsItem item = getItem(position);

        if (item == null) {
            //加载更多
            if (mainView == null) {
                // When mainView is not set, the screen width in pixels from DisplayUtil is used;
                // this keeps the footer as wide as the whole row instead of one grid cell.
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = mainView.getWidth();
            }

            // The flag makes a rebind of the footer while a page is loading start no second
            // request. If the host never resets it after a load succeeds or fails, no further
            // loads happen.
            if (!isLoadMore) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }

        }
    }

    private class GridItemClickListener implements View.OnClickListener {

        private ContactsItem contactItem;

        public GridItemClickListener(ContactsItem contactItem) {
            this.contactItem = contactItem;
        }

        @Override
        public void onClick(View v) {
            v.getId();
        }
    }


    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }


    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Call with false once a page request has finished, so the next bind of the load-more row can
     * trigger another request.
     */
    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public void setListLoadMoreListener(LoadMoreListener listener) {
        this.listLoadMoreListener = listener;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }
}
