/*
 * Switches a recycler view between an empty-state adapter, a single-column list adapter and a grid
 * adapter. The choice depends on whether the shared item list has content and whether video mode
 * is on. Callers configure it through setters and setModule, then call initAdapters, which builds
 * or refreshes the adapters and layout managers and attaches the right pair. Paged results go
 * through applyLoadResult, which rewrites the item list, keeps a trailing null placeholder and
 * updates the pull layout before refreshing. currentMode records which adapter is attached, so
 * repeated refreshes skip reattaching it.
 */
package com.bratetix.commonapp.module.dynamic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.design.widget.AppBarLayout;
import android.util.Log;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyDataAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.adapter.DynamicListAdapter;
import com.bratetix.commonapp.module.dynamic.adapter.DynamicVideoAdapter;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class DynamicRecyclerHelper {
    /**
     * Values for currentMode; modeEmpty covers any null or empty item list, whatever videoMode
     * says.
     */
    private final int modeEmpty = 0;
    private final int modeList = 1;
    private final int modeVideo = 2;
    private int currentMode = modeEmpty;
    private EmptyDataAdapter emptyAdapter;
    private ArrayList<EmptyData> emptyDataList;

    private DynamicListAdapter listAdapter;
    private DynamicVideoAdapter videoAdapter;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private MyRecyclerView recyclerView;
    private ArrayList<DynamicItem> items;
    private Activity activity;
    /**
     * Module code passed to every adapter; the default 7 selects the list adapter (see setModule).
     */
    private int nowModule = 7;
    private android.support.v7.widget.GridLayoutManager.SpanSizeLookup spanSizeLookup;
    private boolean videoMode = false;
    private LoadMoreListener loadMoreListener;
    private EmptyClickListener emptyClickListener;
    private View bottomHeightView;
    private Bitmap bgBitmap;
    private boolean inUserInfo = false;//是否在用户首页中使用
    /**
     * Grid column count. setModule raises it to 3 for video modules and never sets it back to 2.
     * The span lookup reads it on each call.
     */
    private int spanCount = 2;

    private DynamicManager listHelper;
    private View headerView;
    private AppBarLayout appBarLayout;

    public DynamicRecyclerHelper(Activity activity) {
        this.activity = activity;
        emptyDataList = new ArrayList<>();
        emptyDataList.add(new EmptyData());
    }

    /**
     * Built lazily once; the same lookup instance is reattached to the grid manager on every
     * initAdapters call.
     */
    private android.support.v7.widget.GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        if (spanSizeLookup == null) {
            spanSizeLookup = new android.support.v7.widget.GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With no items every position takes one column.
                    if (ListUtil.isEmptyOrNull(items)) {
                        return 1;
                    }
                    DynamicItem item = items.get(position);
                    // A null entry is the placeholder setItemsAndRefresh appends when a page is
                    // full, and it spans every column. With 3 columns and 7 items, the rows hold
                    // 3, 3 and 1 items, and the null, needing all 3 spans, starts a fourth row.
                    if (item == null) {
                        return spanCount;
                    }
                    return 1;
                }
            };
        }
        return spanSizeLookup;
    }


    /**
     * Attaches the adapter and layout manager that match the current data and videoMode, and
     * records the result in currentMode.
     */
    private void updateAdapter() {
        if (ListUtil.isEmptyOrNull(items)) {
            // Unlike the data branches, the empty branch reattaches every time without checking
            // currentMode, and always uses the linear manager.
            emptyAdapter.setMainView(recyclerView);
            emptyAdapter.setBottomHeightView(bottomHeightView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            currentMode = modeEmpty;
            return;
        }
        //有数据
        if (videoMode) {
            // Reattaches only when a different mode was showing. Coming back from the empty state
            // always reattaches, because currentMode was set to modeEmpty.
            if (currentMode != modeVideo) {
                videoAdapter.setMainView(recyclerView);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(videoAdapter);
            }
            currentMode = modeVideo;
        } else {
            if (currentMode != modeList) {
                listAdapter.setMainView(recyclerView);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(listAdapter);
            }
            currentMode = modeList;
        }
    }


    /**
     * Picks the adapter through updateAdapter first, then notifies the one that is now attached.
     */
    public void notifyDataChanged() {
        try {
            updateAdapter();
            if (ListUtil.isEmptyOrNull(items)) {
                // The empty entry is replaced with EmptyData(1), unlike the no-argument entry the
                // constructor adds.
                emptyDataList.clear();
                emptyDataList.add(new EmptyData(1));
                emptyAdapter.notifyDataSetChanged();
                return;
            }
            //有数据
            if (videoMode) {
                videoAdapter.notifyDataSetChanged();
            } else {
                listAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed. This includes the NullPointerException raised
            // when this runs before initAdapters has created the adapters.
            Log.e("DynamicRecyclerHelper", "notifyDataChanged failed", e);
        }
    }

    /**
     * Must run before initAdapters, which copies nowModule and spanCount into the adapters and the
     * grid manager.
     */
    public void setModule(int module) {
        this.nowModule = module;
        // these modules show the items as a three-column video grid
        if (nowModule == 7) {
            videoMode = false;
        } else if (nowModule == 8) {
            videoMode = true;
            spanCount = 3;
        } else if (nowModule == 67) {
            videoMode = true;
            spanCount = 3;
        } else if (nowModule == 38) {
            videoMode = true;
            spanCount = 3;
        } else if (nowModule == 68) {
            videoMode = true;
            spanCount = 3;
        } else {
            videoMode = false;
        }
    }

    /**
     * Can be called again: existing adapters and managers are reused and only their settings are
     * refreshed. The adapters receive the items list when they are constructed, so setItems has to
     * come first. A later setItems changes the list this helper checks, not the one already handed
     * to the adapters.
     */
    public void initAdapters() {
        if (emptyAdapter == null) {
            emptyAdapter = new EmptyDataAdapter(activity, emptyDataList);
        }
        emptyAdapter.setEmptyClickListener(emptyClickListener);
        emptyAdapter.setNowModule(nowModule);
        emptyAdapter.setBgbitmap(bgBitmap);

        if (videoAdapter == null) {
            videoAdapter = new DynamicVideoAdapter(activity, items);
        }
        videoAdapter.setSpanSize(spanCount);
        videoAdapter.setListLoadMoreListener(loadMoreListener);
        videoAdapter.setActivity(activity);
        videoAdapter.setDynamicListHelper(listHelper);
        videoAdapter.setNowModule(nowModule);
        videoAdapter.setInUserInfo(inUserInfo);


        if (listAdapter == null) {
            listAdapter = new DynamicListAdapter(activity, items);
        }

        listAdapter.setListLoadMoreListener(loadMoreListener);
        listAdapter.setActivity(activity);
        listAdapter.setDynamicListHelper(listHelper);
        listAdapter.setNowModule(nowModule);
        listAdapter.setInUserInfo(inUserInfo);

        if (gridLayoutManager == null) {
            // The column count is fixed when the manager is first created; a spanCount change
            // after that reaches only the span lookup and the video adapter.
            gridLayoutManager = new lib.recyclerview.GridLayoutManager(activity, spanCount);
        }
        gridLayoutManager.setSpanSizeLookup(getSpanSizeLookup());

        if (linearLayoutManager == null) {
            linearLayoutManager = new lib.recyclerview.LinearLayoutManager(activity);
        }

        // Attaches the adapter that fits the data present at setup time.
        updateAdapter();
    }

    public void setInUserInfo(boolean inUserInfo) {
        this.inUserInfo = inUserInfo;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setItems(ArrayList<DynamicItem> items) {
        this.items = items;
    }

    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        // Forwarded at once if the empty adapter exists; otherwise initAdapters passes it on
        // later.
        if (emptyAdapter != null) {
            emptyAdapter.setBgbitmap(bgBitmap);
        }
    }

    public void setListHelper(DynamicManager listHelper) {
        this.listHelper = listHelper;
    }

    /**
     * Flips the mode and reattaches, but notifies no adapter; notifyDataChanged does that.
     */
    public void toggleVideoMode() {
        videoMode = !videoMode;
        updateAdapter();
    }


    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public void setBottomHeightView(View bottomHeightView) {
        this.bottomHeightView = bottomHeightView;
    }

    /**
     * Like notifyDataChanged, but it also resets the load-more state and can append the
     * placeholder.
     */
    private void setItemsAndRefresh(ArrayList<DynamicItem> items, boolean isFullPage) {
        this.items = items;
        updateAdapter();
        if (ListUtil.isEmptyOrNull(this.items)) {
            emptyDataList.clear();
            emptyDataList.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
            return;
        }
        //有数据
        if (isFullPage) {
            // Appended after updateAdapter has chosen the adapter. This is the trailing null that
            // applyLoadResult removes before the next page is added.
            this.items.add(null);
        }
        if (videoMode) {
            // Clears the adapter's loading flag so the load-more row stops showing progress.
            videoAdapter.setIsLoadMore(false);
            videoAdapter.notifyDataSetChanged();
        } else {
            listAdapter.setIsLoadMore(false);
            listAdapter.notifyDataSetChanged();
        }

    }

    public void applyLoadResult(PullLayout mPullLayout, ArrayList<DynamicItem> items, int nowpage, int pageSize, int indexStartPage, ArrayList<DynamicItem> dataList) {
        // Passes 0 as listItemCount to the full-page check.
        applyLoadResult(mPullLayout, items, nowpage, pageSize, indexStartPage, dataList, 0);

    }

    public void applyLoadResult(PullLayout mPullLayout, ArrayList<DynamicItem> items, int nowpage, int pageSize, int indexStartPage, ArrayList<DynamicItem> dataList, int listItemCount) {
        // The first page replaces the list contents in place and scrolls the view back to the top.
        if (nowpage == indexStartPage) {
            items.clear();
            showTop();
        } else {
            // A later page first drops the trailing null placeholder. For example, 10 items plus a
            // null become 10 items, and the new page is appended after them.
            int lastIndex = items.size() - 1;
            DynamicItem lastItem = items.get(lastIndex);
            if (lastItem == null) {
                items.remove(lastIndex);
            }
        }
        if (!ListUtil.isEmptyOrNull(dataList)) {
            // When new data arrives, pulling the footer is turned off. A full page instead gets
            // the null placeholder row.
            mPullLayout.setCanPullFoot(false);
            items.addAll(dataList);
            setItemsAndRefresh(items, DynamicManager.isFullPage(items, pageSize, listItemCount));
        } else {
            // With no new data, footer pulling stays available only when the list already counts
            // as a full page, and no placeholder is added.
            mPullLayout.setCanPullFoot(DynamicManager.isFullPage(items, pageSize, listItemCount));
            setItemsAndRefresh(items, false);
        }

        // Reached on every path, so the pull gesture always ends.
        mPullLayout.finishPull();
    }

    /**
     * A first page shows the list from its top again: the view above it and an expanded app bar.
     */
    private void showTop() {
        if (headerView != null) {
            headerView.setVisibility(View.VISIBLE);
        }
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true);
        }
    }

    /**
     * Stores the view that showTop makes visible again on a first-page load.
     */
    public void setTagView(View tagView) {
        this.headerView = tagView;
    }

    public void setAppBarLayout(AppBarLayout appBarLayout) {
        this.appBarLayout = appBarLayout;
    }
}
