/*
 * Drives the blacklist RecyclerView. It owns an empty-state adapter, a list adapter and a grid
 * adapter, plus a linear and a grid layout manager. applyAdapter picks the pair that matches
 * whether the list is empty and whether gridMode is on. Setters supply the configuration, and init
 * then builds the adapters once. onPullResult merges each page into the shared list and keeps a
 * trailing null item that stands for the load-more row, which the grid stretches over the full
 * width.
 */
package com.bratetix.commonapp.module.userlist.black;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyDataAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.userlist.black.adapter.UserGridAdapter;
import com.bratetix.commonapp.module.userlist.black.adapter.UserListAdapter;
import com.bratetix.commonapp.pojo.user.black.BlackUserItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class BlackListViewHelper {
    private Activity activity;
    /**
     * Backs the empty adapter. This class keeps exactly one item in it: the constructor seeds it,
     * and it is replaced with EmptyData(1) whenever the list turns out empty.
     */
    private ArrayList<EmptyData> emptyData;

    private EmptyDataAdapter emptyAdapter;
    private UserListAdapter userListAdapter;
    private UserGridAdapter userGridAdapter;

    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;

    private MyRecyclerView recyclerView;

    private ArrayList<BlackUserItem> userList;

    private LoadMoreListener loadMoreListener;
    private EmptyClickListener emptyClickListener;
    private String roomNumber;
    private Bitmap bgBitmap;
    private android.support.v7.widget.GridLayoutManager.SpanSizeLookup spanSizeLookup;
    private int spanCount = 2;
    private boolean gridMode = false;
    private int nowModule = 16;
    private View bottomView;

    /**
     * currentMode remembers which adapter is installed, so the list and grid adapters are not set
     * again when the mode has not changed.
     */
    private final int MODE_EMPTY = 0;
    private final int MODE_LIST = 1;
    private final int MODE_GRID = 2;
    private int currentMode = MODE_EMPTY;

    public BlackListViewHelper(Activity ac) {
        this.activity = ac;
        emptyData = new ArrayList<>();
        emptyData.add(new EmptyData());
    }


    private android.support.v7.widget.GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        if (spanSizeLookup == null) {
            spanSizeLookup = new android.support.v7.widget.GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The grid is never installed for an empty list, so any value would do.
                    // Returning 1 avoids indexing an empty list.
                    if (ListUtil.isEmptyOrNull(userList)) {
                        return 1;
                    }
                    BlackUserItem temp = userList.get(position);
                    // The null placeholder spans spanCount columns, 2 by default, so the load-more
                    // row takes a whole line while each user takes one cell.
                    if (temp == null) {//这是加载更多的view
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
     * Needs init and setRecyclerView first, since it uses the adapters and layout managers that
     * init creates. The empty case installs the empty adapter every time, while the list and grid
     * cases switch only when the mode changes.
     */
    private void applyAdapter() {
        if (ListUtil.isEmptyOrNull(userList)) {
            emptyAdapter.setMainView(recyclerView);
            emptyAdapter.setBottomHeightView(bottomView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            currentMode = MODE_EMPTY;
        } else {
            if (gridMode) {
                if (currentMode != MODE_GRID) {
                    userGridAdapter.setMainView(recyclerView);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(userGridAdapter);
                }
                currentMode = MODE_GRID;
            } else {
                if (currentMode != MODE_LIST) {
                    userListAdapter.setMainView(recyclerView);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(userListAdapter);
                }
                currentMode = MODE_LIST;
            }
        }
    }

    /**
     * Called after a row is removed. It picks the adapter again, since the list may now be empty,
     * and redraws the adapter in use.
     */
    public void refreshViews() {
        try {
            applyAdapter();
            if (ListUtil.isEmptyOrNull(userList)) {
                emptyData.clear();
                emptyData.add(new EmptyData(1));
                emptyAdapter.notifyDataSetChanged();
            } else {
                if (gridMode) {
                    userGridAdapter.notifyDataSetChanged();
                } else {
                    userListAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Also forces list mode. It has to run before init, because init is the only place nowModule
     * reaches the adapters.
     */
    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
        gridMode = false;//跟着模块走
    }

    /**
     * Builds each adapter with the current userList, loadMoreListener, roomNumber and nowModule,
     * so the setters must run first. It ends by installing the adapter that fits the list.
     */
    public void init() {
        emptyAdapter = new EmptyDataAdapter(activity, emptyData);
        emptyAdapter.setEmptyClickListener(emptyClickListener);
        emptyAdapter.setNowModule(nowModule);
        emptyAdapter.setBgbitmap(bgBitmap);

        userGridAdapter = new UserGridAdapter(activity, userList);
        userGridAdapter.setSpanSize(spanCount);
        userGridAdapter.setListLoadMoreListener(loadMoreListener);
        userGridAdapter.setActivity(activity);
        userGridAdapter.setNowModule(nowModule);

        userListAdapter = new UserListAdapter(activity, userList);
        userListAdapter.setListLoadMoreListener(loadMoreListener);
        userListAdapter.setActivity(activity);
        userListAdapter.setRoomNumber(roomNumber);
        userListAdapter.setNowModule(nowModule);

        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        gridLayoutManager.setSpanSizeLookup(getSpanSizeLookup());

        linearLayoutManager = new LinearLayoutManager(activity);
        applyAdapter();
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public void setRecyclerView(MyRecyclerView rv) {
        this.recyclerView = rv;
    }


    public void setUserList(ArrayList<BlackUserItem> userList) {
        this.userList = userList;
    }

    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        // Can be called before or after init. After init, the new bitmap goes straight to the
        // empty adapter.
        if (emptyAdapter != null) {
            emptyAdapter.setBgbitmap(bgBitmap);
        }
    }

    public void toggleGridMode() {
        // Flips between list and grid. applyAdapter then swaps the adapter and layout manager when
        // the list is not empty.
        gridMode = !gridMode;
        applyAdapter();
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
     * @param needMore 是否在列表末尾加入加载更多的占位项
     */
    private void updateList(ArrayList<BlackUserItem> list, boolean needMore) {
        // applyAdapter runs before the placeholder is added, so its empty check sees only real
        // users.
        userList = list;
        applyAdapter();
        if (ListUtil.isEmptyOrNull(userList)) {
            emptyData.clear();
            emptyData.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else {
            if (needMore) {
                // The null item is the load-more row. onPullResult removes it before the next page
                // is merged.
                userList.add(null);
            }
            if (gridMode) {
                userGridAdapter.setIsLoadMore(false);
                userGridAdapter.notifyDataSetChanged();
            } else {
                userListAdapter.setIsLoadMore(false);
                userListAdapter.notifyDataSetChanged();
            }
        }
    }

    public void onPullResult(PullLayout pullView, ArrayList<BlackUserItem> list, int pageNo, int pageNum, int STARTPAGE, ArrayList<BlackUserItem> resultList) {
        // The first page replaces everything, and a later page first drops the trailing null
        // placeholder. A later page expects a non-empty list. This holds in BlackListActivity,
        // because pageNo moves past zero only once a full page is loaded.
        if (pageNo == STARTPAGE) {
            list.clear();
        } else {
            BlackUserItem last = list.get(list.size() - 1);
            if (last == null) {
                list.remove(list.size() - 1);
            }
        }
        if (ListUtil.isEmptyOrNull(resultList)) {
            // An empty or failed page adds no placeholder. Footer pulling stays possible only if
            // the list ends on a full page, for example 200 users, so the user can pull again.
            pullView.setCanPullFoot(BlackListManager.hasFullPage(list, pageNum));
            updateList(list, false);
        } else {
            // When new users arrive, footer pulling is off and further loading is left to the
            // placeholder. The placeholder is added only when the size is a multiple of pageNum:
            // 100 users get one, 140 do not.
            pullView.setCanPullFoot(false);
            list.addAll(resultList);
            updateList(list, BlackListManager.hasFullPage(list, pageNum));
        }
        // Ends the refresh or load animation in both branches.
        pullView.finishPull();
    }
}
