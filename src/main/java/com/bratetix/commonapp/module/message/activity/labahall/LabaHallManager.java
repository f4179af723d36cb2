/*
 * Shows a list of LaBaItemData in one RecyclerView through one of three adapters: an empty-state
 * adapter when the list is null or empty, a linear list adapter, or a grid adapter. The setters
 * must run before initAdapters, which builds all three adapters and both layout managers from the
 * stored values and then installs one. After that, refresh and refreshData choose the adapter for
 * the current data and mode and notify it. Paging appends a null item as a footer, and binding
 * that footer asks the listener for more rows.
 */
package com.bratetix.commonapp.module.message.activity.labahall;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyDataAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.message.activity.labahall.adapter.LabaGridAdapter;
import com.bratetix.commonapp.module.message.activity.labahall.adapter.LabaListAdapter;
import com.bratetix.commonapp.pojo.laba.LaBaItemData;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class LabaHallManager {

    private Activity activity;

    private EmptyDataAdapter emptyAdapter;

    private ArrayList<EmptyData> emptyDataList;

    private android.support.v7.widget.GridLayoutManager.SpanSizeLookup spanSizeLookup;

    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;

    private int spanCount = 2;
    private int nowModule = 18;
    private boolean gridMode = false; //false为列表模式，true为网格模式

    private final int loadMoreType = 0;
    private final int normalType = 1;
    private final int gridType = 2;

    /**
     * Tracks which adapter is installed: 0 for the empty adapter, normalType for the list and
     * gridType for the grid. updateLayout compares against it so it can skip reinstalling.
     */
    private int viewMode = 0;

    private LabaGridAdapter gridAdapter;
    private LabaListAdapter listAdapter;

    private View bottomView;
    private MyRecyclerView recyclerView;
    private ArrayList<LaBaItemData> dataList;
    private LoadMoreListener loadMoreListener;
    private EmptyClickListener emptyClickListener;

    private Bitmap bgBitmap;


    /**
     * Creates the lookup once and reuses it. A null entry is the load-more footer and spans every
     * column, while other rows span one. For example, with spanCount 2 and items [a, b, c, null],
     * positions 0 to 2 take one column each and position 3 fills a whole row. dataList is read at
     * call time, so lists swapped in by updateData apply.
     */
    private android.support.v7.widget.GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        if (spanSizeLookup == null) {
            spanSizeLookup = new android.support.v7.widget.GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (ListUtil.isEmptyOrNull(dataList)) {
                        return 1;
                    }
                    if (dataList.get(position) == null) {
                        return spanCount;
                    } else {
                        return 1;
                    }
                }
            };
        }
        return spanSizeLookup;
    }

    /**
     * The empty branch runs on every call and resets viewMode to 0, so the next non-empty call
     * always installs the list or grid adapter again. The other branches return early when their
     * adapter is already in place. For example, two list-mode calls in a row install listAdapter
     * only on the first call.
     */
    private void updateLayout() {

        if (ListUtil.isEmptyOrNull(dataList)) {
            emptyAdapter.setMainView(recyclerView);
            emptyAdapter.setBottomHeightView(bottomView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            viewMode = 0;
        } else {
            if (gridMode) {
                if (viewMode == gridType) {
                    return;
                }
                gridAdapter.setMainView(recyclerView);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(gridAdapter);
                viewMode = gridType;

            } else {
                if (viewMode == normalType) {
                    return;
                }
                listAdapter.setMainView(recyclerView);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(listAdapter);
                viewMode = normalType;

            }
        }

    }

    /**
     * If this runs before initAdapters, the adapters are null. Any exception, including that one,
     * is caught and dropped, so refresh never throws.
     */
    public void refresh() {
        try {
            updateLayout();

            if (ListUtil.isEmptyOrNull(dataList)) {
                // Replaces the initial default entry with a single EmptyData(1), so the empty
                // adapter keeps exactly one row.
                emptyDataList.clear();
                emptyDataList.add(new EmptyData(1));
                emptyAdapter.notifyDataSetChanged();
            } else {
                if (gridMode) {
                    gridAdapter.notifyDataSetChanged();
                } else {
                    listAdapter.notifyDataSetChanged();
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Stores the module id and leaves list mode on for any id. The adapters read the id only when
     * initAdapters builds them, so it must be set before that call.
     */
    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
        if (this.nowModule == 18) {
            gridMode = false;
        } else {
            gridMode = false;
        }
    }

    public LabaHallManager(Activity activity) {
        this.activity = activity;
        emptyDataList = new ArrayList<>();
        emptyDataList.add(new EmptyData());

    }

    /**
     * Copies the current listeners, module id, list and bitmap into new adapters. Later setters do
     * not reach the adapters, except setBgBitmap. recyclerView must already be set, because
     * updateLayout installs an adapter on it at the end.
     */
    public void initAdapters() {
        emptyAdapter = new EmptyDataAdapter(activity, emptyDataList);
        emptyAdapter.setEmptyClickListener(emptyClickListener);
        emptyAdapter.setNowModule(nowModule);
        emptyAdapter.setBgbitmap(bgBitmap);



        gridAdapter = new LabaGridAdapter(activity, dataList);
        gridAdapter.setSpanSize(spanCount);
        gridAdapter.setListLoadMoreListener(loadMoreListener);
        gridAdapter.setActivity(activity);
        gridAdapter.setNowModule(nowModule);

        listAdapter = new LabaListAdapter(activity, dataList);
        listAdapter.setListLoadMoreListener(loadMoreListener);
        listAdapter.setActivity(activity);
        listAdapter.setNowModule(nowModule);

        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        gridLayoutManager.setSpanSizeLookup(getSpanSizeLookup());
        linearLayoutManager = new LinearLayoutManager(activity);

        updateLayout();

    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setDataList(ArrayList<LaBaItemData> dataList) {
        this.dataList = dataList;
    }

    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        if(emptyAdapter!=null){
            emptyAdapter.setBgbitmap(bgBitmap);
        }
    }

    public void toggleGridMode() {
        gridMode = !gridMode;
        updateLayout();
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
    }

    /**
     * When hasLoadMore is true, a null footer is appended; for example, 20 rows become 21, with
     * position 20 as the footer. The in-use adapter's load-more flag is cleared, so binding the
     * footer can call onLoadMore again.
     */
    private void updateData(ArrayList<LaBaItemData> list, boolean hasLoadMore) {
        this.dataList = list;
        updateLayout();
        if (ListUtil.isEmptyOrNull(this.dataList)) {
            emptyDataList.clear();
            emptyDataList.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else {
            if (hasLoadMore) {
                this.dataList.add(null);
            }
            if (gridMode) {
                gridAdapter.setIsLoadMore(false);
                gridAdapter.notifyDataSetChanged();
            } else {
                listAdapter.setIsLoadMore(false);
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Refills currentDataList in place rather than replacing the object, then shows it without a
     * footer. A null or empty newDataList brings up the empty view. The pull layout, if given, is
     * told the pull has finished only after the update.
     */
    public void refreshData(PullLayout refreshLayout, ArrayList<LaBaItemData> currentDataList, ArrayList<LaBaItemData> newDataList) {
        currentDataList.clear();
        if (!ListUtil.isEmptyOrNull(newDataList)) {
            currentDataList.addAll(newDataList);
            updateData(currentDataList, false);
        } else {
            updateData(currentDataList, false);
        }
        if (refreshLayout != null) {
            refreshLayout.finishPull();
        }
    }
}
