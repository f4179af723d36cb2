/*
 * Shows a notice list loaded through MessageDataManager.loadPostDynamicTips in pages of 100,
 * starting at page 0. Results arrive as DynamicTipListData events, and only those with listMode 2
 * are handled. NoticeListViewHelper merges each page into the shared mList and updates the view. A
 * pull-down or fragment creation restarts at page 0, while load-more asks for the page after the
 * items already held.
 */
package com.bratetix.commonapp.module.message.fragment.dynamictip;

import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.message.MessageDataManager;
import com.bratetix.commonapp.pojo.message.NoticeItem;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DynamicTipFragment extends BaseFragment {

    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private final int STARTPAGE = 0;
    private final int pageNum = 100;
    private int pageNo = STARTPAGE;
    /**
     * True from a refresh request until its listMode 2 result arrives; load-more is refused during
     * that window.
     */
    private boolean refreshing = false;
    private ArrayList<NoticeItem> mList;
    private MessageDataManager listHelper;
    private LoadMoreListener listLoadMoreListener;
    private NoticeListViewHelper liveListViewHelper;

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The first page is requested as soon as the fragment is created, before any pull.
        refreshData();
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

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_dynamictiplist);
    }


    @Override
    protected void onFindView(Bundle savedInstanceState) {
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        pullView.setPullListener(new PullLayout.OnPullListener() {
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
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        pullView.setPullableView(rv_list);
        // Foot pulling starts disabled; NoticeListViewHelper.loadPage turns it on or off after
        // each page.
        pullView.setCanPullFoot(false);
    }

    private void queryTagList() {
        initList();
        if(listHelper==null){
            listHelper=new MessageDataManager(getActivity().getApplication());
        }
        listHelper.loadPostDynamicTips(pageNo,pageNum);
    }

    private void initList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // The helper is built once over mList, so it and its adapters keep the same list object
        // that loadPage later refills.
        if (liveListViewHelper == null) {
            liveListViewHelper = new NoticeListViewHelper(getActivity());
            liveListViewHelper.setModule(43);
            liveListViewHelper.setNoticeList(mList);
            liveListViewHelper.setRecyclerView(rv_list);
            liveListViewHelper.setLoadMoreListener(newLoadMoreListener());
            liveListViewHelper.initAdapters();
        }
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
        // Resetting to page 0 makes loadPage clear mList before adding the result, rather than
        // appending to it.
        pageNo = STARTPAGE;
        refreshing = true;
        queryTagList();
    }

    private void loadmoreData() {
        // No request has been made yet, or a refresh is still pending, so there is no page to
        // continue. The next page number is derived from the items already in mList.
        if(listHelper==null || refreshing){
            return;
        }
        pageNo= MessageDataManager.countNoticePages(mList,pageNum);
        queryTagList();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagLiveResult(DynamicTipListData event) {
        // FollowTipFragment receives the same event type, so listMode separates the two lists.
        if(event.listMode==2){
            refreshing = false;
            // pageNo still holds the requested page, and loadPage uses it to decide between
            // clearing and appending.
            liveListViewHelper.loadPage(pullView,mList,pageNo,pageNum,STARTPAGE,event.list);
        }
    }
}
