/*
 * Chooses which adapter and layout manager a skill-user RecyclerView shows, and merges paged
 * results into the list it displays. A caller first sets the items list, RecyclerView,
 * bottom-height view and listeners, then calls initAdapters once. After that, refreshAdapter swaps
 * between an empty-state adapter, a linear list adapter and a grid adapter as the items empty or
 * fill, or as grid mode is toggled. applyPageResultWithFix changes the caller's list in place,
 * keeps a trailing null as a load-more marker, and finishes the PullLayout's pull.
 */
package com.bratetix.commonapp.module.skilluser;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyDataAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.skilluser.adapter.SkillUserGridAdapter;
import com.bratetix.commonapp.module.skilluser.adapter.SkillUserListAdapter;
import com.bratetix.commonapp.pojo.user.skill.SkillUserItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.recyclerview.StaggeredGridLayoutManager;
import lib.util.ListUtil;

public class ListViewHelper {

    private Activity activity;

    private LoadMoreListener loadMoreListener;
    private EmptyClickListener emptyClickListener;

    private EmptyDataAdapter emptyAdapter;
    private SkillUserListAdapter listAdapter;
    private SkillUserGridAdapter gridAdapter;

    private GridLayoutManager gridLayoutManager;
    private StaggeredGridLayoutManager staggeredLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private View bottomHeightView;
    private MyRecyclerView recyclerView;

    private ArrayList<SkillUserItem> items;
    private Bitmap bgBitmap;
    /**
     * One-element list fed to the empty-state adapter. It starts with a default EmptyData and is
     * replaced with EmptyData(1) whenever an update finds no items, so the entry shown before any
     * update differs from the one shown after an empty result.
     */
    private ArrayList<EmptyData> emptyItems;
    /**
     * Module code handed to every adapter in initAdapters; in grid mode the value 29 selects the
     * staggered layout.
     */
    private int moduleType = 51;
    private boolean gridMode = false;
    private int spanSize = 2;


    private final int TYPE_EMPTY = 0;
    private final int TYPE_LIST = 1;
    private final int TYPE_GRID = 2;
    /**
     * Records which adapter is attached, so refreshAdapter does not re-attach a list or grid
     * adapter and layout manager that are already in place.
     */
    private int adapterType = TYPE_EMPTY;


    public ListViewHelper(Activity activity) {
        this.activity = activity;
        emptyItems = new ArrayList<>();
        emptyItems.add(new EmptyData());
    }

    /**
     * Empty or null items always re-attach the empty adapter with the linear layout, even if it is
     * already attached. A non-empty list attaches the grid or list adapter only when the recorded
     * type differs. Example: the first page fills the list while adapterType is TYPE_EMPTY; in
     * list mode this attaches listAdapter with linearLayoutManager and records TYPE_LIST.
     */
    private void refreshAdapter() {
        if (ListUtil.isEmptyOrNull(items)) {
            //需要切换为空元素适配器
            emptyAdapter.setMainView(recyclerView);
            emptyAdapter.setBottomHeightView(bottomHeightView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            adapterType = TYPE_EMPTY;
        } else if (gridMode) {
            if (adapterType != TYPE_GRID) {
                gridAdapter.setMainView(recyclerView);
                // Module 29 gets the staggered grid; any other module gets the regular grid. Both
                // use spanSize columns.
                if (moduleType == 29) {
                    recyclerView.setLayoutManager(staggeredLayoutManager);
                } else {
                    recyclerView.setLayoutManager(gridLayoutManager);
                }
                recyclerView.setAdapter(gridAdapter);
            }
            adapterType = TYPE_GRID;
        } else {
            if (adapterType != TYPE_LIST) {
                listAdapter.setMainView(recyclerView);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(listAdapter);
            }
            adapterType = TYPE_LIST;
        }
    }


    /**
     * Returns to list mode. The module value reaches only adapters built by a later initAdapters
     * call.
     */
    public void setModule(int moduleType) {
        this.moduleType = moduleType;
        gridMode = false;
    }

    /**
     * Must run after setRecyclerView, setBottomHeightView, setItems and the listener setters,
     * because it passes those values into new adapters and refreshAdapter dereferences the
     * RecyclerView. Both data adapters are built with the same items reference.
     */
    public void initAdapters() {
        emptyAdapter = new EmptyDataAdapter(activity, emptyItems);
        emptyAdapter.setEmptyClickListener(emptyClickListener);
        emptyAdapter.setNowModule(moduleType);
        emptyAdapter.setBgbitmap(bgBitmap);

        gridAdapter = new SkillUserGridAdapter(activity, items);
        gridAdapter.setSpanSize(spanSize);
        gridAdapter.setListLoadMoreListener(loadMoreListener);
        gridAdapter.setActivity(activity);
        gridAdapter.setNowModule(moduleType);

        listAdapter = new SkillUserListAdapter(activity, items);
        listAdapter.setListLoadMoreListener(loadMoreListener);
        listAdapter.setActivity(activity);
        listAdapter.setNowModule(moduleType);

        gridLayoutManager = new GridLayoutManager(activity, spanSize);
        staggeredLayoutManager = new StaggeredGridLayoutManager(spanSize, StaggeredGridLayoutManager.VERTICAL);
        linearLayoutManager = new LinearLayoutManager(activity);

        refreshAdapter();
    }

    /**
     * Re-runs adapter selection, then notifies only the adapter that is now attached. In the empty
     * case, the placeholder entry is first switched to EmptyData(1).
     */
    public void notifyDataChanged() {
        try {
            refreshAdapter();
            if (ListUtil.isEmptyOrNull(items)) {
                emptyItems.clear();
                emptyItems.add(new EmptyData(1));
                emptyAdapter.notifyDataSetChanged();
            } else if (gridMode) {
                gridAdapter.notifyDataSetChanged();
            } else {
                listAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    public void setItems(ArrayList<SkillUserItem> items) {
        this.items = items;
    }

    /**
     * Stored for initAdapters and forwarded at once if the empty adapter exists, so the bitmap can
     * be set before or after initialization.
     */
    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        if (emptyAdapter != null) {
            emptyAdapter.setBgbitmap(bgBitmap);
        }
    }

    /**
     * Flips between list and grid and re-attaches. An empty list keeps the empty adapter in either
     * mode.
     */
    public void toggleGridMode() {
        gridMode = !gridMode;
        refreshAdapter();
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setBottomHeightView(View bottomHeightView) {
        this.bottomHeightView = bottomHeightView;
    }


    /**
     * When isLoadMore is true, a null is appended after the real items as the load-more marker.
     * applyPageResultWithFix strips it again before merging the next page. Each non-empty update
     * resets the attached data adapter's load-more flag to false.
     */
    private void updateItems(ArrayList<SkillUserItem> list, boolean isLoadMore) {
        this.items = list;
        refreshAdapter();
        if (ListUtil.isEmptyOrNull(items)) {
            emptyItems.clear();
            emptyItems.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else {
            if (isLoadMore) {
                items.add(null);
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
     * Same as applyPageResultWithFix with a fix size of 0.
     */
    public void applyPageResult(PullLayout pullLayout, ArrayList<SkillUserItem> items, int pageNo, int pageNum, int startFlag, ArrayList<SkillUserItem> list) {
        applyPageResultWithFix(pullLayout, items, pageNo, pageNum, startFlag, list, 0);
    }

    /**
     * items is changed in place; callers pass the same list they gave to setItems. The first page
     * (pageNo equal to startFlag) clears it. A later page first drops the trailing null marker
     * left by updateItems, so the marker never ends up in the middle of the list.
     */
    public void applyPageResultWithFix(PullLayout pullLayout, ArrayList<SkillUserItem> items, int pageNo, int pageNum, int startFlag, ArrayList<SkillUserItem> list, int fixSize) {
        if (pageNo == startFlag) {
            items.clear();
        } else {// 如果不是第一页，移除最后的null元素
            int lastIndex = items.size() - 1;
            SkillUserItem lastItem = items.get(lastIndex);
            if (lastItem == null) {
                items.remove(lastIndex);
            }
        }

        // A non-empty page turns footer pulling off and relies on the trailing null marker. An
        // empty page adds no marker, and footer pulling then follows canLoadMore. Example: page 0
        // returns 100 items with pageNum 100, so the list holds those 100; if canLoadMore returns
        // true, a null is appended, giving 101 entries.
        if (!ListUtil.isEmptyOrNull(list)) {
            pullLayout.setCanPullFoot(false);
            items.addAll(list);
            updateItems(items, SkillUserListHelper.canLoadMore(items, pageNum, fixSize));
        } else {
            pullLayout.setCanPullFoot(SkillUserListHelper.canLoadMore(items, pageNum, fixSize));
            updateItems(items, false);
        }

        // Ends the pull in every branch, whether it was a header refresh or a footer load.
        pullLayout.finishPull();
    }

}
