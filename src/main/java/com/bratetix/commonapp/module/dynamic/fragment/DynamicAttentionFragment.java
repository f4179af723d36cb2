/*
 * Shows a feed of dynamic items from followed users, with a tag strip, an ad banner and a paged,
 * pull-to-refresh list. After creation it requests the tags for mode 7. When the tag event arrives
 * it fills the tag views and calls refreshData, which resets paging, loads ads if the banner is
 * empty, and queries the list filtered by the selected tag. The list result event is handed to
 * DynamicRecyclerHelper along with mList and the paging values. Other bus events change items in
 * mList in place and then ask the helper to redraw.
 */
package com.bratetix.commonapp.module.dynamic.fragment;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.router.PageRegistry;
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
 * Also acts as the app bar offset listener, so pull-to-refresh is allowed only while the bar is
 * fully expanded. The fragment reports MODE_0 as its mode.
 */
public class DynamicAttentionFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener, FragmentModeProvider {
    private TagView tagView;
    private TagView_B tagView_B;
    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private AppBarLayout appbar;

    /**
     * This same list instance is given to the recycler helper through setItems, so the event
     * handlers that change it change what is displayed once notifyDataChanged is called.
     */
    private ArrayList<DynamicItem> mList;
    private DynamicManager dynamicListHelper;
    private DynamicRecyclerHelper dynamicListViewHelper;
    private TagListPresenter tagListHelper;
    private AdvManager mAdvHelper;
    private HotBannerView advbanner;

    /**
     * A single event object is created lazily and reused; its status is overwritten before each
     * post.
     */
    private DyListScrollStatusData dyListScrollStatusData;
    private LoadMoreListener listLoadMoreListener;

    /**
     * pageNo begins at STARTPAGE. refreshData resets it to STARTPAGE, and loadmoreData recomputes
     * it from mList and pageNum instead of incrementing it.
     */
    private final int STARTPAGE = 0;
    private final int pageNum = 100;
    private int pageNo = STARTPAGE;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_dynamic);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tagView = (TagView) findViewById(R.id.tagView);
        tagView_B = (TagView_B) findViewById(R.id.tagView_B);
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
        appbar = (AppBarLayout) findViewById(R.id.appbar);

        advbanner = (HotBannerView) findViewById(R.id.advbanner);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The bus stays registered from onCreate until onDestroy, which outlives the view. Because
        // of that, the handlers check views and helpers for null before using them.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(FollowDyanmicListStatus status) {
        // Results from other content modes belong to other feeds. A null helper means the view was
        // destroyed or the list has not been set up yet, so the result is dropped.
        if (status.content_mode != 0 || dynamicListViewHelper == null) {
            return;
        }
        // The current pageNo and STARTPAGE are passed together so the helper can compare them when
        // it applies status.list to mList.
        dynamicListViewHelper.applyLoadResult(pullView, mList, pageNo, pageNum, STARTPAGE, status.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagListResult(DynamicTagStatus status) {
        // The value 7 matches the argument given to loadDynamicTags and setModule; tag results for
        // any other mode are ignored.
        if (status.dynamicContentMode != 7) {
            return;
        }
        if (tagView != null) {
            tagView.setData(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels, status.tags);
        }
        if (tagView_B != null) {
            tagView_B.setData(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels, status.tags);
        }
        // The first list load waits for the tag result, so the list is only requested after tags
        // arrive. Every later tag result also reloads from the first page.
        refreshData();
    }


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Starts the chain: tag query, then the tag event, then refreshData, then the list query.
        queryTags();
    }

    @Override
    public void afterOnCreateAndFirstVisible() {
        super.afterOnCreateAndFirstVisible();
    }


    /**
     * Safe to call repeatedly: the list and the helper are each created only once. initAdapters
     * runs last, after the items, recycler, tag views, load-more listener and manager have all
     * been set.
     */
    private void initDynamicList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (dynamicListViewHelper == null) {
            dynamicListViewHelper = new DynamicRecyclerHelper(getActivity());
            dynamicListViewHelper.setModule(7);
            dynamicListViewHelper.setItems(mList);
            dynamicListViewHelper.setRecyclerView(rv_list);
            if (tagView != null) {
                dynamicListViewHelper.setTagView(tagView);
            }
            if (tagView_B != null) {
                dynamicListViewHelper.setTagView(tagView_B);
            }
            dynamicListViewHelper.setLoadMoreListener(newLoadMoreListener());
            // dynamicListHelper must already exist here; queryDynamic creates it before calling
            // this method.
            dynamicListViewHelper.setListHelper(dynamicListHelper);
            dynamicListViewHelper.initAdapters();
        }
    }

    private void loadmoreData() {
        // Before the first query has created the manager, load-more requests are ignored.
        if (dynamicListHelper == null) {
            return;
        }
        // The page to fetch is derived from how many items mList already holds and from pageNum,
        // rather than from a running counter.
        pageNo = DynamicManager.countDynamicPages(mList, pageNum);
        queryDynamic();
    }


    private void queryAdv() {
        if (advbanner == null) {
            return;
        }
        // The activity and manager are passed to the banner on every call, but the AdvManager is
        // built only once.
        advbanner.setActivity(getActivity());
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
        tagListHelper.loadDynamicTags(7);
    }

    /**
     * If both tag views exist, tagView_B is read second, so its selection wins even when it is
     * null.
     */
    private void queryDynamic() {
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicManager(getActivity().getApplication());
        }
        initDynamicList();
        TagItem item = null;
        if (tagView != null) {
            item = tagView.getSelectedTag();
        }
        if (tagView_B != null) {
            item = tagView_B.getSelectedTag();
        }
        if (item == null) {
            // With no selected tag, the load is sent with an empty tag id instead of a tag filter.
            dynamicListHelper.loadFollowedDynamics(pageNo, pageNum, "");
        } else {
            dynamicListHelper.loadFollowedDynamics(pageNo, pageNum, item.id);
        }
    }

    private void refreshData() {
        // The page is reset before the query so that the result event is applied with pageNo equal
        // to STARTPAGE.
        pageNo = STARTPAGE;
        // Ads are requested only while the banner has none, so later refreshes do not fetch them
        // again.
        if (advbanner != null && !advbanner.hasAdv()) {
            queryAdv();
        }

        queryDynamic();
    }

    /**
     * Returns one cached listener, so repeated calls give the helper the same instance.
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

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (advbanner != null) {
            int width = DisplayUtil.getDisplayMetrics(getActivity()).widthPixels;
            advbanner.setBannerWidth(width);
        }

        pullView.setPullableView(rv_list);
        // Footer pulling starts disabled; the load-more listener passed to the helper calls
        // loadmoreData, and onFooting calls it as well.
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (appbar != null) {
            appbar.addOnOffsetChangedListener(this);
        }
        if (tagView != null) {
            tagView.setTagClickListener(new TagClickListener() {
                @Override
                public void onTagClick(TagItem item) {
                    // Selecting a tag scrolls to the top and reloads page 0 with that tag as the
                    // filter.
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
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onFooting(PullLayout pullLayout) {
                loadmoreData();
            }

            @Override
            public void onHeading(PullLayout pullLayout) {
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
                    // Idle posts status 0 and dragging posts status 1; the settling state posts
                    // nothing.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        dyListScrollStatusData.status = 0;
                        EventBus.getDefault().post(dyListScrollStatusData);
                    } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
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
    public void onFollowUser(FollowUserData data) {
        // Every item by the followed or unfollowed user is updated, not only the first. hasData
        // makes sure the list is redrawn once, and only if something changed. Items whose user or
        // id is missing throw and are skipped by the catch.
        if (!ListUtil.isEmptyOrNull(mList)) {
            boolean hasData = false;
            for (DynamicItem item : mList) {
                try {
                    if (item.user.id.equals(data.userid)) {
                        item.user.is_follow = data.isfollow;
                        hasData = true;
                    }
                } catch (Exception e) {

                }

            }
            if (hasData && dynamicListViewHelper != null) {
                dynamicListViewHelper.notifyDataChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData data) {
        if (!ListUtil.isEmptyOrNull(mList)) {
            for (DynamicItem item : mList) {
                try {
                    if (item.id.equals(data.dynamicId)) {
                        // Counts are stored as strings, so each is parsed, the event's delta is
                        // added, and the sum is written back. For example, like_num "12" with a
                        // delta of 1 becomes "13". A value that fails to parse throws, and that
                        // item is skipped without a redraw.
                        int like_num = Integer.valueOf(item.like_num);
                        int comment_num = Integer.valueOf(item.comment_num);
                        item.like_num = String.valueOf(like_num + data.like_num);
                        item.comment_num = String.valueOf(comment_num + data.comment_num);
                        // Flags are overwritten only when the event carries a non-empty value;
                        // otherwise the item keeps its current state.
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
                        // Only the first item with a matching id is updated.
                        break;
                    }
                } catch (Exception e) {

                }

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData data) {
        if (!ListUtil.isEmptyOrNull(mList)) {
            for (DynamicItem item : mList) {
                try {
                    if (item.id.equals(data.id)) {
                        // The loop returns right after removal because continuing a for-each over
                        // the list it just changed would throw ConcurrentModificationException.
                        mList.remove(item);
                        if (dynamicListViewHelper != null) {
                            dynamicListViewHelper.notifyDataChanged();
                        }
                        pullView.setCanPullFoot(false);
                        return;
                    }
                } catch (Exception e) {
                }

            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here matches the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Dropping the helpers here makes events that arrive after the view is gone return early,
        // through the null checks. mList and dynamicListHelper are kept.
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
    public void onHotAdvResult(HotAdvStatus status) {
        if (advbanner == null) {
            return;
        }
        advbanner.setAdv(status.advResponse);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.cityLL) {
            // Opens the activity registered under this key in PageRegistry, passing null as the
            // second argument.
            PageRegistry.getActivity("CITYCHOOSEACTIVITY").start(getActivity(), null);
        }
    }

    @Override
    public int getMode() {
        return FragmentModeProvider.MODE_0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData data) {
        scrollToTop();
        refreshData();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // An offset of 0 means the app bar is fully expanded. Any collapse turns off header
        // pulling, so a drag scrolls the bar instead of triggering a refresh.
        if (verticalOffset == 0) {
            pullView.setCanPullHead(true);
        } else {
            pullView.setCanPullHead(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (advbanner != null) {
            // The banner is paused and resumed together with the fragment.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        // Selecting the "dynamic" entry in the top bar scrolls this list back to the top without
        // reloading it.
        if ("dynamic".equals(data.item.type)) {
            scrollToTop();
        }
    }

    private void scrollToTop() {
        // Does nothing when the list is empty. Stopping the scroll first keeps an ongoing fling
        // from moving the list away after the jump to position 0.
        if (!ListUtil.isEmptyOrNull(mList) && rv_list != null) {
            rv_list.stopScroll();
            rv_list.scrollToPosition(0);
        }
    }
}
