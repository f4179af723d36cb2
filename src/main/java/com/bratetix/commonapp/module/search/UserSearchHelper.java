package com.bratetix.commonapp.module.search;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyDataAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.userlist.adapter.AnchorGridAdapter;
import com.bratetix.commonapp.module.userlist.adapter.AnchorListAdapter;
import com.bratetix.commonapp.pagination.UserListApi;
import com.bratetix.commonapp.pojo.user.AnchorResponse;
import com.bratetix.commonapp.widget.view.roomuser.onlineuser.OnlineUserListener;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

/**
 * Shows a list of anchors (AnchorResponse) in one RecyclerView: the empty placeholder while it is
 * empty, otherwise a list or (setGrid) a grid. The module (setType) picks the item layouts. Call
 * the setters, then init (or start). showResult merges a page into the caller's list in place; a
 * trailing null is the load-more footer.
 */
public class UserSearchHelper {
    private static final int SPAN = 2;

    private final Activity activity;
    private final ArrayList<EmptyData> emptyItems = new ArrayList<>();
    private EmptyDataAdapter emptyAdapter;
    private AnchorListAdapter listAdapter;
    private AnchorGridAdapter gridAdapter;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private MyRecyclerView recyclerView;
    private ArrayList<AnchorResponse> items;
    private LoadMoreListener loadMoreListener;
    private int module;
    private static final int PAGESIZE = 20;
    private boolean gridMode;
    private Object shown;
    private OnlineUserListener onlineUserListener;
    private boolean loadMore = true;

    /**
     * context is an activity or wraps one (a dialog's context).
     */
    public UserSearchHelper(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        this.activity = (Activity) context;
        emptyItems.add(new EmptyData());
    }

    /**
     * Without load more the list has no footer and never asks for another page.
     */
    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    /**
     * Gets the taps on the anchors of the list.
     */
    public void setOnlineUserListener(OnlineUserListener listener) {
        this.onlineUserListener = listener;
        if (listAdapter != null) {
            listAdapter.setUserListener(listener);
        }
    }

    public void setType(int module) {
        this.module = module;
    }

    /**
     * The caller's list; it is kept, not copied, and the result methods change it in place.
     */
    public void setDataList(ArrayList<AnchorResponse> items) {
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

    public void init() {
        emptyAdapter = new EmptyDataAdapter(activity, emptyItems);
        emptyAdapter.setNowModule(module);
        listAdapter = new AnchorListAdapter(activity, items);
        listAdapter.setActivity(activity);
        listAdapter.setNowModule(module);
        listAdapter.setListLoadMoreListener(loadMoreListener);
        listAdapter.setUserListener(onlineUserListener);
        gridAdapter = new AnchorGridAdapter(activity, items);
        gridAdapter.setActivity(activity);
        gridAdapter.setNowModule(module);
        gridAdapter.setSpanSize(SPAN);
        gridAdapter.setListLoadMoreListener(loadMoreListener);
        linearLayoutManager = new LinearLayoutManager(activity);
        gridLayoutManager = new GridLayoutManager(activity, SPAN);
        shown = null;
        refreshAdapter();
    }

    /**
     * Merges page into items: the first page (pageNo == startPage) replaces them, a later page
     * drops the footer and is appended; the footer follows while the list ends on a full page. A
     * null page (a failed load) adds nothing.
     */
    public void showResult(PullLayout pullLayout, ArrayList<AnchorResponse> items, int pageNo, int pageNum, int startPage, ArrayList<AnchorResponse> page) {
        int size = pageNum > 0 ? pageNum : PAGESIZE;
        if (pageNo == startPage) {
            items.clear();
        } else if (!items.isEmpty() && items.get(items.size() - 1) == null) {
            items.remove(items.size() - 1);
        }
        boolean more = false;
        if (!ListUtil.isEmptyOrNull(page)) {
            pullLayout.setCanPullFoot(false);
            items.addAll(page);
            more = UserListApi.isFullAnchorPage(items, size);
        } else {
            pullLayout.setCanPullFoot(loadMore && UserListApi.isFullAnchorPage(items, size));
        }
        this.items = items;
        if (more && loadMore) {
            items.add(null);
        }
        if (listAdapter != null) {
            listAdapter.setIsLoadMore(false);
            gridAdapter.setIsLoadMore(false);
        }
        notifyDataChanged();
        pullLayout.finishPull();
    }

    private void notifyDataChanged() {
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
