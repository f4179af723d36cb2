package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.cloud;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;

import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.music.MusicItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;

/**
 * Shows a list of cloud songs in a recycler view, a page at a time. A null entry at the end is
 * the load-more row, present while a full page came back.
 */
public class CloudListViewHelper {
    private final Activity activity;
    private MyRecyclerView recyclerView;
    private ArrayList<MusicItem> list;
    private LoadMoreListener loadMoreListener;
    private CloudListAdapter adapter;
    private int nowModule;

    public CloudListViewHelper(Activity activity) {
        this.activity = activity;
    }

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    public void setList(ArrayList<MusicItem> list) {
        this.list = list;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Call after the setters: the adapter takes the list and listener set so far.
     */
    public void initRecyclerView() {
        adapter = new CloudListAdapter(activity, list);
        adapter.setActivity(activity);
        adapter.setNowModule(nowModule);
        adapter.setListLoadMoreListener(loadMoreListener);
        adapter.setMainView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    public void refreshItem(int position) {
        adapter.notifyItemChanged(position);
    }

    /**
     * Adds one page (result, null when the request failed) to list. The first page replaces the
     * list; a full page leaves a load-more row at the end.
     */
    public void showListResult(PullLayout pullView, ArrayList<MusicItem> list, int pageNo, int pageNum, int startPage, ArrayList<MusicItem> result) {
        if (pullView != null) {
            pullView.finishHeading();
        }
        if (pageNo == startPage) {
            list.clear();
        }
        if (!list.isEmpty() && list.get(list.size() - 1) == null) {
            list.remove(list.size() - 1);
        }
        if (result != null) {
            list.addAll(result);
            if (result.size() >= pageNum) {
                list.add(null);
            }
        }
        adapter.setIsLoadMore(false);
        adapter.notifyDataSetChanged();
    }
}
