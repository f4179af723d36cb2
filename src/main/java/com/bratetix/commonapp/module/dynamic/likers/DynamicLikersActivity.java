/*
 * Shows the users who liked one dynamic, whose id comes from the DYNAMICID intent extra.
 * afterOnCreate starts at STARTPAGE. queryUserList lazily builds the list helper and the
 * DynamicManager, then asks for that page of likers. Replies come back as LikersData events on the
 * default EventBus, handled on the main thread by onLikersResult, which hands them to
 * UserListViewHelper with the shared mUserList and paging values. The activity stays registered on
 * the bus from onCreate to onDestroy.
 */
package com.bratetix.commonapp.module.dynamic.likers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.pagination.UserListApi;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.LikersData;
import com.bratetix.commonapp.module.search.UserListViewHelper;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DynamicLikersActivity extends BaseRouterActivity {
    private final int STARTPAGE = 0;
    private int pageNum = 1000;
    private int pageNo = STARTPAGE;

    private MyRecyclerView rv_list;
    private PullLayout pullView;
    private ImageView iv_back;
    private ArrayList<User> mUserList;
    private UserListViewHelper userListViewHelper;
    private LoadMoreListener listLoadMoreListener;
    private String mDynamicId;
    private DynamicManager listHelper;

    /**
     * Builds the list state once. The same mUserList instance is later passed to showResult and to
     * UserListApi.userPageCount, so display and paging work on one list.
     */
    private void initList() {
        if (mUserList == null) {
            mUserList = new ArrayList<>();
        }
        if (userListViewHelper == null) {
            userListViewHelper = new UserListViewHelper(this);
            userListViewHelper.setType(60);
            userListViewHelper.setDataList(mUserList);
            userListViewHelper.setRecyclerView(rv_list);
            userListViewHelper.setLoadMoreListener(newLoadMoreListener());
            userListViewHelper.init();
        }
    }

    private void loadmoreData() {
        // The manager is only created by the first query, so a load-more request before any query
        // is ignored.
        if (listHelper == null) {
            return;
        }
        // The next page number is recomputed from the loaded list and pageNum each time, rather
        // than incremented.
        pageNo = UserListApi.userPageCount(mUserList, pageNum);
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

    private void queryUserList() {
        // initList runs first so the helper exists before any result can reach onLikersResult,
        // which calls userListViewHelper without a null check.
        initList();
        if (listHelper == null) {
            listHelper = new DynamicManager(getApplication());
        }
        listHelper.loadLikers(pageNo, pageNum, mDynamicId);
    }

    private void refreshData() {
        pageNo = STARTPAGE;
        queryUserList();
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        refreshData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate puts the subscriber in place in case the base class
        // reaches afterOnCreate, and so the first query, during creation.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mDynamicId = intent.getStringExtra("DYNAMICID");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLikersResult(LikersData data) {
        // Results arriving while isActive is false are dropped.
        if (!isActive) {
            return;
        }
        // The bus is shared, so replies for another dynamic's likers are ignored; only the one
        // matching mDynamicId reaches the list.
        if (data.dynamicid.equals(mDynamicId)) {
            userListViewHelper.showResult(pullView, mUserList, pageNo, pageNum, STARTPAGE, data.likers);
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dy_likers);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
    }
}
