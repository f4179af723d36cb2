/*
 * Chooses and feeds the RecyclerView adapter for the call log screen: an empty-state adapter when
 * the list is null or empty, and otherwise a list or grid adapter depending on gridMode. init
 * builds every adapter and layout manager from fields set beforehand. refreshLayoutManager swaps
 * them only when the shown type changes, which currentType tracks. refreshPage merges a page of
 * results into the caller's list, removes or appends the null load-more footer, sets the pull
 * layout's footer and notifies the attached adapter.
 */
package com.bratetix.commonapp.module.record.oto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyDataAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.oto.OtoLogListResponse;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.recyclerview.StaggeredGridLayoutManager;
import lib.util.ListUtil;

public class OtoRecordViewHelper {
    /**
     * Passed to the empty adapter in init; a value of 29 makes grid mode use the staggered layout
     * manager instead of the plain grid.
     */
    private int nowModule = 70;
    private boolean gridMode = false;
    private GridLayoutManager gridLayoutManager;
    private StaggeredGridLayoutManager staggeredLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private ArrayList<EmptyData> emptyData;
    private EmptyDataAdapter emptyAdapter;
    private MyRecyclerView recyclerView;
    private RecordListAdapter listAdapter;
    private RecordGridAdapter gridAdapter;
    private ArrayList<OtoLogListResponse.OtoLogItem> list;
    private Activity activity;
    private Bitmap bgBitmap;
    private LoadMoreListener loadMoreListener;
    private EmptyClickListener emptyClickListener;

    private View bottomView;

    private int spanCount = 2;

    private final int TYPE_EMPTY = 0;
    private final int TYPE_LIST = 1;
    private final int TYPE_GRID = 2;
    /**
     * Records which adapter is attached, so repeated refreshes in the same mode skip resetting the
     * layout manager and adapter.
     */
    private int currentType = TYPE_EMPTY;

    public OtoRecordViewHelper(Activity activity) {
        this.activity = activity;
        // Starts with one default EmptyData so the empty adapter has a row before any load
        // finishes; it is replaced by EmptyData(1) once a refresh finds the list empty.
        emptyData = new ArrayList<>();
        emptyData.add(new EmptyData());
    }

    private void refreshLayoutManager() {
        // Unlike the list and grid branches, the empty branch is rebound on every call, and it
        // resets currentType so the next non-empty refresh attaches a data adapter again.
        if (ListUtil.isEmptyOrNull(this.list)) {
            this.emptyAdapter.setMainView(this.recyclerView);
            this.emptyAdapter.setBottomHeightView(bottomView);
            this.recyclerView.setLayoutManager(linearLayoutManager);
            this.recyclerView.setAdapter(emptyAdapter);
            currentType = TYPE_EMPTY;
        } else {
            if (gridMode) {
                if (currentType == TYPE_GRID) { // 之前也是宫格

                } else {
                    if (this.nowModule == 29) {
                        this.recyclerView.setLayoutManager(staggeredLayoutManager);
                    } else {
                        this.recyclerView.setLayoutManager(gridLayoutManager);
                    }
                    this.recyclerView.setAdapter(gridAdapter);
                }

                currentType = TYPE_GRID;
            } else {
                if (currentType == TYPE_LIST) { // 之前也是列表

                } else {
                    this.recyclerView.setLayoutManager(linearLayoutManager);
                    this.recyclerView.setAdapter(listAdapter);
                }
                currentType = TYPE_LIST;
            }
        }

    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Must follow setList, setRecyclerView, setLoadMoreListener and setEmptyClickListener, because
     * those fields are read here and later setter calls reach no adapter; only setBgBitmap
     * forwards itself afterwards. Both data adapters get the same list object.
     */
    public void init() {
        this.emptyAdapter = new EmptyDataAdapter(this.activity, this.emptyData);
        this.emptyAdapter.setEmptyClickListener(this.emptyClickListener);
        this.emptyAdapter.setNowModule(this.nowModule);
        this.emptyAdapter.setBgbitmap(this.bgBitmap);

        this.gridAdapter = new RecordGridAdapter(this.activity, this.list);

        this.gridAdapter.setListLoadMoreListener(this.loadMoreListener);
        this.gridAdapter.setActivity(this.activity);

        this.listAdapter = new RecordListAdapter(this.activity, this.list);
        this.listAdapter.setListLoadMoreListener(this.loadMoreListener);
        this.listAdapter.setActivity(this.activity);
        gridLayoutManager = new GridLayoutManager(this.activity, spanCount);
        staggeredLayoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        linearLayoutManager = new LinearLayoutManager(this.activity);
        refreshLayoutManager();
    }

    /**
     * Rebinds first so that the adapter being notified is the one now attached.
     */
    public void notifyDataChanged() {
        try {
            refreshLayoutManager();
            if (ListUtil.isEmptyOrNull(this.list)) {
                emptyData.clear();
                emptyData.add(new EmptyData(1));
                this.emptyAdapter.notifyDataSetChanged();
            } else {
                if (gridMode) {
                    this.gridAdapter.notifyDataSetChanged();
                } else {
                    this.listAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {

        }

    }

    public void setList(ArrayList<OtoLogListResponse.OtoLogItem> list) {
        this.list = list;
    }

    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        if (emptyAdapter != null) {
            emptyAdapter.setBgbitmap(bgBitmap);
        }
    }

    public void toggleGridMode() {
        gridMode = !gridMode;
        refreshLayoutManager();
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
     * Calls refreshLayoutManager before notifying so the adapter told about the change is the one
     * attached. setIsLoadMore(false) clears the adapter's flag, so binding the new footer can
     * start another load.
     */
    private void updateList(ArrayList<OtoLogListResponse.OtoLogItem> result, boolean canloadmore) {
        this.list = result;
        refreshLayoutManager();
        if (ListUtil.isEmptyOrNull(this.list)) {
            emptyData.clear();
            emptyData.add(new EmptyData(1));
            this.emptyAdapter.notifyDataSetChanged();
        } else {
            if (canloadmore) {
                // a null entry is shown as the load-more footer
                this.list.add(null);
            }

            if (gridMode) {
                this.gridAdapter.setIsLoadMore(false);
                this.gridAdapter.notifyDataSetChanged();
            } else {
                this.listAdapter.setIsLoadMore(false);
                this.listAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * With pageNum 100, a first page of 100 entries is a full page, so a null footer is appended,
     * and binding that footer asks for page 1. If page 1 brings 40 more, the footer is removed
     * first; 140 is not a multiple of 100, so no footer is added. If page 1 brings nothing, the
     * list stays at 100 and the pull layout's footer is enabled.
     */
    public void refreshPage(PullLayout pullView, ArrayList<OtoLogListResponse.OtoLogItem> mList, int pageNo, int pageNum, int STARTPAGE, ArrayList<OtoLogListResponse.OtoLogItem> result) {

        if (pageNo == STARTPAGE) {
            mList.clear();
        } else {
            // Later pages expect mList to hold at least one entry from the earlier page; only a
            // trailing null footer is removed.
            int lastindex = mList.size() - 1;
            OtoLogListResponse.OtoLogItem lastItem = mList.get(lastindex);
            if (lastItem == null) {// 最后一个是加载更多
                mList.remove(lastindex);
            }
        }
        if (!ListUtil.isEmptyOrNull(result)) {
            pullView.setCanPullFoot(false);
            mList.addAll(result);
            updateList(mList, OtoRecordLoader.isFullPage(mList, pageNum));
        } else {
            pullView.setCanPullFoot(OtoRecordLoader.isFullPage(mList, pageNum));
            updateList(mList, false);
        }
        // Reached on both branches, so the pull that started the request is finished even when
        // nothing came back.
        pullView.finishPull();


    }
}
