package com.bratetix.commonapp.module.message.sys;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyDataAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.message.MessageDataManager;
import com.bratetix.commonapp.module.message.sys.adapter.SysGridAdapter;
import com.bratetix.commonapp.module.message.sys.adapter.SysListAdapter;
import com.bratetix.commonapp.pojo.message.SysNewItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

/**
 * Switches one recycler view between an empty-state adapter, a list adapter and a grid adapter
 * over one shared item list. Call the setters first, then setupAdapters once.
 */
public class SysListViewHelper {
    private Activity activity;
    private boolean gridMode = false;
    private LoadMoreListener loadMoreListener;
    private View bottomHeightView;
    private MyRecyclerView recyclerView;
    private EmptyDataAdapter emptyAdapter;
    private GridLayoutManager gridLayoutManager;
    private SysGridAdapter gridAdapter;
    private LinearLayoutManager linearLayoutManager;
    private SysListAdapter listAdapter;
    private ArrayList<EmptyData> emptyList;
    private ArrayList<SysNewItem> list;
    private EmptyClickListener emptyClickListener;
    private Bitmap bgBitmap;
    private int nowModule = 13;
    private final int EMPTY_TYPE = 0;
    private final int LIST_TYPE = 1;
    private final int GRID_TYPE = 2;
    private int adapterType = 0;

    /**
     * Starts with one default EmptyData, so the empty adapter has a row before the first result.
     */
    public SysListViewHelper(Activity activity) {
        this.activity = activity;
        emptyList = new ArrayList<>();
        emptyList.add(new EmptyData());
    }

    /**
     * Also resets gridMode, so every screen starts in list mode.
     */
    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
        gridMode = false;
    }

    /**
     * The adapters keep the list instance passed here. Later updateData calls must pass that same
     * ArrayList, because showList only swaps the helper's own reference.
     */
    public void setupAdapters() {
        emptyAdapter = new EmptyDataAdapter(activity, emptyList);
        emptyAdapter.setEmptyClickListener(emptyClickListener);
        emptyAdapter.setNowModule(this.nowModule);
        emptyAdapter.setBgbitmap(bgBitmap);

        gridAdapter = new SysGridAdapter(activity, list);
        gridAdapter.setSpanSize(spanSize);
        gridAdapter.setListLoadMoreListener(loadMoreListener);
        gridAdapter.setActivity(activity);
        gridAdapter.setNowModule(this.nowModule);

        listAdapter = new SysListAdapter(activity, list);
        listAdapter.setListLoadMoreListener(loadMoreListener);
        listAdapter.setActivity(activity);
        listAdapter.setNowModule(this.nowModule);

        // spanSize is 2, so grid mode shows two columns.
        gridLayoutManager = new GridLayoutManager(activity, spanSize);
        linearLayoutManager = new LinearLayoutManager(activity);
        refreshAdapter();
    }

    /**
     * The data adapters and layout manager are re-attached only when the type changes, so
     * refreshing with data in the same mode leaves them attached. The empty branch re-attaches
     * every time.
     */
    private void refreshAdapter() {
        if (ListUtil.isEmptyOrNull(list)) {
            emptyAdapter.setMainView(recyclerView);
            emptyAdapter.setBottomHeightView(bottomHeightView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            adapterType = EMPTY_TYPE;
        } else if (gridMode) {
            if (adapterType != GRID_TYPE) {
                gridAdapter.setMainView(recyclerView);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(gridAdapter);
            }
            adapterType = GRID_TYPE;
        } else {
            if (adapterType != LIST_TYPE) {
                listAdapter.setMainView(recyclerView);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(listAdapter);
            }
            adapterType = LIST_TYPE;
        }

    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setList(ArrayList<SysNewItem> list) {
        this.list = list;
    }

    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        if (emptyAdapter != null) {
            emptyAdapter.setBgbitmap(bgBitmap);
        }
    }

    /**
     * Initialized at construction, before setupAdapters reads it, even though it is declared here.
     */
    private int spanSize = 2;

    public void toggleGridMode() {
        gridMode = !gridMode;
        refreshAdapter();
    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public void setBottomHeightView(View bottomHeightView) {
        this.bottomHeightView = bottomHeightView;
    }

    /**
     * refreshAdapter runs before the null footer is appended, so its emptiness check sees only
     * real items.
     */
    private void showList(ArrayList<SysNewItem> newlist, boolean addMore) {
        list = newlist;
        refreshAdapter();
        if (ListUtil.isEmptyOrNull(list)) {
            emptyList.clear();
            emptyList.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else {
            if (addMore) {
                // A null entry marks the load-more footer. updateData removes it before adding the
                // next page.
                list.add(null);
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
     * A pageNo equal to startPage replaces the list. Any other page appends to it, and mList must
     * then be non-empty because its last entry is read.
     */
    public void updateData(PullLayout pullView, ArrayList<SysNewItem> mList, int pageNo, int pageNum, int startPage, ArrayList<SysNewItem> list) {
        if (pageNo == startPage) {
            mList.clear();
        } else {
            // A trailing null is the footer left by the previous showList.
            int last = mList.size() - 1;
            SysNewItem item = mList.get(last);
            if (item == null) {
                mList.remove(last);
            }
        }
        // A non-empty page disables foot pulling and adds a footer only if isSysPageFull holds. An
        // empty page adds no footer and enables foot pulling only if isSysPageFull holds.
        if (!ListUtil.isEmptyOrNull(list)) {
            pullView.setCanPullFoot(false);
            mList.addAll(list);
            showList(mList, MessageDataManager.isSysPageFull(mList, pageNum));
        } else {
            pullView.setCanPullFoot(MessageDataManager.isSysPageFull(mList, pageNum));
            showList(mList, false);
        }
        // Ends the pull in either branch.
        pullView.finishPull();
    }
}
