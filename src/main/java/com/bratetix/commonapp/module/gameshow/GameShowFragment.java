/*
 * Shows a paged list of game-show live items under a row of tags, with pull-to-refresh on the
 * header. refreshData resets to the first page and queries both the tags and the list. The
 * repository answers with GameShowListStatus and the tag presenter with GameShowTagStatus, both
 * delivered on EventBus between onCreate and onDestroy. Further pages come from the list helper's
 * load-more callback, which derives the next page from the items already shown. The view helpers
 * are dropped in onDestroyView and rebuilt lazily by the next list query.
 */
package com.bratetix.commonapp.module.gameshow;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.livefeed.LiveListRepository;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.home.topview.ItemSelectData;
import com.bratetix.commonapp.module.hot.LiveListViewHelper;
import com.bratetix.commonapp.module.livelist.gameshow.GameShowListStatus;
import com.bratetix.commonapp.module.taglist.TagListPresenter;
import com.bratetix.commonapp.module.taglist.gametag.GameShowTagStatus;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.widget.view.live.tagview.TagView;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.DisplayUtil;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameShowFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Serves both as the first page number and as the scroll position used to jump back to the
     * top.
     */
    private final int STARTPAGE = 0;
    private final int pageNum = 100;
    /**
     * Page requested most recently. Its current value is also what showListResult receives when
     * the result arrives.
     */
    private int pageNo = STARTPAGE;
    private MyRecyclerView rv_list;
    private ArrayList<LiveItem> mGameShowList;
    private LiveListRepository listHelper;
    private LiveListViewHelper liveListViewHelper;
    private TagView tagView;
    private TagListPresenter tagListHelper;
    private AppBarLayout appbar;
    private PullLayout pullView;
    private LoadMoreListener listLoadMoreListener;

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        tagView = (TagView) findViewById(R.id.tagView);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Only the header pull is active here, and onOffsetChanged further gates it. Footer
        // pulling is off, so paging relies on the list's load-more callback.
        pullView.setPullableView(rv_list);
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_gameshow);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        refreshData();
    }

    @Override
    public void afterOnCreateAndFirstVisible() {
        super.afterOnCreateAndFirstVisible();
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        appbar.addOnOffsetChangedListener(this);
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onHeading(PullLayout pullView1) {
                refreshData();
            }

            @Override
            public void onFooting(PullLayout pullLayout) {
                loadmoreData();
            }
        });
    }

    /**
     * Builds the view helper once, wiring in the shared mGameShowList, the recycler view, the app
     * bar and the load-more listener before initRecyclerView. The helper stays until onDestroyView
     * clears it.
     */
    private void initGameShowList() {
        if (mGameShowList == null) {
            mGameShowList = new ArrayList<>();
        }
        if (liveListViewHelper == null) {
            liveListViewHelper = new LiveListViewHelper(getActivity());
            liveListViewHelper.setListType(10);
            liveListViewHelper.setList(mGameShowList);
            liveListViewHelper.setRecyclerView(rv_list);
            liveListViewHelper.setAppBarLayout(appbar);
            liveListViewHelper.setLoadMoreListener(newLoadMoreListener());
            liveListViewHelper.initRecyclerView();
        }
    }

    /**
     * Does nothing before the first list query has created the repository, or after onDestroyView
     * has cleared it. Otherwise countPages computes the next page number from the current list and
     * pageNum (100).
     */
    private void loadmoreData() {
        if (listHelper == null) {
            return;
        }
        pageNo = LiveListRepository.countPages(mGameShowList, pageNum);
        queryGameShowList();
    }

    /**
     * Reuses one listener instance across helper rebuilds.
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

    /**
     * Ensures the view helper exists before the request, so the result event has a target.
     */
    private void queryGameShowList() {
        initGameShowList();
        if (listHelper == null) {
            listHelper = new LiveListRepository(getActivity().getApplication());
        }
        listHelper.loadGameShowCategories(pageNo, pageNum);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameShowListResult(GameShowListStatus status) {
        // Results that arrive after onDestroyView are dropped, because the helper is null by then.
        if (liveListViewHelper == null) {
            return;
        }
        liveListViewHelper.showListResult(pullView, mGameShowList, pageNo, pageNum, 0, status.livelist);
    }

    /**
     * Only the references are cleared. The next queryGameShowList creates new helpers bound to the
     * new views.
     */
    @Override
    public void onDestroyView() {
        if (listHelper != null) {
            listHelper = null;
        }
        if (liveListViewHelper != null) {
            liveListViewHelper = null;
        }
        super.onDestroyView();
    }

    private void queryTags() {
        if (tagListHelper == null) {
            tagListHelper = new TagListPresenter(getActivity().getApplication());
        }
        tagListHelper.loadGameShowTags();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameTagsResult(GameShowTagStatus tagStatus) {
        tagView.setActivity(getActivity());
        tagView.setData(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels, tagStatus.tags);
    }


    /**
     * Resets paging first, so the list query and its later result both use page STARTPAGE.
     */
    private void refreshData() {
        pageNo = STARTPAGE;
        queryTags();//刷新顶部的标签内容
        queryGameShowList();//刷新列表
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_hot_mode:
                if (liveListViewHelper != null) {
                    liveListViewHelper.switchListMode();
                }
                break;
            case R.id.searchLL:
                PageRegistry.getActivity("SEARCHUSERACTIVITY").start(getActivity(), null);
                break;
        }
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
    public void onTopItemClick(ItemSelectData data) {
        // Reselecting the gameshow top item scrolls a non-empty list back to the top and expands
        // the app bar.
        if ("gameshow".equals(data.item.type)) {
            if (!ListUtil.isEmptyOrNull(mGameShowList) && rv_list != null) {
                rv_list.stopScroll();
                rv_list.scrollToPosition(STARTPAGE);
                appbar.setExpanded(true);
            }
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Header pull is allowed only while the app bar is fully expanded (offset 0). Any collapse
        // of the bar disables pull-to-refresh.
        pullView.setCanPullHead(verticalOffset == 0);
    }

    @Override
    public void onResumed() {
        super.onResumed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
