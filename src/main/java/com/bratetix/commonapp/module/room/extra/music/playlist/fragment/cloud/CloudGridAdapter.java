/*
 * Feeds cloud music entries to a list. Each non-null MusicItem becomes a row showing its name and
 * singer, and each null entry becomes a loading footer. Binding the footer stretches it to full
 * width and calls the registered LoadMoreListener once per load cycle. The owner must call
 * setIsLoadMore(false) after its page arrives, or no further load-more call is made. Both row and
 * footer views go through createViewHolder into a CloudListHolder.
 */
package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.cloud;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.music.MusicItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class CloudGridAdapter extends BaseAdapter<CloudListHolder, MusicItem> {
    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;

    private View mainView;
    private boolean isLoadMore = false;
    private LoadMoreListener listLoadMoreListener;
    private Activity mActivity;
    private int spanSize;
    private int nowModule = 53;

    public CloudGridAdapter(Context context, ArrayList<MusicItem> mList) {
        super(context, mList);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // View types come from getItemViewType: 0 for the null footer entry and 1 for a song. Any
        // other value falls back to the song row layout.
        if (viewType == LAYOUT_TYPE_LOADMORE) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else if (viewType == LAYOUT_TYPE_NORMAL) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_music_cloudlist, parent, false);
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_music_cloudlist, parent, false);
    }

    @Override
    public int getItemViewType(int position) {
        MusicItem item = getItem(position);
        // The list may hold null as a placeholder, and that entry is rendered as the loading
        // footer rather than as a song.
        if (item == null) {
            return LAYOUT_TYPE_LOADMORE;
        }
        return LAYOUT_TYPE_NORMAL;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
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

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    @Override
    protected void afterBindViewHolder(CloudListHolder holder, int position) {
        MusicItem item = getItem(position);
        if (item != null) {
            holder.tv_music.setText(item.name);
            holder.tv_singer.setText(item.singer);
            // The listener captures the holder, item and adapter position at bind time. Binding
            // the holder again replaces it with a new one.
            holder.itemView.setOnClickListener(new CloudGridItemClickListener(holder, item, position));
        } else {
            // The footer takes the width of mainView once it is set through setMainView, and
            // otherwise the full screen width in pixels. mainView.getWidth() is 0 until that view
            // has been laid out.
            if (mainView == null) {
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = mainView.getWidth();
            }

            // isLoadMore works as a latch: the first footer bind sets it and fires onLoadMore, and
            // later footer binds do nothing until setIsLoadMore(false) clears it. The latch is set
            // even when no listener is registered.
            if (!isLoadMore) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }

        }
    }

    @Override
    protected CloudListHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new CloudListHolder(view);
    }

    private class CloudGridItemClickListener implements View.OnClickListener {
        private CloudListHolder holder;
        private MusicItem item;
        private int position;

        public CloudGridItemClickListener(CloudListHolder holder, MusicItem item, int position) {
            this.holder = holder;
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
        }
    }
}
