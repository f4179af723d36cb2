package com.bratetix.commonapp.module.message.sys;

import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.message.MessageCache;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.message.MessageDataManager;
import com.bratetix.commonapp.module.message.SysMsgListData;
import com.bratetix.commonapp.pojo.message.SysNewItem;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Embedded system notice list with the same paging as the activity. It also marks system messages
 * as read on every refresh.
 */
public class SysListFragment extends BaseFragment {

    private PullLayout pullView;
    private MyRecyclerView rv_list;

    private final int STARTPAGE = 0;

    /**
     * Page size for every request. isSysPageFull also uses it to decide whether a further page may
     * exist.
     */
    private final int pageNum = 100;
    private int pageNo = STARTPAGE;
    private MessageDataManager listHelper;
    private ArrayList<SysNewItem> mList;
    private SysListViewHelper liveListViewHelper;
    private LoadMoreListener listLoadMoreListener;

    /**
     * Creates mList and the helper once. onTagLiveResult depends on both without checking for
     * null.
     */
    private void initList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (liveListViewHelper == null) {
            liveListViewHelper = new SysListViewHelper(getActivity());
            // The adapters read this value only inside setupAdapters, so it must be set before
            // that call.
            liveListViewHelper.setNowModule(1);
            liveListViewHelper.setList(mList);
            liveListViewHelper.setRecyclerView(rv_list);
            liveListViewHelper.setLoadMoreListener(newLoadMoreListener());
            liveListViewHelper.setupAdapters();

        }

    }

    /**
     * Nothing has been requested while listHelper is null, so an early load-more is ignored.
     */
    private void loadmoreData() {
        if (listHelper == null) {
            return;
        }
        // The page number is derived from the loaded items rather than counted up.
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
            listHelper = new MessageDataManager(getActivity().getApplication());
        }
        listHelper.loadSysNotices(pageNo, pageNum);
    }


    /**
     * Every refresh, pull-down included, sets lastsysisread and saves the cache before querying.
     */
    private void refreshData() {
        MessageCache cache = MessageCache.getCache(getActivity().getApplication());
        cache.lastsysisread = true;
        MessageCache.saveCache(App.getInstance(), cache);
        pageNo = STARTPAGE;
        queryTagList();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_syslist);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);

        pullView.setPullableView(rv_list);
        // Foot pulling starts off. updateData enables it only when a page returns no items while
        // isSysPageFull holds for mList.
        pullView.setCanPullFoot(false);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        refreshData();
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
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
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagLiveResult(SysMsgListData data) {
        // isOnlyLast results never change the list here.
        if (data.isOnlyLast) {
            return;
        }
        // pageNo is the page last requested, and updateData treats the incoming list as that page.
        liveListViewHelper.updateData(pullView, mList, pageNo, pageNum, STARTPAGE, data.list);
    }

}
