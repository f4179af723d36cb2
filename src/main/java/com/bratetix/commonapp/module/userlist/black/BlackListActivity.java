/*
 * Shows the blacklist fetched from the server as a paged list with pull-to-refresh. A query resets
 * or advances pageNo, builds the view helper on first use and asks BlackListManager for that page.
 * The answer comes back as a BlackListData event on the main thread, and
 * BlackListViewHelper.onPullResult merges it into mUserList, the list shared with the adapters.
 * BlackUserRemoveData events of type 3 delete the matching row. The activity registers with
 * EventBus in onCreate and unregisters in onDestroy.
 */
package com.bratetix.commonapp.module.userlist.black;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.user.black.BlackUserItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 黑名单用户列表
 */
public class BlackListActivity extends BaseTitleActivity {
    private ImageView iv_back;
    private PullLayout pullView;
    private MyRecyclerView rv_list;

    private BlackListViewHelper userListViewHelper;

    /**
     * The same list object is handed to the view helper and changed in place on each result. While
     * more pages may exist, its last element is a null load-more placeholder.
     */
    private ArrayList<BlackUserItem> mUserList;
    private BlackListManager listHelper;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_blacklist);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        pullView.setPullableView(rv_list);
        // Footer pulling starts off. onPullResult turns it on only when a page comes back empty or
        // fails while the list ends on a full page.
        pullView.setCanPullFoot(false);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        pullView.setPullListener(new PullLayout.OnPullListener() {
            @Override
            public void onFooting(PullLayout pullToRefreshLayout) {
                loadmoreData();
            }

            @Override
            public void onHeading(PullLayout pullToRefreshLayout) {
                refreshData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
            return;
        }
    }


    private LoadMoreListener listLoadMoreListener;

    private final int STARTPAGE = 0;
    private final int pageNum = 100;
    /**
     * onUserResult reads pageNo again, so it must still hold the requested page when the answer
     * arrives.
     */
    private int pageNo = STARTPAGE;


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        refreshData();
    }

    private void refreshData() {
        pageNo = STARTPAGE;
        queryUserList();
    }

    private void loadmoreData() {
        // Ignored until the first query has created the manager.
        if (listHelper == null) {
            return;
        }
        // The next zero-based page is the count of full pages loaded. For example, 200 users plus
        // the trailing null placeholder make 201 items, and 201 / 100 = 2.
        pageNo = BlackListManager.getPageCount(mUserList, pageNum);
        queryUserList();
    }

    private LoadMoreListener newLoadMoreListener() {
        if (listLoadMoreListener == null) {
            listLoadMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadmoreData();
                }
            };
        }
        return listLoadMoreListener;
    }

    /**
     * 查询列表
     */
    private void queryUserList() {
        initList();
        if (listHelper == null) {
            listHelper = new BlackListManager(getApplication());
        }
        listHelper.loadBlackList(pageNo, pageNum);
    }

    /**
     * 初始化列表
     */
    private void initList() {
        if (mUserList == null) {
            mUserList = new ArrayList<BlackUserItem>();
        }
        // The helper is built once. nowModule, the shared list, the recycler view and the
        // load-more listener must be set before init, because init hands them to the adapters.
        if (userListViewHelper == null) {
            userListViewHelper = new BlackListViewHelper(this);
            UserCache userCache = UserCache.getInstance().getCache();
            userListViewHelper.setRoomNumber(userCache.usernumber);
            userListViewHelper.setNowModule(16);
            userListViewHelper.setUserList(mUserList);
            userListViewHelper.setRecyclerView(rv_list);
            userListViewHelper.setLoadMoreListener(newLoadMoreListener());
            userListViewHelper.init();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserResult(BlackListData result) {
        // Results that arrive while isActive is false are dropped, and finishPull is not called
        // for them.
        if (!isActive) {
            return;
        }

        userListViewHelper.onPullResult(pullView, mUserList, pageNo, pageNum, STARTPAGE, result.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserRemove(BlackUserRemoveData data) {
        if (ListUtil.isEmptyOrNull(mUserList)) {
            return;
        }
        // Only type 3, the code removeBlackUser posts, applies here. Type 1 and type 0 removals
        // are ignored.
        if (data.type != 3) {
            return;
        }
        // Returning right after the remove keeps the loop from advancing its iterator over the
        // changed list. A null placeholder throws on temp.user and is skipped by the empty catch.
        for (BlackUserItem temp : mUserList) {
            try {
                if (temp.user.id.equals(data.userid)) {
                    mUserList.remove(temp);
                    userListViewHelper.refreshViews();
                    pullView.setCanPullFoot(false);
                    return;
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (listHelper != null) {
            listHelper = null;
        }
        if (userListViewHelper != null) {
            userListViewHelper = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy. Without registration, onUserResult and
        // onUserRemove would receive no events.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }
}
