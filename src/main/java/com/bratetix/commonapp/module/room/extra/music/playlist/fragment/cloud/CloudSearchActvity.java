/*
 * Lets the user search cloud music by keyword and page through the results. Tapping search hides
 * the keyboard, stores the text as mKey and restarts at page 0. CloudListHelper posts type 1
 * CloudListData events, which are passed to CloudListViewHelper with the shared mList and the
 * paging state. With an empty keyword no request is made, and an empty result is shown at once.
 * The footer's load-more, pull-to-refresh and MusicLoadResult events work the same way as in
 * CloudListFragment, through the same helper classes.
 */
package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.cloud.download.MusicLoadResult;
import com.bratetix.commonapp.pojo.music.MusicItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloudSearchActvity extends BaseRouterActivity {
    private ImageView iv_back;
    private EditText et_search;
    private TextView tv_search;
    private MyRecyclerView rv_list;
    private PullLayout pullView;
    private CloudListViewHelper cloudListViewHelper;
    private CloudListHelper cloudListHelper;
    private LoadMoreListener listLoadMoreListener;

    private ArrayList<MusicItem> mList;
    /**
     * Keyword of the active search. It is null until the first tap, so the opening refresh shows
     * an empty list without a request.
     */
    private String mKey;

    private final int STARTPAGE = 0;
    private final int pageNum = 100;
    private int pageNo = STARTPAGE;

    private void getMusics() {
        initList();
        if (cloudListHelper == null) {
            cloudListHelper = new CloudListHelper(getApplication());
        }

        // Passing a null result list reuses the display path for an empty result without a network
        // call.
        if (StringUtil.isEmptyOrNull(mKey)) {
            cloudListViewHelper.showListResult(pullView, mList, pageNo, pageNum, STARTPAGE, null);
        } else {
            cloudListHelper.searchMusic(pageNo, pageNum, mKey);
        }
    }

    private void initList() {
        if (mList == null) {
            mList = new ArrayList<MusicItem>();
        }
        if (cloudListViewHelper == null) {
            cloudListViewHelper = new CloudListViewHelper(this);
            cloudListViewHelper.setNowModule(53);
            cloudListViewHelper.setList(mList);
            cloudListViewHelper.setRecyclerView(rv_list);
            cloudListViewHelper.setLoadMoreListener(newLoadMoreListener());
            cloudListViewHelper.initRecyclerView();
        }
    }

    private void loadmoreData() {
        if (cloudListHelper == null) {
            return;
        }
        // The page index is the number of full pages held; for example, 300 items with pageNum 100
        // request page 3.
        pageNo = CloudListHelper.getPageCount(mList, pageNum);
        getMusics();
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


    private void refreshData() {
        pageNo = STARTPAGE;
        getMusics();
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        refreshData();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                hideSoftInput(et_search);
                // The keyword is read only on tap, so later edits take effect on the next tap,
                // while load-more keeps using the stored mKey.
                mKey = et_search.getText().toString();
                refreshData();
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudListResult(CloudListData result) {
        // Type 0 events for the user's own list share the bus and are ignored here.
        if (result.type == 1) {//加载搜索音乐
            cloudListViewHelper.showListResult(pullView, mList, pageNo, pageNum, STARTPAGE, result.list);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so results posted during the base class's creation
        // steps already reach this activity. It is unregistered in onDestroy.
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
        et_search = (EditText) findViewById(R.id.et_search);
        tv_search = (TextView) findViewById(R.id.tv_search);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
        pullView = (PullLayout) findViewById(R.id.pullView);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadResult(MusicLoadResult result) {
        if (result.item == null) {
            return;
        }
        if (ListUtil.isEmptyOrNull(mList)) {
            return;
        }
        int size = mList.size();
        int position = -1;
        // Scans the whole list; when addresses repeat, the last match wins, and only that row is
        // refreshed.
        for (int i = 0; i < size; i++) {
            if (mList.get(i).address.equals(result.item.address)) {
                position = i;
            }
        }
        if (position >= 0) {
            cloudListViewHelper.refreshItem(position);
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cloudsearch);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        // Pulling the header re-runs the current search from page 0 with the stored keyword.
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onHeading(PullLayout who) {
                super.onHeading(who);
                refreshData();
            }
        });
    }
}
