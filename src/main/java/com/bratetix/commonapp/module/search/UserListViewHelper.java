package com.bratetix.commonapp.module.search;

import android.app.Activity;

import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyDataAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.userlist.adapter.UserGridAdapter;
import com.bratetix.commonapp.module.userlist.adapter.UserListAdapter;
import com.bratetix.commonapp.pagination.UserListApi;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

/**
 * Shows a user list in one RecyclerView: the empty placeholder while it is empty, otherwise a
 * list or (setGrid) a grid. The module (setType) picks the item layouts.
 * Call the setters, then init. The result methods merge a page into the
 * caller's list in place; a trailing null is the load-more footer.
 */
public class UserListViewHelper {
    private static final int SPAN = 2;

    private final Activity activity;
    private final ArrayList<EmptyData> emptyItems = new ArrayList<>();
    private EmptyDataAdapter emptyAdapter;
    private UserListAdapter listAdapter;
    private UserGridAdapter gridAdapter;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private MyRecyclerView recyclerView;
    private ArrayList<User> items;
    private LoadMoreListener loadMoreListener;
    private int module;
    private int pageSize = 20;
    private boolean gridMode;
    private Object shown;

    public UserListViewHelper(Activity activity) {
        this.activity = activity;
        emptyItems.add(new EmptyData());
    }

    public void setType(int module) {
        this.module = module;
    }

    /**
     * The page size used when a result call gives none (0).
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * The caller's list; it is kept, not copied, and the result methods change it in place.
     */
    public void setDataList(ArrayList<User> items) {
        this.items = items;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setGrid(boolean grid) {
        this.gridMode = grid;
        if (emptyAdapter != null) {
            refreshAdapter();
        }
    }

    public void changeListMode() {
        setGrid(!gridMode);
    }

    public void init() {
        emptyAdapter = new EmptyDataAdapter(activity, emptyItems);
        emptyAdapter.setNowModule(module);
        listAdapter = new UserListAdapter(activity, items);
        listAdapter.setActivity(activity);
        listAdapter.setNowModule(module);
        listAdapter.setListLoadMoreListener(loadMoreListener);
        gridAdapter = new UserGridAdapter(activity, items);
        gridAdapter.setActivity(activity);
        gridAdapter.setNowModule(module);
        gridAdapter.setSpanSize(SPAN);
        gridAdapter.setListLoadMoreListener(loadMoreListener);
        linearLayoutManager = new LinearLayoutManager(activity);
        gridLayoutManager = new GridLayoutManager(activity, SPAN);
        shown = null;
        refreshAdapter();
    }

    public void notifyDataChanged() {
        if (emptyAdapter == null) {
            return;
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
     * Merges page into items: the first page (pageNo == startPage) replaces them, a later page
     * drops the footer and is appended; the footer follows while the list ends on a full page. A
     * null page (a failed load) adds nothing.
     */
    public void showResult(PullLayout pullLayout, ArrayList<User> items, int pageNo, int pageNum, int startPage, ArrayList<User> page) {
        int size = pageNum > 0 ? pageNum : pageSize;
        if (pageNo == startPage) {
            items.clear();
        } else if (!items.isEmpty() && items.get(items.size() - 1) == null) {
            items.remove(items.size() - 1);
        }
        boolean more = false;
        if (!ListUtil.isEmptyOrNull(page)) {
            pullLayout.setCanPullFoot(false);
            items.addAll(page);
            more = UserListApi.isFullPage(items, size);
        } else {
            pullLayout.setCanPullFoot(UserListApi.isFullPage(items, size));
        }
        this.items = items;
        if (more) {
            items.add(null);
        }
        if (listAdapter != null) {
            listAdapter.setIsLoadMore(false);
            gridAdapter.setIsLoadMore(false);
        }
        notifyDataChanged();
        pullLayout.finishPull();
    }

    private void refreshAdapter() {
        if (ListUtil.isEmptyOrNull(items)) {
            emptyAdapter.setMainView(recyclerView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            shown = emptyAdapter;
        } else if (gridMode) {
            if (shown != gridAdapter) {
                gridAdapter.setMainView(recyclerView);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(gridAdapter);
                shown = gridAdapter;
            }
        } else if (shown != listAdapter) {
            listAdapter.setMainView(recyclerView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(listAdapter);
            shown = listAdapter;
        }
    }
}
