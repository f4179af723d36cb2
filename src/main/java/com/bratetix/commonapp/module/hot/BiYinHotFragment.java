/*
 * Shows the hot live list page, with an ad banner, a notice marquee, a vertical scrolling banner,
 * a recommendation strip and a tag bar above a pull-to-refresh list. Loading is driven by events:
 * refreshData sends requests for ads, vertical-banner items and tags, and EventBus handlers apply
 * each result on the main thread. The tag result puts a local default tag first and calls
 * refreshList, which resets paging and requests the list for the selected tag. On the first page
 * the top two live items are moved out of the list into the recommendation view, and mFixSize
 * keeps that count as the offset for later pages.
 */
package com.bratetix.commonapp.module.hot;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.show.ShowCateCache;
import com.bratetix.commonapp.livefeed.LiveListRepository;
import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.module.adv.HotAdvStatus;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.home.topview.ItemSelectData;
import com.bratetix.commonapp.module.hot.bannerview.HotBannerView;
import com.bratetix.commonapp.module.hot.bannerview.MarqueeNoticeView;
import com.bratetix.commonapp.module.hot.recommendview.HotRecView;
import com.bratetix.commonapp.module.livelist.hot.HotLiveStatus;
import com.bratetix.commonapp.module.message.activity.labahall.LaBaListHelper;
import com.bratetix.commonapp.module.message.activity.labahall.LabaListData;
import com.bratetix.commonapp.module.taglist.TagListPresenter;
import com.bratetix.commonapp.module.taglist.hottag.HotTagStatus;
import com.bratetix.commonapp.pojo.adv.AdvResponse;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.widget.view.live.noimgtagview.TagClickListener;
import com.bratetix.commonapp.widget.view.live.noimgtagview.TagView;
import com.bratetix.commonapp.widget.view.live.vbanner.HotLaBaView;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.DisplayUtil;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BiYinHotFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener, HotFragmentListener {

    private AppBarLayout appbar;
    private MyRecyclerView rv_list;
    private PullLayout pullView;
    private LiveListViewHelper liveListViewHelper;
    private ArrayList<LiveItem> mHotList;
    private AdvManager mAdvHelper;
    private LaBaListHelper mVAdvHelper;
    private LiveListRepository listHelper;
    private HotBannerView advbanner;
    private LoadMoreListener listLoadMoreListener;
    private LinearLayout searchLL;
    private HotLaBaView vBannerView;
    /**
     * Number of first-page items moved into hotrecview, from 0 to 2; loadmoreData passes it as the
     * offset when it works out the next page.
     */
    private int mFixSize = 0;
    private TagListPresenter tagListHelper;
    private TagView tagView;
    private HotRecView hotrecview;
    /**
     * Items shown in hotrecview; while this is null or empty, the next first-page result fills it
     * again.
     */
    private ArrayList<LiveItem> mHotRecList;
    private LiveListRepository recHelper;
    private MarqueeNoticeView marqueeNoticeView;
    private ImageView iv_hot_mode;
    /**
     * First page index; both refreshData and refreshList reset pageNo to this value.
     */
    private final int STARTPAGE = 0;
    /**
     * Page size sent with every list request and passed with every result.
     */
    private final int pageNum = 100;
    private int pageNo = STARTPAGE;

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // The banner width and the recommendation view's fixed height are both set to the full
        // screen width in pixels.
        advbanner.setBannerWidth(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels);
        if (hotrecview != null) {
            hotrecview.setFixedHeight(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels);
        }
        pullView.setPullableView(rv_list);
        // Footer pulling is off, so further pages arrive through the load-more listener that
        // initHotList gives to liveListViewHelper.
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        refreshData();
    }

    /**
     * Builds the list and its view helper only once, on the first queryHotList call. The same
     * mHotList instance is handed to the helper here and passed again with each result.
     */
    private void initHotList() {
        if (mHotList == null) {
            mHotList = new ArrayList<>();
        }
        if (liveListViewHelper == null) {
            liveListViewHelper = new LiveListViewHelper(getActivity());
            liveListViewHelper.setListType(0);
            liveListViewHelper.setList(mHotList);
            liveListViewHelper.setRecyclerView(rv_list);
            liveListViewHelper.setAppBarLayout(appbar);
            liveListViewHelper.setLoadMoreListener(newLoadMoreListener());
            liveListViewHelper.initRecyclerView();
        }
    }

    @Override
    public void afterOnCreateAndFirstVisible() {
        super.afterOnCreateAndFirstVisible();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        searchLL = (LinearLayout) findViewById(R.id.searchLL);
        advbanner = (HotBannerView) findViewById(R.id.advbanner);
        vBannerView = (HotLaBaView) findViewById(R.id.vBannerView);
        hotrecview = (HotRecView) findViewById(R.id.hotrecview);
        marqueeNoticeView = (MarqueeNoticeView) findViewById(R.id.marqueeNoticeView);
        iv_hot_mode = (ImageView) findViewById(R.id.iv_hot_mode);
        tagView = (TagView) findViewById(R.id.tagView);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // The fragment follows the app bar offset so that header pull is allowed only while the
        // bar is fully expanded.
        appbar.addOnOffsetChangedListener(this);

        if (searchLL != null) {
            searchLL.setOnClickListener(this);
        }
        if (iv_hot_mode != null) {
            iv_hot_mode.setOnClickListener(this);
        }
        if (vBannerView != null) {
            vBannerView.setOnClickListener(this);
        }
        tagView.setTagClickListener(new TagClickListener() {
            @Override
            public void onTagClick(TagItem tag) {
                // Choosing a tag jumps to the top and reloads from the first page. refreshList
                // also clears the recommendation items, so they are taken from the new tag's list.
                tagView.setSelectedTag(tag);
                rv_list.scrollToPosition(0);
                refreshList();
            }
        });
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onHeading(PullLayout pullToRefreshLayout) {
                // A header pull reloads ads (only if none are held), the vertical banner and the
                // tags; the list itself reloads once the tag result arrives.
                refreshData();
            }

            @Override
            public void onFooting(PullLayout pullToRefreshLayout) {
                loadmoreData();
            }
        });
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_hot_biyin);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.searchLL:

                // The target screen is looked up by name in PageRegistry and started with no
                // extras.
                PageRegistry.getActivity("SEARCHUSERACTIVITY").start(getActivity(), null);
                break;
            case R.id.iv_hot_mode: {
                if (liveListViewHelper != null) {
                    liveListViewHelper.switchListMode();
                }
            }
            break;
            case R.id.vBannerView:
                PageRegistry.getActivity("LABALISTACTIVITY").start(getActivity(), null);
                break;
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // 刷新状态
        pullView.setCanPullHead(verticalOffset == 0);
    }

    private void refreshData() {
        pageNo = STARTPAGE;
        // Ads are requested only while the banner has none, so a pull refresh keeps the ads
        // already shown.
        if (!advbanner.hasAdv()) {
            queryAdv();
        }
        queryVAdv();
        queryTags();
    }

    private void queryVAdv() {
        if (vBannerView == null) {
            return;
        }
        if (mVAdvHelper == null) {
            // Created lazily with the application context and reused for every refresh.
            mVAdvHelper = new LaBaListHelper(getActivity().getApplication());
        }
        mVAdvHelper.loadList();
    }

    private void queryAdv() {
        // The banner and the marquee get the activity, and the banner gets the shared AdvManager,
        // before loading starts.
        advbanner.setActivity(getActivity());
        if (marqueeNoticeView != null) {
            marqueeNoticeView.setActivity(getActivity());
        }
        if (mAdvHelper == null) {
            mAdvHelper = new AdvManager(getActivity().getApplication());
        }
        advbanner.setAdvHelper(mAdvHelper);
        mAdvHelper.loadHotAds();
    }

    private void queryTags() {
        if (tagListHelper == null) {
            tagListHelper = new TagListPresenter(getActivity().getApplication());
        }
        tagListHelper.loadDefaultHotTags();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy, so the handlers outlive
        // view recreation. onHotLiveResult drops results while liveListViewHelper is null.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (marqueeNoticeView != null) {
            marqueeNoticeView.release();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Nulling these makes initHotList and queryHotList build fresh helpers for the next view;
        // mHotList itself is kept.
        if (mAdvHelper != null) {
            mAdvHelper = null;
        }
        if (recHelper != null) {
            recHelper = null;
        }
        if (listHelper != null) {
            listHelper = null;
        }
        if (liveListViewHelper != null) {
            liveListViewHelper = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (advbanner != null) {
            // The banner, the vertical scroller and the marquee run only while the fragment is
            // resumed; onResumed starts them again.
            advbanner.pauseBanner();
        }

        if (vBannerView != null) {
            vBannerView.pauseScroll();
        }
        if (marqueeNoticeView != null) {
            marqueeNoticeView.pause();
        }
    }

    @Override
    public void onResumed() {
        super.onResumed();
        if (advbanner != null) {
            advbanner.resumeBanner();
        }
        if (vBannerView != null) {
            vBannerView.resumeScroll();
        }
        if (marqueeNoticeView != null) {
            marqueeNoticeView.resume();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(HotAdvStatus event) {
        AdvResponse data = event.advResponse;

        // A null response is still passed to the banner, and the marquee is cleared with a null
        // text and link.
        advbanner.setAdv(data);
        if (marqueeNoticeView != null) {
            if (data == null) {
                marqueeNoticeView.setNotice(null, null);
            } else {
                marqueeNoticeView.setNotice(data.notice, data.noticeurl);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLabaListResult(LabaListData data) {
        if (vBannerView != null) {
            vBannerView.setAdv(data.list);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotLiveResult(HotLiveStatus status) {
        if (liveListViewHelper == null) {
            return;
        }
        // Recommendation items are taken only from a first-page result, and only while none are
        // held; later pages go straight to the list.
        if (pageNo == STARTPAGE) {
            // 第一次获取
            if (hotrecview != null) {
                if (ListUtil.isEmptyOrNull(mHotRecList) && !ListUtil.isEmptyOrNull(status.livelist)) {
                    mHotRecList = new ArrayList<>();
                    int recsize = status.livelist.size();
                    int i = 0;
                    mFixSize = 0;
                    // Example: a first page of 5 items moves the first two into mHotRecList, sets
                    // mFixSize to 2 and leaves 3 for the list; a single item gives mFixSize 1 and
                    // an empty list.
                    while (i < 2 && i < recsize) {
                        mHotRecList.add(status.livelist.remove(0));
                        i++;
                        mFixSize++;
                    }
                }
                // Called even when nothing was moved, so the view always gets the current list,
                // which may still be null.
                hotrecview.setRecData(mHotRecList);
            }
        }
        // remove(0) above changes status.livelist itself, so the helper receives the page without
        // the recommendation items.
        liveListViewHelper.onListResult(pullView, mHotList, pageNo, pageNum, 0, status.livelist);
    }

    private void queryHotList() {
        initHotList();
        if (listHelper == null) {
            listHelper = new LiveListRepository(getActivity().getApplication());
        }
        // No tag or id "0" (the default tag added in onHotTagsResult) loads the voice hot list,
        // "1" loads the video hot list, and any other id loads voice lives for that tag.
        if (tagView.getSelectedTag() == null) {
            listHelper.loadVoiceHotLive(pageNo, pageNum);
        } else {
            if ("0".equals(tagView.getSelectedTag().id)) {
                listHelper.loadVoiceHotLive(pageNo, pageNum);
            } else if ("1".equals(tagView.getSelectedTag().id)) {
                listHelper.loadVideoHotLive(pageNo, pageNum);
            } else {
                listHelper.loadVoiceTagLive(pageNo, pageNum, tagView.getSelectedTag().id);
            }
        }
    }

    private void queryRecList() {
        if (hotrecview != null) {
            hotrecview.setActivity(getActivity());
        }
    }

    /**
     * Clearing mHotRecList and mFixSize lets the next first-page result refill the recommendation
     * view.
     */
    private void refreshList() {
        pageNo = STARTPAGE;
        mFixSize = 0;
        mHotRecList = null;
        queryRecList();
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

    private void loadmoreData() {
        // Nothing can be loaded before the first list query has created listHelper.
        if (listHelper == null) {
            return;
        }
        int offset = mFixSize;
        // The next page number comes from the items already loaded, with mFixSize as the offset
        // for those moved into hotrecview.
        int pagenum = LiveListRepository.countPagesWithOffset(mHotList, pageNum, offset);
        pageNo = pagenum;
        queryHotList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotTagsResult(HotTagStatus result) {
        // The tags are cached as delivered, before the null check and before the default tag is
        // inserted.
        ShowCateCache.saveCateCache(getActivity().getApplication(), result.tags);
        if (result.tags == null) {
            result.tags = new ArrayList<>();
        }
        // The local default tag with id "0" is placed first; queryHotList maps it to the voice hot
        // list.
        TagItem tagItem = new TagItem();
        tagItem.id = "0";
        tagItem.name = "热门";
        tagItem.tag_type = 2;
        result.tags.add(0, tagItem);
        tagView.setData(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels, result.tags);
        // Every tag result triggers a full first-page reload of the list.
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        // This acts only on the "hot" top item and only when the list has data: it stops any
        // fling, jumps to the top and expands the app bar.
        if ("hot".equals(data.item.type)) {
            if (!ListUtil.isEmptyOrNull(mHotList)) {
                if (rv_list != null) {
                    rv_list.stopScroll();
                    rv_list.scrollToPosition(0);
                    appbar.setExpanded(true);
                }
            }
        }
    }
}
