/*
 * Shows the users that match a SearchParams filter, received under the "SEARCHKEY" extra, in a
 * pull-to-refresh list. A request goes out through UserListApi.filterUsers. The page comes back
 * later as a ParamSearchUsers event on the main thread, and onSearchResult passes it to
 * UserListViewHelper with the current pageNo. Pulling the header restarts from page 0, and the
 * helper's load-more callback works out the next page from the users already held. FollowUserData
 * events change the follow flag of a listed user in place.
 */
package com.bratetix.commonapp.module.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.pagination.UserListApi;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.search.SearchParams;
import com.bratetix.commonapp.module.search.UserListViewHelper;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.module.userlist.search.ParamSearchUsers;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchResultActivity extends BaseTitleActivity {

    private SearchParams searchParams;
    private ImageView iv_back;
    private PullLayout pullView;
    private MyRecyclerView rv_list;

    /**
     * The same instance goes to the view helper and to showResult, so it is the one store of
     * loaded users.
     */
    private ArrayList<User> mUserList;//列表的值
    private UserListViewHelper userListViewHelper;
    private UserListApi listHelper;
    private LoadMoreListener listLoadMoreListener;
    private final int STARTPAGE = 0;
    /**
     * Page size sent with every filterUsers request and given to userPageCount to find the next
     * page; the view helper is separately set to 5 in initList.
     */
    private final int pageNum = 100;
    /**
     * Page index of the last request; onSearchResult passes whatever value this holds when the
     * reply arrives.
     */
    private int pageNo = 0;

    /**
     * Builds the list and its view helper only once; later calls keep the existing instances, so
     * the helper stays bound to the same mUserList and rv_list.
     */
    private void initList() {
        if (mUserList == null) {
            mUserList = new ArrayList<>();
        }
        if (userListViewHelper == null) {
            userListViewHelper = new UserListViewHelper(this);
            userListViewHelper.setPageSize(5);
            userListViewHelper.setDataList(mUserList);
            userListViewHelper.setRecyclerView(rv_list);
            userListViewHelper.setLoadMoreListener(newLoadMoreListener());
            userListViewHelper.init();
        }
    }

    /**
     * Does nothing until the first query has created listHelper, so load-more cannot send a
     * request before the first refresh. After that, the next page number comes from how many users
     * are already held, as counted by userPageCount against pageNum.
     */
    private void loadmoreData() {
        if (listHelper == null) {
            return;
        }
        pageNo = UserListApi.userPageCount(mUserList, pageNum);
        queryUserList();
    }

    /**
     * Caches one listener, so repeated calls return the same instance.
     */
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

    private void queryUserList() {
        // initList runs first so that userListViewHelper exists before any reply reaches
        // onSearchResult, which uses it without a null check.
        initList();
        if (listHelper == null) {
            listHelper = new UserListApi(getApplication());
        }
        listHelper.filterUsers(pageNo, pageNum, searchParams);
    }

    private void refreshData() {
        pageNo = STARTPAGE;
        queryUserList();
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // With no search parameters there is nothing to query, so the screen closes at once.
        if (searchParams == null) {
            finish();
            return;
        }
        refreshData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate puts the subscriber on the bus while the base class
        // runs its own setup.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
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
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        pullView = findViewById(R.id.pullView);
        rv_list = findViewById(R.id.rv_list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        // Nothing to update before the first page has arrived.
        if (ListUtil.isEmptyOrNull(mUserList)) {
            return;
        }
        for (User user : mUserList) {
            // If one user throws, for example because data.userid is null, the exception is
            // swallowed and the loop goes on to the next user.
            try {
                // Only the first user whose id matches is updated; the list is then redrawn and
                // the method returns.
                if (data.userid.equals(user.id)) {
                    user.is_follow = data.isfollow;
                    userListViewHelper.notifyDataChanged();
                    return;// 更新数据
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onGetIntent(Intent it) {
        super.onGetIntent(it);
        searchParams = (SearchParams) it.getSerializableExtra("SEARCHKEY");
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        pullView.setPullableView(rv_list);
        // Footer pulling is switched off here; further pages are requested through the
        // LoadMoreListener given to the view helper.
        pullView.setCanPullFoot(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchResult(ParamSearchUsers paramSearchUsers) {
        // The last argument is the page just received; pageNo and pageNum tell the helper which
        // page it is, so the first refresh passes 0 and 100.
        userListViewHelper.showResult(pullView, mUserList, pageNo, pageNum, 0, paramSearchUsers.list);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_searchresult);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onFooting(PullLayout pullLayout) {
                loadmoreData();
            }

            @Override
            public void onHeading(PullLayout pullLayout) {
                // Pulling the header starts over from STARTPAGE.
                refreshData();
            }
        });
    }
}
