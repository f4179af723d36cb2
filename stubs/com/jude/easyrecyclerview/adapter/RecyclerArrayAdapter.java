// Stand-in for RecyclerArrayAdapter of EasyRecyclerView (com.jude.easyrecyclerview.adapter), which
// no Maven registry serves. An item list shown through BaseViewHolder rows, with item clicks and a
// footer row: setMore's layout, which asks the OnLoadMoreListener for the next page when it comes
// into view, or setNoMore's layout once the last page is in. clear() starts over with "more".
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static final int TYPE_MORE = -1001;
    private static final int TYPE_NO_MORE = -1002;

    private final List<T> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnLoadMoreListener loadMoreListener;
    private int moreLayout;
    private int noMoreLayout;
    private boolean noMore;
    private boolean loadingMore;

    public RecyclerArrayAdapter(Context context) {
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public void addAll(Collection<? extends T> collection) {
        // An empty page leaves a pending load-more as it is, so the footer does not ask again.
        if (collection != null && !collection.isEmpty()) {
            items.addAll(collection);
            loadingMore = false;
        }
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        noMore = false;
        loadingMore = false;
        notifyDataSetChanged();
    }

    public void setMore(int layoutRes, OnLoadMoreListener listener) {
        moreLayout = layoutRes;
        loadMoreListener = listener;
        notifyDataSetChanged();
    }

    public void setNoMore(int layoutRes) {
        noMoreLayout = layoutRes;
        noMore = true;
        loadingMore = false;
        notifyDataSetChanged();
    }

    // The footer asks for no more pages until the list is filled or cleared again.
    public void pauseMore() {
        loadingMore = true;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    private int footerType() {
        if (items.isEmpty()) {
            return 0;
        }
        if (noMore) {
            return noMoreLayout != 0 ? TYPE_NO_MORE : 0;
        }
        return moreLayout != 0 ? TYPE_MORE : 0;
    }

    @Override
    public int getItemCount() {
        return items.size() + (footerType() != 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= items.size()) {
            return footerType();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_MORE || viewType == TYPE_NO_MORE) {
            int layout = viewType == TYPE_MORE ? moreLayout : noMoreLayout;
            return new FooterHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        }
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION && position < items.size()) {
                itemClickListener.onItemClick(position);
            }
        });
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).setData(items.get(position), position);
        } else if (getItemViewType(position) == TYPE_MORE && !loadingMore && loadMoreListener != null) {
            loadingMore = true;
            holder.itemView.post(loadMoreListener::onLoadMore);
        }
    }

    private static class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View itemView) {
            super(itemView);
        }
    }
}
