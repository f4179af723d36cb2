package com.bratetix.commonapp.module.user.friend;

import android.app.Activity;

import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyDataAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.user.friend.adapter.UserListAdapter;
import com.bratetix.commonapp.pojo.user.friend.FanFavItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

/**
 * Shows a list of FanFavItem in a RecyclerView: the user rows, or the empty state while the list is
 * empty. A trailing null entry is the load-more footer. The list type (module) picks the row layout
 * and what a tap does; set it and the list before initRecyclerView.
 */
public class FriendListViewHelper {
    private Activity activity;
    private MyRecyclerView recyclerView;
    private ArrayList<FanFavItem> userList;
    private ArrayList<EmptyData> emptyData;
    private EmptyDataAdapter emptyAdapter;
    private UserListAdapter userListAdapter;
    private LoadMoreListener loadMoreListener;
    private int nowModule = 5;
    private int pageSize = 100;
    private boolean showingList = false;

    public FriendListViewHelper(Activity activity) {
        this.activity = activity;
        emptyData = new ArrayList<>();
        emptyData.add(new EmptyData());
    }

    public void setListType(int nowModule) {
        this.nowModule = nowModule;
    }

    public void setList(ArrayList<FanFavItem> list) {
        this.userList = list;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * The page size used when a result names none.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void initRecyclerView() {
        emptyAdapter = new EmptyDataAdapter(activity, emptyData);
        emptyAdapter.setNowModule(nowModule);
        userListAdapter = new UserListAdapter(activity, userList);
        userListAdapter.setActivity(activity);
        userListAdapter.setNowModule(nowModule);
        userListAdapter.setListLoadMoreListener(loadMoreListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        applyAdapter();
    }

    private void applyAdapter() {
        if (ListUtil.isEmptyOrNull(userList)) {
            emptyAdapter.setMainView(recyclerView);
            recyclerView.setAdapter(emptyAdapter);
            showingList = false;
        } else if (!showingList) {
            userListAdapter.setMainView(recyclerView);
            recyclerView.setAdapter(userListAdapter);
            showingList = true;
        }
    }

    /**
     * Shows the list as it is now; does nothing before initRecyclerView.
     */
    public void notifyDataSetChanged() {
        if (userListAdapter == null) {
            return;
        }
        applyAdapter();
        if (ListUtil.isEmptyOrNull(userList)) {
            emptyData.clear();
            emptyData.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else {
            userListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies a page: the start page replaces the list, a later one is appended. A load-more
     * footer is added while the list holds whole pages; footer pulling stays on only when nothing
     * new came and the list still ends on a whole page. Ends the pull.
     */
    public void handleListResult(PullLayout pullView, ArrayList<FanFavItem> list, int pageNo, int pageNum, int startPage, ArrayList<FanFavItem> result) {
        if (pageNum <= 0) {
            pageNum = pageSize;
        }
        if (pageNo == startPage) {
            list.clear();
        } else if (!list.isEmpty() && list.get(list.size() - 1) == null) {
            list.remove(list.size() - 1);
        }
        boolean more = false;
        if (ListUtil.isEmptyOrNull(result)) {
            pullView.setCanPullFoot(isFullPage(list, pageNum));
        } else {
            pullView.setCanPullFoot(false);
            list.addAll(result);
            more = isFullPage(list, pageNum);
        }
        userList = list;
        if (userListAdapter != null) {
            userListAdapter.setDatas(list);
            applyAdapter();
            if (more) {
                list.add(null);
            }
            userListAdapter.setIsLoadMore(false);
            notifyDataSetChanged();
        }
        pullView.finishPull();
    }

    private static boolean isFullPage(ArrayList<FanFavItem> list, int pageNum) {
        return !ListUtil.isEmptyOrNull(list) && list.size() % pageNum == 0;
    }
}
