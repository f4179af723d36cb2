/*
 * Shows a paged list of call log entries fetched from the server, and lets the user pull down to
 * reload or reach the end of the list to get more. afterOnCreate sets up the list through
 * OtoRecordViewHelper and requests page STARTPAGE through OtoRecordLoader. The loader answers
 * later by posting an OtoRecordListData on EventBus, which onRecordResult receives on the main
 * thread and passes to refreshPage. mList is the one list object handed to the view helper, and
 * refreshPage edits it in place, so pageNo must still hold the requested page when the result
 * arrives.
 */
package com.bratetix.commonapp.module.record.oto;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.oto.OtoLogListResponse;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OtoRecordActivity extends BaseRouterActivity {
    private String mTitle;
    private ArrayList<OtoLogListResponse.OtoLogItem> mList;
    private ImageView iv_back;
    private TextView tv_title;
    private PullLayout pullView;
    private MyRecyclerView rv_list;

    private OtoRecordViewHelper viewHelper;
    private OtoRecordLoader recordHelper;
    private LoadMoreListener listLoadMoreListener;

    /**
     * STARTPAGE is both the first page sent to the server and the value refreshPage checks to
     * decide between clearing the list and appending to it.
     */
    private final int STARTPAGE = 0;  // 开始页
    private final int pageNum = 100;  // 一页请求的数据长度
    /**
     * Set before each request and read again in onRecordResult, so it names the page that the
     * incoming result belongs to.
     */
    private int pageNo = STARTPAGE; // 当前page

    /**
     * Creates the shared list and the view helper only once, which lets queryList call this before
     * every request. setList, setRecyclerView and setLoadMoreListener must come before init,
     * because init hands these values to the adapters it builds.
     */
    private void initList() {
        if (mList == null) {
            mList = new ArrayList<OtoLogListResponse.OtoLogItem>();
        }
        if (viewHelper == null) {
            viewHelper = new OtoRecordViewHelper(this);
            viewHelper.setList(this.mList);
            viewHelper.setRecyclerView(rv_list);
            viewHelper.setLoadMoreListener(newLoadMoreListener());
            viewHelper.init();
        }
    }


    /**
     * Works out the next page from how many full pages are already held: 100 entries plus the
     * trailing null footer give 101 / 100 = 1. Does nothing until the first query has created the
     * loader.
     */
    private void loadMoreData() {
        if (recordHelper == null) {
            return;
        }
        pageNo = OtoRecordLoader.countPages(mList, pageNum);
        queryList();
    }

    private LoadMoreListener newLoadMoreListener() {
        if (listLoadMoreListener == null) {
            listLoadMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMoreData();
                }
            };
        }
        return listLoadMoreListener;
    }


    private void queryList() {
        initList();
        if (recordHelper == null) {
            recordHelper = new OtoRecordLoader(getApplication());
        }
        recordHelper.loadLogList(pageNo,
                pageNum);
    }

    /**
     * Restarting at STARTPAGE makes refreshPage clear the list instead of appending when the
     * result comes back.
     */
    private void refreshData() {
        pageNo = STARTPAGE;
        queryList();
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        initList();
        refreshData();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy, so posted record results
        // reach onRecordResult only while this screen exists.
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
        tv_title = (TextView) findViewById(R.id.tv_title);
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);

    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mTitle = intent.getStringExtra("TITLE");
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (!StringUtil.isEmptyOrNull(mTitle)) {
            tv_title.setText(mTitle);
        }
        // Footer pulling starts off; refreshPage turns it back on only when a load returns nothing
        // and the held list is an exact multiple of pageNum.
        pullView.setCanPullFoot(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordResult(OtoRecordListData result) {
        // A failed or rejected request arrives with a null list, which refreshPage handles the
        // same way as an empty page.
        viewHelper.refreshPage(pullView, mList, pageNo, pageNum, STARTPAGE, result.list);
    }


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_otorecord);
    }


    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        // Pulling the header reloads from the start; pulling the footer, once refreshPage allows
        // it, asks for the next page.
        pullView.setPullListener(new PullLayout.SimplePullListener() {
            @Override
            public void onFooting(PullLayout pullLayout) {
                super.onFooting(pullLayout);
                loadMoreData();
            }

            @Override
            public void onHeading(PullLayout pullLayout) {
                super.onHeading(pullLayout);
                refreshData();
            }
        });
    }

}
