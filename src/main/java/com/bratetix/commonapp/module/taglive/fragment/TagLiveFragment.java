/*
 * Shows the live list for one tag under a collapsing app bar, with an ad banner on top and a
 * pull-to-refresh layout around the list. refreshData and loadmoreData set pageNo and then call
 * queryTagList, which asks LiveListRepository for either the follow list or this tag's anchor
 * list. Results and ads come back as EventBus events, handled on the main thread, and list results
 * are passed with mList to LiveListViewHelper. The tag id must be set through setTag, or restored
 * from saved state, before any query or event handler runs.
 */
package com.bratetix.commonapp.module.taglive.fragment;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.livefeed.LiveListRepository;
import com.bratetix.commonapp.livelist.LiveListData;
import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.module.adv.LiveAdvStatus;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.hot.LiveListViewHelper;
import com.bratetix.commonapp.module.hot.bannerview.HotBannerView;
import com.bratetix.commonapp.module.livelist.tag.TagListStatus;
import com.bratetix.commonapp.pojo.adv.AdvResponse;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.DisplayUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TagLiveFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {

    private AppBarLayout appbar;
    private PullLayout pullView;
    private HotBannerView advbanner;
    private MyRecyclerView rv_list;
    private LiveListViewHelper liveListViewHelper;

    private AdvManager mAdvHelper;
    private LiveListRepository listHelper;

    /**
     * Compared against the tag in incoming events, and saved under "tag_id" so it survives
     * recreation.
     */
    private String mTagId;

    /**
     * STARTPAGE is the page a refresh restarts from. pageNum is the page size of 100, passed both
     * to the repository and to handleListResult. pageNo is the page of the latest request and is
     * read again when its result arrives.
     */
    private final int STARTPAGE = 0;
    private final int pageNum = 100;
    private int pageNo = 0;

    /**
     * Created once and kept across refreshes; the same list is handed to LiveListViewHelper and to
     * every handleListResult call.
     */
    private ArrayList<LiveItem> mList;

    public void setTag(String tagId) {
        this.mTagId = tagId;
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_taglive);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        pullView = (PullLayout) findViewById(R.id.pullView);
        advbanner = (HotBannerView) findViewById(R.id.advbanner);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (advbanner != null) {
            int displayWidth = DisplayUtil.getDisplayMetrics(getActivity()).widthPixels;
            advbanner.setBannerWidth(displayWidth);
        }

        // Footer pulling is switched off, so paging is driven by the list's LoadMoreListener
        // rather than by onFooting.
        pullView.setDelayDist(150);
        pullView.setPullableView(rv_list);
        pullView.setCanPullFoot(false);

    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // Lets onOffsetChanged decide whether the pull head may be dragged.
        appbar.addOnOffsetChangedListener(this);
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
    protected void afterOnCreate(Bundle savedInstanceState) {
        refreshData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // An id given through setTag wins; the saved one is used only when none was set.
        if (mTagId == null && savedInstanceState != null) {
            mTagId = savedInstanceState.getString("tag_id");
        }
        // Registered before super.onCreate, so the subscriber exists before the base class's
        // creation steps run; it is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tag_id", mTagId);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // With listHelper null, loadmoreData does nothing until the next queryTagList builds a new
        // repository. initList then creates a fresh view helper bound to the new views.
        listHelper = null;
        mAdvHelper = null;
        liveListViewHelper = null;
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(LiveAdvStatus status) {
        if (advbanner == null) {
            return;
        }

        // Only ads for this fragment's tag are applied; ads for other tags are ignored.
        if (mTagId.equals(status.tag)) {
            AdvResponse response = status.advResponse;
            advbanner.setAdv(response);
        }

    }

    /**
     * Runs before every query, so the view helper exists by the time a result event arrives; both
     * objects are created only once.
     */
    private void initList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (liveListViewHelper == null) {
            liveListViewHelper = new LiveListViewHelper(getActivity());
            liveListViewHelper.setListType(1);
            liveListViewHelper.setList(mList);
            liveListViewHelper.setRecyclerView(rv_list);
            liveListViewHelper.setLoadMoreListener(newLoadMoreListener());
            liveListViewHelper.setAppBarLayout(appbar);
            liveListViewHelper.initRecyclerView();
        }
    }

    private LoadMoreListener listLoadMoreListener;

    /**
     * Caches one listener, so the helper is always handed the same instance.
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

    private void loadmoreData() {
        if (listHelper == null) {
            return;
        }
        // The next page number is derived from the items already in mList at pageNum per page, so
        // paging follows the list contents rather than a separate counter.
        pageNo = LiveListRepository.countPages(mList, pageNum);
        queryTagList();
    }

    /**
     * Public full reload: expands the app bar first, so onOffsetChanged re-enables the pull head,
     * and scrolls to the first item before the refresh.
     */
    public void refreshDataOut() {
        appbar.setExpanded(true);
        rv_list.scrollToPosition(0);
        refreshData();
    }

    private void refreshData() {
        // The ad is fetched only while the banner has none, so later refreshes skip it.
        if (advbanner != null && !advbanner.hasAdv()) {
            queryAdv();
        }
        // Example: after paging, pageNo may be 1; a refresh sets it back to 0, so both the request
        // and the handling of its result use page 0.
        pageNo = STARTPAGE;
        queryTagList();
    }

    private void queryAdv() {
        if (advbanner == null) {
            return;
        }
        advbanner.setActivity(getActivity());
        if (mAdvHelper == null) {
            mAdvHelper = new AdvManager(getActivity().getApplication());
        }
        advbanner.setAdvHelper(mAdvHelper);
        // The follow tag gets no ad request, but the banner still receives the activity and the
        // helper.
        if (!TagItem.isFollowTag(mTagId)) {
            mAdvHelper.loadShowerAds(mTagId);
        }
    }

    private void queryTagList() {
        initList();
        if (listHelper == null) {
            listHelper = new LiveListRepository(getActivity().getApplication());
        }
        // The follow tag and ordinary tags use different repository calls, which the two
        // onTagLiveResult handlers below distinguish.
        if (TagItem.isFollowTag(mTagId)) {
            listHelper.loadFollowList(pageNo, pageNum);
        } else {
            listHelper.loadAnchorTagListLive(pageNo, pageNum, mTagId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The banner is paused here and resumed in onResumed, in step with the fragment's
        // visibility.
        if (advbanner != null) {
            advbanner.pauseBanner();
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh is allowed only while the app bar is fully expanded (offset 0); any
        // collapse turns it off.
        pullView.setCanPullHead(verticalOffset == 0);
    }

    @Override
    protected void onResumed() {
        super.onResumed();

        if (advbanner != null) {
            advbanner.resumeBanner();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagLiveResult(TagListStatus status) {
        // Applied only once initList has built the helper, and only for this fragment's tag;
        // pageNo and pageNum tell the helper which page the items belong to.
        if (liveListViewHelper != null && mTagId.equals(status.tag)) {
            liveListViewHelper.handleListResult(pullView, mList, pageNo, pageNum, 0, status.livelist);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagLiveResult(LiveListData data) {
        // LiveListData carries no tag, so it is accepted whenever this fragment shows the follow
        // tag.
        if (liveListViewHelper != null && TagItem.isFollowTag(mTagId)) {
            liveListViewHelper.handleListResult(pullView, mList, pageNo, pageNum, 0, data.liveItems);
        }
    }
}
