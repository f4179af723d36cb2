/*
 * Shows one paged list under an AppBarLayout, with a pull-down header for refresh. afterOnCreate
 * and each head pull reset the page and mFixSize to 0 and call loadOtoNewHotLive on
 * LiveListRepository; later pages come from the helper's load-more listener via loadmoreData. The
 * repository is tagged with this fragment's hashCode, and results come back as OtoNewStatus events
 * that are accepted only when they carry the same value. The fragment subscribes to EventBus in
 * onCreate and unsubscribes in onDestroy, and head pulling is allowed only while the app bar is
 * fully expanded.
 */
package com.bratetix.commonapp.module.oto.otonew;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.livefeed.LiveListRepository;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.hot.LiveListViewHelper;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pullrefresh.WhiteRefreshHeader;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OtoNewFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {

    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private AppBarLayout appbar;
    private ArrayList<LiveItem> mHotList;
    private LoadMoreListener listLoadMoreListener;
    private LiveListRepository listHelper;
    private LiveListViewHelper liveListViewHelper;

    /**
     * Offset passed to both the page count and the result handler; every refresh resets it to 0,
     * and nothing else here changes it.
     */
    private int mFixSize = 0;

    private final int STARTPAGE = 0;
    /**
     * Page size of 20 per request.
     */
    private final int pageNum = 20;
    private int pageNo = 0;


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        refreshData();
    }


    /**
     * Lazily builds the list and helper once, binding the app bar as well; queryHotList calls it
     * first, so the helper exists before onHotLiveResult uses it.
     */
    private void initHotList() {
        if (mHotList == null) {
            mHotList = new ArrayList<>();
        }
        if (liveListViewHelper == null) {
            liveListViewHelper = new LiveListViewHelper(getActivity());
            liveListViewHelper.setListType(65);
            liveListViewHelper.setList(mHotList);
            liveListViewHelper.setRecyclerView(rv_list);
            liveListViewHelper.setAppBarLayout(appbar);
            liveListViewHelper.setLoadMoreListener(newLoadMoreListener());
            liveListViewHelper.initRecyclerView();
        }
    }

    private void loadmoreData() {
        if (listHelper == null) {
            return;
        }
        // countPagesWithOffset derives the next page index from the items held, the page size and
        // mFixSize.
        pageNo = LiveListRepository.countPagesWithOffset(mHotList, pageNum, mFixSize);
        queryHotList();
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


    private void queryHotList() {
        initHotList();
        if (listHelper == null) {
            listHelper = new LiveListRepository(getActivity().getApplication());
            // The tag set once here is the value onHotLiveResult compares against, so each
            // fragment instance takes back only its own results.
            listHelper.setListTag(hashCode());
        }
        listHelper.loadOtoNewHotLive(pageNo, pageNum);

    }

    private void refreshData() {
        refreshList();
    }

    private void refreshList() {
        pageNo = STARTPAGE;
        mFixSize = 0;
        queryHotList();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotLiveResult(OtoNewStatus event) {
        // 只处理本页面发起的请求结果
        if (event.hashCode != hashCode()) {
            return;
        }
        // The requested pageNo and mFixSize are passed as they are, so they must still describe
        // the request this result answers.
        liveListViewHelper.handleListResult(pullView, mHotList, pageNo, pageNum, STARTPAGE, event.livelist, mFixSize);
    }


    @Override
    protected void onFindView(Bundle savedInstanceState) {
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        pullView.setCanPullFoot(false);
        pullView.setHeader(new WhiteRefreshHeader());
        pullView.setDelayDist(150);

        if (appbar != null) {
            appbar.addOnOffsetChangedListener(this);
        }
        if (rv_list != null) {
            pullView.setPullableView(rv_list);
        }

    }

    @Override
    public void afterOnCreateAndFirstVisible() {
        super.afterOnCreateAndFirstVisible();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_otonew);
    }

    @Override
    protected void onResumed() {
        super.onResumed();
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onFooting(PullLayout pullView) {
                loadmoreData();
            }

            @Override
            public void onHeading(PullLayout pullView) {
                refreshData();
            }
        });
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        boolean pull = false;
        if (i == 0) {
            pull = true;
        }
        pullView.setCanPullHead(pull);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribed for the whole create-to-destroy span; onDestroy removes the subscription so
        // the bus keeps no reference to the destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
