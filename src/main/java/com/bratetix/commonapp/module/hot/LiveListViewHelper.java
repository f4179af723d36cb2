package com.bratetix.commonapp.module.hot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.livefeed.LiveListRepository;
import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyDataAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.hot.adapter.LiveGridAdapter;
import com.bratetix.commonapp.module.hot.adapter.LiveListAdapter;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.recyclerview.StaggeredGridLayoutManager;
import lib.util.ListUtil;

/**
 * Shows a live list in one RecyclerView: the empty placeholder while the list is empty, otherwise
 * the grid (the default) or, after a switch, the linear list. The module (set by setListType)
 * picks the item layouts of the adapters; module 29 lays the grid out staggered.
 * Call the setters, then initRecyclerView, which builds the adapters. The
 * result methods merge a page into the caller's list in place: a trailing null is the load-more
 * footer.
 */
public class LiveListViewHelper {
    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_LIST = 1;
    private static final int TYPE_GRID = 2;

    private final Activity activity;
    private final ArrayList<EmptyData> emptyItems = new ArrayList<>();
    private EmptyDataAdapter emptyAdapter;
    private LiveListAdapter listAdapter;
    private LiveGridAdapter gridAdapter;
    private GridLayoutManager gridLayoutManager;
    private StaggeredGridLayoutManager staggeredLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private MyRecyclerView recyclerView;
    private ArrayList<LiveItem> items;
    private LoadMoreListener loadMoreListener;
    private EmptyClickListener emptyClickListener;
    private View bottomHeightView;
    private Bitmap bgBitmap;
    private int module;
    private boolean gridMode = true;
    private int spanSize = 2;
    private int adapterType = TYPE_EMPTY;

    public LiveListViewHelper(Activity activity) {
        this.activity = activity;
        emptyItems.add(new EmptyData());
    }

    /**
     * Picks the module; the list goes back to the grid.
     */
    public void setListType(int module) {
        this.module = module;
        gridMode = true;
    }

    /**
     * The caller's list; it is kept, not copied, and the result methods change it in place.
     */
    public void setList(ArrayList<LiveItem> items) {
        this.items = items;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    /**
     * A view that covers part of the list (an app bar, a top bar); the placeholder leaves its
     * height out.
     */
    public void setAppBarLayout(View view) {
        this.bottomHeightView = view;
    }

    /**
     * The picture of the empty placeholder; it may be given before or after the adapters exist.
     */
    public void setEmptyBitmap(Bitmap bitmap) {
        this.bgBitmap = bitmap;
        if (emptyAdapter != null) {
            emptyAdapter.setBgbitmap(bitmap);
        }
    }

    public void initRecyclerView() {
        emptyAdapter = new EmptyDataAdapter(activity, emptyItems);
        emptyAdapter.setEmptyClickListener(emptyClickListener);
        emptyAdapter.setNowModule(module);
        emptyAdapter.setBgbitmap(bgBitmap);

        gridAdapter = new LiveGridAdapter(activity, items);
        gridAdapter.setSpanSize(spanSize);
        gridAdapter.setListLoadMoreListener(loadMoreListener);
        gridAdapter.setActivity(activity);
        gridAdapter.setNowModule(module);

        listAdapter = new LiveListAdapter(activity, items);
        listAdapter.setListLoadMoreListener(loadMoreListener);
        listAdapter.setActivity(activity);
        listAdapter.setNowModule(module);

        gridLayoutManager = new GridLayoutManager(activity, spanSize);
        staggeredLayoutManager = new StaggeredGridLayoutManager(spanSize, StaggeredGridLayoutManager.VERTICAL);
        linearLayoutManager = new LinearLayoutManager(activity);
        adapterType = TYPE_EMPTY;
        refreshAdapter();
    }

    /**
     * Shows the placeholder, grid or list as the list now needs and redraws it.
     */
    public void notifyDataSetChanged() {
        if (emptyAdapter == null) {
            // AudioListMainActivity sets up the helper without initRecyclerView
            if (recyclerView == null) {
                return;
            }
            initRecyclerView();
        }
        refreshAdapter();
        if (ListUtil.isEmptyOrNull(items)) {
            emptyItems.clear();
            emptyItems.add(new EmptyData(EmptyData.TYPE_EMPTY));
            emptyAdapter.notifyDataSetChanged();
        } else if (gridMode) {
            gridAdapter.notifyDataSetChanged();
        } else {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Switches between grid and list.
     */
    public void switchListMode() {
        gridMode = !gridMode;
        if (emptyAdapter != null) {
            refreshAdapter();
        }
    }

    public void handleListResult(PullLayout pullLayout, ArrayList<LiveItem> items, int pageNo, int pageNum, int startPage, ArrayList<LiveItem> page) {
        handleListResult(pullLayout, items, pageNo, pageNum, startPage, page, 0);
    }

    /**
     * Merges page into items: the first page (pageNo == startPage) replaces them, a later page
     * drops the footer and is appended. fixSize is the number of lives of the first page that the
     * caller moved out of the list (into header views): they count when telling whether the list
     * ends on a full page, which is when more may follow. A null page (a failed load) adds
     * nothing.
     */
    public void handleListResult(PullLayout pullLayout, ArrayList<LiveItem> items, int pageNo, int pageNum, int startPage, ArrayList<LiveItem> page, int fixSize) {
        if (pageNo == startPage) {
            items.clear();
        } else if (!items.isEmpty() && items.get(items.size() - 1) == null) {
            items.remove(items.size() - 1);
        }
        boolean more;
        if (!ListUtil.isEmptyOrNull(page)) {
            pullLayout.setCanPullFoot(false);
            items.addAll(page);
            more = LiveListRepository.isFullPageWithOffset(items, pageNum, fixSize);
        } else {
            pullLayout.setCanPullFoot(LiveListRepository.isFullPageWithOffset(items, pageNum, fixSize));
            more = false;
        }
        showItems(items, more);
        pullLayout.finishPull();
    }

    public void onLoadResult(PullLayout pullLayout, ArrayList<LiveItem> items, int pageNo, int pageNum, int startPage, ArrayList<LiveItem> page) {
        handleListResult(pullLayout, items, pageNo, pageNum, startPage, page, 0);
    }

    public void showListResult(PullLayout pullLayout, ArrayList<LiveItem> items, int pageNo, int pageNum, int startPage, ArrayList<LiveItem> page) {
        handleListResult(pullLayout, items, pageNo, pageNum, startPage, page, 0);
    }

    public void handleResult(PullLayout pullLayout, ArrayList<LiveItem> items, int pageNo, int pageNum, int startPage, ArrayList<LiveItem> page) {
        handleListResult(pullLayout, items, pageNo, pageNum, startPage, page, 0);
    }

    public void onListResult(PullLayout pullLayout, ArrayList<LiveItem> items, int pageNo, int pageNum, int startPage, ArrayList<LiveItem> page) {
        handleListResult(pullLayout, items, pageNo, pageNum, startPage, page, 0);
    }

    private void showItems(ArrayList<LiveItem> list, boolean more) {
        items = list;
        if (more) {
            items.add(null);
        }
        if (gridAdapter != null) {
            gridAdapter.setIsLoadMore(false);
            listAdapter.setIsLoadMore(false);
        }
        notifyDataSetChanged();
    }

    /**
     * The placeholder is attached again on every call; the grid and list only when switching to
     * them, so that a refresh keeps the scroll position.
     */
    private void refreshAdapter() {
        if (ListUtil.isEmptyOrNull(items)) {
            emptyAdapter.setMainView(recyclerView);
            emptyAdapter.setBottomHeightView(bottomHeightView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            adapterType = TYPE_EMPTY;
        } else if (gridMode) {
            if (adapterType != TYPE_GRID) {
                gridAdapter.setMainView(recyclerView);
                recyclerView.setLayoutManager(module == 29 ? staggeredLayoutManager : gridLayoutManager);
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
}
