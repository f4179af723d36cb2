/*
 * Feeds cloud music entries to a list. Each non-null MusicItem becomes a row with its name, singer
 * and a status icon, and each null entry becomes a full-width loading footer that requests the
 * next page once per load cycle. Tapping a song already present posts a MusicCloudResult carrying
 * it on the default EventBus and shows a toast. Tapping a song that is absent marks it loading and
 * rebinds its row so the spinner appears. The loading flag lives on the MusicItem, so the row
 * shows it whenever it is bound again.
 */
package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.cloud;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.music.MusicItem;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

import org.greenrobot.eventbus.EventBus;

public class CloudListAdapter extends BaseAdapter<CloudListHolder, MusicItem> {
    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;

    private View mainView;
    private boolean isLoadMore = false;
    private LoadMoreListener listLoadMoreListener;
    /**
     * Held as BaseActivity so the click handler can call showToastShort. setActivity casts its
     * argument, so the caller must pass a BaseActivity or the call fails with ClassCastException.
     */
    private BaseActivity mActivity;
    /**
     * One event object is reused for every add tap; each tap overwrites its item before posting
     * it.
     */
    private MusicCloudResult addItemData;

    private int nowModule = 53;
    private int mItemWidth;

    public CloudListAdapter(Context context, ArrayList<MusicItem> mList) {
        super(context, mList);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // Type 0 is the null footer entry and 1 is a song; an unknown type falls back to the song
        // row.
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
        if (item == null) {
            return LAYOUT_TYPE_LOADMORE;
        }
        return LAYOUT_TYPE_NORMAL;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = (BaseActivity) mActivity;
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

    @Override
    protected void afterBindViewHolder(CloudListHolder holder, int position) {
        MusicItem item = getItem(position);
        if (item != null) {
            holder.tv_music.setText(item.name);
            holder.tv_singer.setText(item.singer);
            // Songs already present hide the status icon but keep its space, since INVISIBLE still
            // takes up layout room.
            if (item.isExist()) {
                holder.iv_status.setVisibility(View.INVISIBLE);
            } else {
                holder.iv_status.setVisibility(View.VISIBLE);
                Drawable drawable = holder.iv_status.getDrawable();
                if (item.isLoading()) {
                    // Reuses an AnimationDrawable already on the icon, so a recycled row that was
                    // spinning keeps its running animation instead of restarting on a fresh copy.
                    // al_music_loading is loaded only when the icon holds something else. The cast
                    // before start relies on that resource being an AnimationDrawable.
                    boolean change = true;
                    if (drawable != null && drawable instanceof AnimationDrawable) {
                        change = false;
                    }
                    if (change) {
                        drawable = getContext().getResources().getDrawable(R.drawable.al_music_loading);
                    }
                    holder.iv_status.setImageDrawable(drawable);
                    ((AnimationDrawable) drawable).start();
                } else {
                    // Stops any animation left over from a recycled loading row before the static
                    // download icon replaces it.
                    if (drawable != null && drawable instanceof AnimationDrawable) {
                        ((AnimationDrawable) drawable).stop();
                    }
                    holder.iv_status.setImageResource(R.drawable.music_cloud_load);
                }
            }

            CloudListItemClickListener clickListener = new CloudListItemClickListener(holder, item, position);

            holder.itemView.setOnClickListener(clickListener);
        } else {
            // The footer width is mainView's current width if mainView is set, and otherwise the
            // screen width in pixels.
            if (mainView == null) {
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = mainView.getWidth();
            }

            // This is a latch: only the first footer bind in each cycle calls onLoadMore, and
            // setIsLoadMore(false) re-arms it.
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

    private class CloudListItemClickListener implements View.OnClickListener {
        private CloudListHolder holder;
        private MusicItem item;
        private int position;

        public CloudListItemClickListener(CloudListHolder holder, MusicItem item, int position) {
            this.holder = holder;
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (item != null) {

                // A present item is posted for adding. An absent, idle item is flagged loading and
                // only its row is redrawn. An absent item that is already loading is ignored, so
                // repeated taps do not stack.
                if (item.isExist()) {
                    if (addItemData == null) {
                        addItemData = new MusicCloudResult();
                    }
                    addItemData.item = item;
                    EventBus.getDefault().post(addItemData);
                    if (mActivity != null) {
                        mActivity.showToastShort(getContext().getResources().getString(R.string.music_cloud_addstatus));
                    }
                } else {
                    if (!item.isLoading()) {
                        item.setLoading();
                        // Rebinding runs afterBindViewHolder again, which now takes the isLoading
                        // branch and starts the spinner.
                        notifyItemChanged(position);
                    }
                }
            }
        }
    }
}
