package com.bratetix.commonapp.module.message.sys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.message.MessageDataManager;
import com.bratetix.commonapp.module.message.SysMsgListData;
import com.bratetix.commonapp.pojo.message.SysNewItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Full-screen list of system notices, fetched 100 at a time. Results arrive as SysMsgListData
 * events, not as a return value of the request.
 */
public class SysListActivity extends BaseTitleActivity {

    private ImageView iv_back;
    private PullLayout pullView;
    private MyRecyclerView rv_list;

    private final int STARTPAGE = 0;

    /**
     * Page size sent with every request. isSysPageFull also uses it to decide whether another page
     * may follow.
     */
    private final int pageNum = 100;
    private int pageNo = STARTPAGE;
    private boolean refreshPending = false;
    private MessageDataManager listHelper;
    private ArrayList<SysNewItem> mList;
    private SysListViewHelper liveListViewHelper;
    private LoadMoreListener listLoadMoreListener;

    /**
     * Builds mList and the view helper only once. Both must exist before the first result event,
     * because onTagLiveResult uses them without a null check.
     */
    private void initList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (liveListViewHelper == null) {
            liveListViewHelper = new SysListViewHelper(this);
            // These setters must all run before setupAdapters, since the adapters read the values
            // only when they are created.
            liveListViewHelper.setNowModule(13);
            liveListViewHelper.setList(mList);
            liveListViewHelper.setRecyclerView(rv_list);
            liveListViewHelper.setLoadMoreListener(newLoadMoreListener());
            liveListViewHelper.setupAdapters();

        }

    }

    /**
     * listHelper stays null until the first query, so a load-more before that query does nothing.
     */
    private void loadmoreData() {
        if (listHelper == null || refreshPending) {
            return;
        }
        // The next page comes from the items already in mList, not from incrementing pageNo.
        pageNo = MessageDataManager.countSysPages(mList, pageNum);
        queryTagList();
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

    private void queryTagList() {
        initList();
        if (listHelper == null) {
            listHelper = new MessageDataManager(getApplication());
        }
        // The result of this request is applied later, in onTagLiveResult.
        listHelper.loadSysNotices(pageNo, pageNum);
    }


    private void refreshData() {
        // STARTPAGE makes updateData clear mList before the new items are added.
        pageNo = STARTPAGE;
        refreshPending = true;
        queryTagList();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_syslist);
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
        pullView.setCanPullFoot(false);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        refreshData();
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onHeading(PullLayout pullLayout) {
                refreshData();
            }

            @Override
            public void onFooting(PullLayout pullLayout) {
                loadmoreData();
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * pageNo here is the page last requested, not a page carried by data. Every SysMsgListData is
     * applied, including ones marked isOnlyLast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagLiveResult(SysMsgListData data) {
        refreshPending = false;
        liveListViewHelper.updateData(pullView, mList, pageNo, pageNum, STARTPAGE, data.list);
    }

}
