/*
 * Shows a paged list of video posts from followed users, filtered by a tag, with an ad banner
 * above it and pull-to-refresh and load-more on the list. The flow starts in afterOnCreate, which
 * asks for tags; onTagListResult fills the tag views and calls refreshData. refreshData resets
 * paging, fetches ads only if the banner has none, and calls queryDynamic, which builds the
 * managers and requests a page for the selected tag. Pages come back over EventBus as
 * FollowDyanmicListStatus and are applied into mList, which the other bus handlers also edit in
 * place before asking the recycler helper to redraw.
 */
package com.bratetix.commonapp.module.dynamic.fragment;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.module.adv.HotAdvStatus;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.DynamicRecyclerHelper;
import com.bratetix.commonapp.module.dynamic.FollowDyanmicListStatus;
import com.bratetix.commonapp.module.dynamic.activity.event.DyListScrollStatusData;
import com.bratetix.commonapp.module.dynamic.event.AddDynamicData;
import com.bratetix.commonapp.module.dynamic.event.DeleteDynamicData;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.module.home.topview.ItemSelectData;
import com.bratetix.commonapp.module.hot.bannerview.HotBannerView;
import com.bratetix.commonapp.module.taglist.TagListPresenter;
import com.bratetix.commonapp.module.taglist.dynamictag.DynamicTagStatus;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.widget.view.dynamic.dynamictagview.TagClickListener;
import com.bratetix.commonapp.widget.view.dynamic.dynamictagview.TagView;
import com.bratetix.commonapp.widget.view.dynamic.dynamictagview.TagView_B;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also listens to the app bar offset to allow or block pull-to-refresh, and reports MODE_2 through
 * getMode.
 */
public class VideoAttentionFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener, FragmentModeProvider {

    private MyRecyclerView rv_list;
    private AdvManager mAdvHelper;
    private HotBannerView advbanner;
    /**
     * Item list handed to DynamicRecyclerHelper through setItems and changed in place by the event
     * handlers; it stays null until initDynamicList first runs.
     */
    private ArrayList<DynamicItem> mList;
    private DynamicRecyclerHelper dynamicListViewHelper;
    private AppBarLayout appbar;
    /**
     * Created lazily in queryDynamic; loadmoreData does nothing until it exists.
     */
    private DynamicManager dynamicListHelper;
    private TagView tagView;
    private TagView_B tagView_B;
    /**
     * Cached so that newLoadMoreListener hands back the same instance on every call.
     */
    private LoadMoreListener listLoadMoreListener;

    private final int STARTPAGE = 0;
    /**
     * Page size sent with each request.
     */
    private final int pageNum = 100;
    /**
     * Page index for the next request: refreshData sets it back to STARTPAGE, and loadmoreData
     * recomputes it from the current list.
     */
    private int pageNo = STARTPAGE;
    private TagListPresenter tagListHelper;
    private PullLayout pullView;
    /**
     * One instance, created on the first scroll-state change and reused for every post.
     */
    private DyListScrollStatusData dyListScrollStatusData;

    /**
     * Visible only while the app bar is not fully expanded.
     */
    private View recyclerTopTransView;

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Only tags are requested here; the first list load happens once the tag result arrives in
        // onTagListResult.
        queryTags();
    }

    @Override
    public void afterOnCreateAndFirstVisible() {
        super.afterOnCreateAndFirstVisible();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData data) {
        // Scrolls first so the reloaded first page is shown from the top; scrollToTop does nothing
        // while the list is empty.
        scrollToTop();
        refreshData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cityLL:
                // Opens the activity registered under this key, with no extras.
                PageRegistry.getActivity("CITYCHOOSEACTIVITY").start(getActivity(), null);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so every @Subscribe handler is live for
        // the whole fragment lifetime, including while its view is torn down.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData data) {
        // Removes only the first item whose id matches. The break is required: removing from an
        // ArrayList inside a for-each and then continuing would throw
        // ConcurrentModificationException. An item with a null id throws and is skipped by the
        // empty catch.
        if (!ListUtil.isEmptyOrNull(mList)) {
            for (DynamicItem item : mList) {
                try {
                    if (item.id.equals(data.id)) {
                        mList.remove(item);
                        if (dynamicListViewHelper != null) {
                            dynamicListViewHelper.notifyDataChanged();
                        }
                        // Footer pull is switched off after a deletion.
                        pullView.setCanPullFoot(false);
                        break;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Dropping the helpers means initDynamicList builds a new DynamicRecyclerHelper for the
        // new RecyclerView when the view is recreated, while mList is kept. Until then
        // onDynamicListResult ignores results.
        if (mAdvHelper != null) {
            mAdvHelper = null;
        }
        if (tagListHelper != null) {
            tagListHelper = null;
        }
        if (dynamicListViewHelper != null) {
            dynamicListViewHelper = null;
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(FollowDyanmicListStatus status) {
        // Results with any content_mode other than 2, or arriving while no recycler helper exists,
        // are dropped.
        if (status.content_mode != 2 || dynamicListViewHelper == null) {
            return;
        }
        // Passes the current paging state and the shared mList with the new items, so the helper
        // writes the page into the same list the adapter shows.
        dynamicListViewHelper.applyLoadResult(pullView, mList, pageNo, pageNum, STARTPAGE, status.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData data) {
        // Counts are stored as strings, so they are parsed, shifted by the event's deltas and
        // written back. For example like_num "12" with a delta of 1 becomes "13", and a delta of
        // -1 gives "11". If either count is not numeric, parsing throws before anything is
        // written, and the catch leaves the item unchanged.
        if (!ListUtil.isEmptyOrNull(mList)) {
            for (DynamicItem item : mList) {
                try {
                    if (item.id.equals(data.dynamicId)) {
                        int like_num = Integer.valueOf(item.like_num);
                        int comment_num = Integer.valueOf(item.comment_num);
                        like_num += data.like_num;
                        comment_num += data.comment_num;
                        item.like_num = String.valueOf(like_num);
                        item.comment_num = String.valueOf(comment_num);
                        // Flags are copied only when the event carries a non-empty value; an empty
                        // or null value leaves the item's current flag in place.
                        if (!StringUtil.isEmptyOrNull(data.islike)) {
                            item.iszan = data.islike;
                        }
                        if (!StringUtil.isEmptyOrNull(data.iscollect)) {
                            item.is_collect = data.iscollect;
                        }
                        if (!StringUtil.isEmptyOrNull(data.isbuy)) {
                            item.is_buy = data.isbuy;
                        }
                        dynamicListViewHelper.notifyDataChanged();
                        break;
                    }
                } catch (Exception e) {
                }
            }
        }

    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        // Later code checks tagView, tagView_B, appbar, advbanner and recyclerTopTransView for
        // null, so the layout does not have to contain them.
        tagView = (TagView) findViewById(R.id.tagView);
        tagView_B = (TagView_B) findViewById(R.id.tagView_B);
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        advbanner = (HotBannerView) findViewById(R.id.advbanner);
        recyclerTopTransView = findViewById(R.id.recyclerTopTransView);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        // Unlike delete and notify, this loop does not break, because one user can author several
        // items; all of them are updated and the list is redrawn once, and only if something
        // changed.
        if (!ListUtil.isEmptyOrNull(mList)) {
            boolean changed = false;
            for (DynamicItem item : mList) {
                try {
                    if (item.user.id.equals(data.userid)) {
                        item.user.is_follow = data.isfollow;
                        changed = true;

                    }
                } catch (Exception e) {
                }
            }
            if (changed && dynamicListViewHelper != null) {
                dynamicListViewHelper.notifyDataChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(HotAdvStatus status) {
        // Ad results can arrive when the layout has no banner, and are then ignored.
        if (advbanner == null) {
            return;
        }
        advbanner.setAdv(status.advResponse);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (advbanner != null) {
            // The banner is sized to the full screen width in pixels.
            advbanner.setBannerWidth(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels);
        }
        // The RecyclerView is the content the pull layout tracks. Footer pull starts disabled.
        pullView.setPullableView(rv_list);
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The header can be pulled only when the app bar is fully expanded at offset 0; any
        // collapse, e.g. an offset of -40, blocks refresh-by-pull and shows recyclerTopTransView.
        if (verticalOffset == 0) {
            pullView.setCanPullHead(true);
        } else {
            pullView.setCanPullHead(false);
        }
        if (recyclerTopTransView != null) {
            if (verticalOffset == 0) {
                recyclerTopTransView.setVisibility(View.INVISIBLE);
            } else {
                recyclerTopTransView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner is paused and resumed along with the fragment.
        if (advbanner != null) {
            advbanner.pauseBanner();
        }
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        if (advbanner != null) {
            advbanner.resumeBanner();
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_dynamic);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (appbar != null) {
            // Registering here is what drives onOffsetChanged.
            appbar.addOnOffsetChangedListener(this);
        }
        if (tagView != null) {
            // Both tag views get the same handling: mark the tapped tag as selected, jump to the
            // top and reload from the first page, which queryDynamic then filters by that tag.
            tagView.setTagClickListener(new TagClickListener() {
                @Override
                public void onTagClick(TagItem item) {
                    tagView.setSelectedTag(item);
                    scrollToTop();
                    refreshData();
                }

            });
        }
        if (tagView_B != null) {
            tagView_B.setTagClickListener(new TagClickListener() {
                @Override
                public void onTagClick(TagItem item) {
                    tagView_B.setSelectedTag(item);
                    scrollToTop();
                    refreshData();
                }
            });
        }
        // Pulling the footer loads the next page, and pulling the header reloads from the first
        // page.
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onFooting(PullLayout pullToRefreshLayout) {
                loadmoreData();
            }

            @Override
            public void onHeading(PullLayout pullToRefreshLayout) {
                refreshData();
            }
        });
        if (rv_list != null) {
            rv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (dyListScrollStatusData == null) {
                        dyListScrollStatusData = new DyListScrollStatusData();
                    }
                    // Settling is not posted. A single event object is reused for every post.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) { //停止滚动
                        dyListScrollStatusData.status = 0;
                        EventBus.getDefault().post(dyListScrollStatusData);
                    } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) { //拖动滚动中
                        dyListScrollStatusData.status = 1;
                        EventBus.getDefault().post(dyListScrollStatusData);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagListResult(DynamicTagStatus status) {
        // Only tag results for content mode 4 are used, matching the request made in queryTags.
        if (status.dynamicContentMode != 4) {
            return;
        }
        if (tagView != null) {
            tagView.setData(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels, status.tags);
        }
        if (tagView_B != null) {
            tagView_B.setData(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels, status.tags);
        }
        // Called after the tag views are filled, so queryDynamic can read their selection.
        refreshData();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        // Reacts only when the top item's type is "dynamic".
        if ("dynamic".equals(data.item.type)) {
            scrollToTop();
        }

    }

    /**
     * Can be called more than once; the list and helper are each created only once. When both tag
     * views exist, setBottomHeightView is called twice and tagView_B is passed last. setListHelper
     * relies on queryDynamic having created dynamicListHelper before calling this method.
     */
    private void initDynamicList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (dynamicListViewHelper == null) {
            dynamicListViewHelper = new DynamicRecyclerHelper(getActivity());
            dynamicListViewHelper.setModule(8);
            dynamicListViewHelper.setItems(mList);
            dynamicListViewHelper.setRecyclerView(rv_list);
            if (tagView != null) {
                dynamicListViewHelper.setBottomHeightView(tagView);
            }
            if (tagView_B != null) {
                dynamicListViewHelper.setBottomHeightView(tagView_B);
            }
            dynamicListViewHelper.setLoadMoreListener(newLoadMoreListener());
            dynamicListViewHelper.setListHelper(dynamicListHelper);
            dynamicListViewHelper.initAdapters();
        }
    }

    private void loadmoreData() {
        if (dynamicListHelper == null) {
            return;
        }
        // The next page index is derived from how many items mList already holds, given the page
        // size.
        pageNo = DynamicManager.countDynamicPages(mList, pageNum);
        queryDynamic();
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

    private void queryAdv() {
        if (advbanner == null) {
            return;
        }
        // One AdvManager is reused across calls; the ads it loads come back as HotAdvStatus in
        // onHotAdvResult.
        advbanner.setActivity(getActivity());
        if (mAdvHelper == null) {
            mAdvHelper = new AdvManager(getActivity().getApplication());
        }
        advbanner.setAdvHelper(mAdvHelper);
        mAdvHelper.loadHotAds();
    }

    private void queryDynamic() {
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicManager(getActivity().getApplication());
        }
        // The list and adapter must exist before the request, so the result has somewhere to go.
        initDynamicList();
        TagItem selected = null;
        if (tagView != null) {
            selected = tagView.getSelectedTag();
        }
        // tagView_B is read last, so its selection wins when both tag views exist. With no
        // selection, the request is sent with an empty tag id.
        if (tagView_B != null) {
            selected = tagView_B.getSelectedTag();
        }
        if (selected == null) {
            dynamicListHelper.loadFollowedVideos(pageNo, pageNum, "");
        } else {
            dynamicListHelper.loadFollowedVideos(pageNo, pageNum, selected.id);
        }
    }

    private void queryTags() {
        if (tagListHelper == null) {
            tagListHelper = new TagListPresenter(getActivity().getApplication());
        }
        // Mode 4 is the only value onTagListResult accepts.
        tagListHelper.loadDynamicTags(4);
    }

    private void refreshData() {
        // Ads are requested only while the banner has none, so repeated refreshes do not reload
        // them.
        pageNo = STARTPAGE;
        if (advbanner != null && !advbanner.hasAdv()) {
            queryAdv();
        }
        queryDynamic();
    }

    private void scrollToTop() {
        // Does nothing when the list is null or empty.
        if (ListUtil.isEmptyOrNull(mList)) {
            return;
        }
        if (rv_list != null) {
            // Stopping any fling first keeps it from carrying the list away from position 0 after
            // the jump.
            rv_list.stopScroll();
            rv_list.scrollToPosition(0);
        }
    }

    @Override
    public int getMode() {
        return FragmentModeProvider.MODE_2;
    }
}
