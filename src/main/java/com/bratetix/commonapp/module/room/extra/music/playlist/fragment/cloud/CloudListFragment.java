/*
 * Shows the user's own cloud music list with paging and pull-to-refresh. Requests go through
 * CloudListHelper, and results come back as CloudListData events on the main thread. Only type 0
 * events are taken here; their page is handed to CloudListViewHelper together with the shared
 * mList and the paging state. Pulling the header restarts at page 0, while the adapter's load-more
 * callback works out the next page from how many items mList holds. MusicLoadResult events refresh
 * the matching row, found by address.
 */
package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.cloud;

import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.cloud.download.MusicLoadResult;
import com.bratetix.commonapp.pojo.music.MusicItem;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloudListFragment extends BaseFragment {

    private MyRecyclerView rv_list;
    private PullLayout pullView;
    private CloudListViewHelper cloudListViewHelper;
    private CloudListHelper cloudListHelper;
    private LoadMoreListener listLoadMoreListener;

    private ArrayList<MusicItem> mList;

    /**
     * Page numbers start at 0, and each request asks for 100 items.
     */
    private final int STARTPAGE = 0;
    private final int pageNum = 100;
    private int pageNo = STARTPAGE;

    /**
     * Builds the list on first use, creates the request helper lazily, then fetches page pageNo of
     * size pageNum. The result arrives later through onCloudListResult.
     */
    private void getMusics() {
        initList();
        if (cloudListHelper == null) {
            cloudListHelper = new CloudListHelper(getActivity().getApplication());
        }
        cloudListHelper.loadMyList(pageNo, pageNum);

    }

    private void initList() {
        if (mList == null) {
            mList = new ArrayList<MusicItem>();
        }
        if (cloudListViewHelper == null) {
            cloudListViewHelper = new CloudListViewHelper(getActivity());
            cloudListViewHelper.setNowModule(53);
            cloudListViewHelper.setList(mList);
            cloudListViewHelper.setRecyclerView(rv_list);
            cloudListViewHelper.setLoadMoreListener(newLoadMoreListener());
            cloudListViewHelper.initRecyclerView();
        }
    }

    private void loadmoreData() {
        // There is no helper before the first getMusics, so a load-more request at that point is
        // ignored.
        if (cloudListHelper == null) {
            return;
        }
        // The next page is the count of full pages held. For example, 200 items with pageNum 100
        // give page 2, and 250 items also give page 2.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudListResult(CloudListData result) {
        // Search results from CloudSearchActvity are posted on the same default bus with type 1
        // and are skipped here.
        if (result.type == 0) {//我的音乐列表
            cloudListViewHelper.showListResult(pullView, mList, pageNo, pageNum, STARTPAGE, result.list);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment stays registered from onCreate until onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
        pullView = (PullLayout) findViewById(R.id.pullView);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Only the header pull is enabled; paging is driven by the footer row instead.
        pullView.setDelayDist(150.0F);
        pullView.setCanPullFoot(false);
        pullView.setPullableView(rv_list);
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
        // The loop has no break, so if several items share the address, the last one is refreshed.
        // Only that row is rebound.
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
        setContentView(R.layout.fragment_cloudlist);

    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onHeading(PullLayout who) {
                super.onHeading(who);
                refreshData();
            }
        });
    }
}
