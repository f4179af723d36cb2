/*
 * Switches a rank-list RecyclerView between an empty placeholder, a list adapter and a grid
 * adapter, and feeds paged pull results into it. The setters for the recycler view, listeners,
 * bottom view, module and background must run before initAdapters, because that method hands those
 * values to the adapters and builds both layout managers. refreshAdapter then attaches the adapter
 * that matches the current data and gridMode. onPullResult merges each page into the caller's list
 * and passes it to updateRankItems. When a page seems full, updateRankItems appends a trailing
 * null entry, and the next page's onPullResult removes it before adding new items.
 */
package com.bratetix.commonapp.ranklist;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyDataAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.rank.adapter.UserGridAdapter;
import com.bratetix.commonapp.module.rank.adapter.UserListAdapter;
import com.bratetix.commonapp.pojo.rank.list.RankItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class RankListManager {
    public static final int RANK_MODE_NONE = 0;
    public static final int RANK_MODE_LIST = 1;
    public static final int RANK_MODE_GRID = 2;
    public static final int RANK_MODE_TOP = 3;
    public static final int RANK_MODE_ALL = 4;
    /**
     * Starts at 6. Passed to all three adapters in initAdapters; the value 17 also changes how
     * onPullResult builds the first page.
     */
    private int nowModule = 6;
    // 当前排行榜的模式
    private int rankMode = RANK_MODE_NONE;
    // 当前是否在列表模式还是宫格模式
    private boolean gridMode = false;
    private EmptyDataAdapter emptyAdapter;
    private UserListAdapter userListAdapter;
    private UserGridAdapter userGridAdapter;
    private Activity activity;
    private MyRecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Column count for both the grid layout manager and the grid adapter; nothing in this class
     * changes it.
     */
    private int spanSize = 2;

    private ArrayList<RankItem> rankItems;
    /**
     * Passed only to the list adapter, and only in initAdapters.
     */
    private int desModule = 1;
    private Bitmap bgBitmap;
    private LoadMoreListener loadMoreListener;
    private EmptyClickListener emptyClickListener;
    private View bottomView;
    private ArrayList<EmptyData> emptyList;
    private final int emptyAdapterType = 0;
    private final int listAdapterType = 1;
    private final int gridAdapterType = 2;
    /**
     * Records which adapter is attached, so refreshAdapter can skip reattaching an adapter that is
     * already showing.
     */
    private int adapterType = emptyAdapterType;

    public RankListManager(Activity activity) {
        this.activity = activity;
        // Starts with one placeholder entry so the empty adapter has a row to show before any data
        // arrives.
        emptyList = new ArrayList<>();
        emptyList.add(new EmptyData());
    }

    /**
     * An empty or null rankItems always reattaches the empty adapter with the linear layout
     * manager. For non-empty data the layout manager and adapter are set only when adapterType
     * changes, so repeated calls in the same mode leave the attached adapter in place. This
     * requires initAdapters to have run, because the adapters are dereferenced directly.
     */
    private void refreshAdapter() {
        if (ListUtil.isEmptyOrNull(rankItems)) {
            emptyAdapter.setMainView(recyclerView);
            emptyAdapter.setBottomHeightView(bottomView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            adapterType = emptyAdapterType;
            return;
        } else {
            if (gridMode) {
                if (adapterType != gridAdapterType) {
                    userGridAdapter.setMainView(recyclerView);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(userGridAdapter);
                }
                adapterType = gridAdapterType;
            } else {
                if (adapterType != listAdapterType) {
                    userListAdapter.setMainView(recyclerView);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(userListAdapter);

                }
                adapterType = listAdapterType;
            }
        }
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Changing the module also returns to list mode. The new value reaches the adapters only if
     * initAdapters runs afterwards.
     */
    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
        gridMode = false;
    }

    public void setRankMode(int rankMode) {
        this.rankMode = rankMode;
    }

    public void setRankItems(ArrayList<RankItem> rankItems) {
        this.rankItems = rankItems;
    }

    /**
     * Exceptions are caught and logged, so a call made before initAdapters fails quietly instead
     * of crashing.
     */
    public void refresh() {
        try {
            refreshAdapter();
            if (ListUtil.isEmptyOrNull(rankItems)) {
                // The single placeholder entry is replaced with EmptyData(1) whenever there is no
                // data.
                emptyList.clear();
                emptyList.add(new EmptyData(1));
                emptyAdapter.notifyDataSetChanged();
            } else {
                if (gridMode) {
                    userGridAdapter.notifyDataSetChanged();
                } else {
                    userListAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            Log.e("RankListManager", "refresh failed", e);
        }
    }

    public void setDesModule(int desModule) {
        this.desModule = desModule;
    }

    /**
     * Both user adapters are built with the rankItems reference held at this moment, so
     * setRankItems should come first. Listeners and the background bitmap set later do not reach
     * these adapters, except the bitmap through setBgBitmap.
     */
    public void initAdapters() {
        emptyAdapter = new EmptyDataAdapter(activity, emptyList);
        emptyAdapter.setEmptyClickListener(emptyClickListener);
        emptyAdapter.setNowModule(nowModule);
        emptyAdapter.setBgbitmap(bgBitmap);


        userGridAdapter = new UserGridAdapter(activity, rankItems);
        userGridAdapter.setSpanSize(spanSize);

        userGridAdapter.setListLoadMoreListener(loadMoreListener);
        userGridAdapter.setActivity(activity);
        userGridAdapter.setNowModule(nowModule);

        userListAdapter = new UserListAdapter(activity, rankItems);
        userListAdapter.setListLoadMoreListener(loadMoreListener);
        userListAdapter.setActivity(activity);
        userListAdapter.setNowModule(nowModule);
        userListAdapter.setDesModule(desModule);

        gridLayoutManager = new GridLayoutManager(activity, spanSize);
        linearLayoutManager = new LinearLayoutManager(activity);
        refreshAdapter();
    }

    /**
     * Also updates the empty adapter when it already exists; otherwise the bitmap is applied in
     * initAdapters.
     */
    public void setBgBitmap(Bitmap bitmap) {
        this.bgBitmap = bitmap;
        if (emptyAdapter != null) {
            emptyAdapter.setBgbitmap(bitmap);
        }
    }

    /**
     * Flips the mode and swaps the adapter, but does not call notifyDataSetChanged.
     */
    public void toggleGridMode() {
        gridMode = !gridMode;
        refreshAdapter();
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
     * Replaces rankItems and attaches the matching adapter before notifying it. rankMode reaches
     * the adapters only through this method. When hasnext is true, a null entry is appended to the
     * caller's list as the more-pages marker.
     */
    private void updateRankItems(ArrayList<RankItem> list, boolean hasnext) {
        rankItems = list;
        refreshAdapter();
        if (ListUtil.isEmptyOrNull(rankItems)) {
            emptyList.clear();
            emptyList.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else {
            if (hasnext) {
                rankItems.add(null);
            }
            if (gridMode) {
                userGridAdapter.setRankMode(rankMode);
                userGridAdapter.setIsLoadMore(false);
                userGridAdapter.notifyDataSetChanged();
            } else {
                userListAdapter.setRankMode(rankMode);
                userListAdapter.setIsLoadMore(false);
                userListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Merges one page, dest, into list and then finishes the pull. The first page clears list. A
     * later page drops the trailing null marker left by the previous update. Because
     * list.get(lastIndex) is called, list must be non-empty when page differs from
     * firstPageNumber.
     */
    public void onPullResult(PullLayout pullLayout, ArrayList<RankItem> list, int page, int pageSize, int firstPageNumber, ArrayList<RankItem> dest) {
        if (page == firstPageNumber) {
            list.clear();
            // In module 17 the first three results collapse into the first item. For example, dest
            // [A, B, C, D] becomes [A, D], with A.rankItem1 = A, A.rankItem2 = B and A.rankItem3 =
            // C. The caller's dest list is modified in place.
            if (nowModule == 17) {
                if (!ListUtil.isEmptyOrNull(dest)) {
                    RankItem mainItem = dest.get(0);//排行第一名做为主item
                    mainItem.rankItem1 = mainItem;
                    if (dest.size() >= 2) {
                        RankItem sencondItem = dest.get(1);
                        dest.remove(1);
                        mainItem.rankItem2 = sencondItem;
                    } else {
                        mainItem.rankItem2 = null;
                        mainItem.rankItem3 = null;
                    }
                    // Checked again because the first removal shrank dest. With dest [A, B], B
                    // becomes rankItem2, and rankItem3 is then null.
                    if (dest.size() >= 2) {
                        RankItem thirdItem = dest.get(1);
                        dest.remove(1);
                        mainItem.rankItem3 = thirdItem;
                    } else {
                        mainItem.rankItem3 = null;
                    }
                } else {
                    // An empty first page in module 17 still produces one placeholder item with no
                    // ranked entries, so the list adapter is shown instead of the empty adapter.
                    RankItem emptyItem = new RankItem();
                    emptyItem.rankItem1 = null;
                    emptyItem.rankItem2 = null;
                    emptyItem.rankItem3 = null;
                    dest = new ArrayList<>();
                    dest.add(emptyItem);
                }
            }
        } else {
            int lastIndex = list.size() - 1;
            RankItem item = list.get(lastIndex);
            if (item == null) {
                list.remove(lastIndex);
            }
        }
        // With new items, foot pulling is turned off, and RankListApi.isFullPage decides whether
        // the null marker is appended. With no new items, that result sets whether foot pulling
        // stays enabled, and no marker is added.
        if (!ListUtil.isEmptyOrNull(dest)) {
            pullLayout.setCanPullFoot(false);
            list.addAll(dest);
            updateRankItems(list, RankListApi.isFullPage(list, pageSize));
        } else {
            pullLayout.setCanPullFoot(RankListApi.isFullPage(list, pageSize));
            updateRankItems(list, false);
        }

        pullLayout.finishPull();
    }

}
