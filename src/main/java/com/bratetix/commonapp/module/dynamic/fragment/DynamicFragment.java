/*
 * Shows the dynamic feed home page: tag selectors, an ad banner, and either a pager with one child
 * fragment per tag or a single pull-to-refresh list, chosen by whether the layout contains
 * cb_banner. Loading starts in afterOnCreate by requesting tags. Results come back as EventBus
 * events on the main thread, and the tag result either builds the pages or calls refreshData. In
 * list mode refreshData resets paging, requests ads while none are shown and asks DynamicManager
 * for a page, which DynamicRecyclerHelper applies to mList. Other events edit mList in place for
 * follows, like and comment counts, and new or deleted items.
 */
package com.bratetix.commonapp.module.dynamic.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.module.adv.HotAdvStatus;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.AllDyanmicListStatus;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.DynamicRecyclerHelper;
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
import com.bratetix.commonbase.adapter.base.BaseBannerFragmentAdapter;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;
import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 动态-->首页
 */
@SuppressLint("ValidFragment")
public class DynamicFragment extends BaseFragment implements
        AppBarLayout.OnOffsetChangedListener, FragmentModeProvider, ViewPager.OnPageChangeListener {

    /**
     * Present only in pager mode; most handlers below test it to decide between the per-tag pages
     * and the single list.
     */
    private ConvenientBanner cb_banner;
    private TagView tagView;
    private TagView_B tagView_B;
    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private AppBarLayout appbar;
    private HotBannerView advbanner;
    private LoadMoreListener listLoadMoreListener;
    private TextView tv_city;
    private LinearLayout cityLL;
    /**
     * Created lazily on the first scroll state change and then reused for every scroll event
     * posted.
     */
    private DyListScrollStatusData dyListScrollStatusData;

    private AdvManager mAdvHelper;
    private DynamicManager dynamicListHelper;
    private TagListPresenter tagListHelper;

    private ArrayList<BaseFragment> mDynamicFragments;//每个标签一个页面
    private TagFragmentAdapter bannerAdapter;
    private DynamicRecyclerHelper dynamicListViewHelper;

    /**
     * Items of the single-list mode, created in initDynamicList and passed to the list helper and
     * to each applyLoadResult call.
     */
    private ArrayList<DynamicItem> mList;
    /**
     * Tags used to map pager positions to tags; set only in pager mode, from onTagListResult.
     */
    private ArrayList<TagItem> mTags;
    private final int STARTPAGE = 0;
    /**
     * Page size sent with each request and used when deriving the next page in loadmoreData.
     */
    private final int pageNum = 100;
    /**
     * Page index of the request in flight: reset to STARTPAGE by refreshData and advanced by
     * loadmoreData.
     */
    private int pageNo = STARTPAGE;

    public DynamicFragment() {
    }


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Only the tag request starts here; the feed itself is loaded once the tag result arrives
        // in onTagListResult.
        queryTags();
    }

    @Override
    public void afterOnCreateAndFirstVisible() {
        super.afterOnCreateAndFirstVisible();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.cityLL) {
            // Opens the city chooser page registered under this key in PageRegistry, with no extra
            // data.
            PageRegistry.getActivity("CITYCHOOSEACTIVITY").start(getActivity(), null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration spans onCreate to onDestroy, so events can arrive while the view is gone;
        // the handlers therefore null-check the views.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Clearing these makes queryAdv, queryTags and initDynamicList create fresh helpers on the
        // next view. initDynamicList then binds the new helper to the new rv_list.
        // dynamicListHelper and mList are kept.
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

    @Override
    protected void onFindView(Bundle savedInstanceState) {

        cb_banner = (ConvenientBanner) findViewById(R.id.cb_banner);
        tagView = (TagView) findViewById(R.id.tagView);
        tagView_B = (TagView_B) findViewById(R.id.tagView_B);
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        advbanner = (HotBannerView) findViewById(R.id.advbanner);
        tv_city = (TextView) findViewById(R.id.tv_city);
        cityLL = (LinearLayout) findViewById(R.id.cityLL);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (advbanner != null) {
            // The ad banner is sized to the full screen width in pixels.
            advbanner.setBannerWidth(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels);
        }

        if (pullView != null) {
            pullView.setPullableView(rv_list);
            // Footer pulls are turned off; paging goes through the LoadMoreListener set on the
            // list helper.
            pullView.setCanPullFoot(false);
            pullView.setDelayDist(150.0f);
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
            appbar.addOnOffsetChangedListener(this);
        }
        if (cityLL != null) {
            cityLL.setOnClickListener(this);
        }
        if (tagView != null) {
            tagView.setTagClickListener(new TagClickListener() {
                @Override
                public void onTagClick(TagItem selected) {
                    // In pager mode a tag click only moves the pager. In list mode it marks the
                    // tag, jumps to the top and reloads from the first page.
                    if (cb_banner != null) {
                        checkCurrentIndex(selected);
                    } else {
                        tagView.setSelectedTag(selected);
                        scrollToTop();
                        refreshData();
                    }
                }

            });
        }
        if (tagView_B != null) {
            tagView_B.setTagClickListener(new TagClickListener() {
                @Override
                public void onTagClick(TagItem selected) {
                    if (cb_banner != null) {
                        checkCurrentIndex(selected);
                    } else {
                        tagView_B.setSelectedTag(selected);
                        scrollToTop();
                        refreshData();
                    }
                }

            });
        }

        if (pullView != null) {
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
        }

        if (rv_list != null) {
            rv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int i, int i2) {
                    super.onScrolled(recyclerView, i, i2);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // One shared event object is reused; SCROLL_STATE_IDLE posts status 0,
                    // DRAGGING posts 1, and SETTLING posts nothing.
                    if (dyListScrollStatusData == null) {
                        dyListScrollStatusData = new DyListScrollStatusData();
                    }
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {//空闲状态，停下了
                        dyListScrollStatusData.status = 0;
                        EventBus.getDefault().post(dyListScrollStatusData);
                    } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {//拖拽状态
                        dyListScrollStatusData.status = 1;
                        EventBus.getDefault().post(dyListScrollStatusData);
                    }
                }
            });
        }

        if (cb_banner != null) {
            cb_banner.setOnPageChangeListener(this);
        }
    }

    private void refreshData() {
        // Resets paging so the next result replaces the list rather than adding to it.
        pageNo = STARTPAGE;
        if (advbanner != null) {
            // Ads are only requested while the banner has none, so repeated pull-to-refresh does
            // not reload them.
            if (!advbanner.hasAdv()) {
                queryAdv();
            }
        }

        queryDynamic();
    }

    /**
     * Finds the pager page whose tag id matches the clicked tag. With tags [A, B, C] and B
     * clicked, the banner moves to index 1. The loop is bounded by the smaller of the two sizes,
     * so a tag without a page is ignored.
     */
    private void checkCurrentIndex(TagItem selected) {
        if (ListUtil.isEmptyOrNull(mTags)) {
            return;
        }
        if (ListUtil.isEmptyOrNull(mDynamicFragments)) {
            return;
        }
        if (cb_banner == null) {
            return;
        }
        int tagssize = mTags.size();
        int fragmentsize = mDynamicFragments.size();
        for (int i = 0; i < tagssize && i < fragmentsize; i++) {
            TagItem tagItem = mTags.get(i);
            if (tagItem.id.equals(selected.id)) {
                cb_banner.setCurrentItem(i);
                return;
            }
        }
    }


    private void queryTags() {
        if (tagListHelper == null) {
            tagListHelper = new TagListPresenter(getActivity().getApplication());
        }
        // The 0 passed here is the mode onTagListResult checks, so tag results for other modes are
        // skipped there.
        tagListHelper.loadDynamicTags(0);
    }

    //查询首页广告
    private void queryAdv() {
        if (advbanner == null) {
            return;
        }
        advbanner.setActivity(getActivity());
        if (mAdvHelper == null) {
            mAdvHelper = new AdvManager(getActivity().getApplication());
        }
        advbanner.setAdvHelper(mAdvHelper);
        mAdvHelper.loadHotAds();
    }

    /**
     * Called for both refresh and load-more; the request uses the current pageNo. When both tag
     * views exist, tagView_B's selection wins. With no selection, an empty tag id is sent.
     */
    private void queryDynamic() {
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicManager(getActivity().getApplication());
        }
        initDynamicList();
        TagItem selected = null;
        if (tagView != null) {
            selected = tagView.getSelectedTag();
        }
        if (tagView_B != null) {
            selected = tagView_B.getSelectedTag();
        }

        if (selected != null) {
            dynamicListHelper.loadTagDynamics(pageNo, pageNum, selected.id);
        } else {
            dynamicListHelper.loadTagDynamics(pageNo, pageNum, "");
        }
    }


    /**
     * 初始化dynamicList的辅助工作类
     */
    private void initDynamicList() {
        // The list helper is built once per view and then reused. It needs dynamicListHelper, so
        // queryDynamic creates that first.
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
                // When both tag views exist, this second call replaces the tagView set just above.
                dynamicListViewHelper.setTagView(tagView_B);
            }
            dynamicListViewHelper.setLoadMoreListener(newLoadMoreListener());

            dynamicListViewHelper.setListHelper(dynamicListHelper);
            dynamicListViewHelper.initAdapters();
        }
    }

    private void scrollToTop() {
        // Nothing is scrolled while the list is empty. stopScroll ends any fling first, so
        // scrollToPosition(0) is not carried away by it.
        if (ListUtil.isEmptyOrNull(mList)) {
            return;
        }
        if (rv_list != null) {
            rv_list.stopScroll();
            rv_list.scrollToPosition(0);
        }
    }

    /**
     * Lazily creates one listener and returns the same instance on every call.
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
        // Load-more is ignored until a first query has created the manager.
        if (dynamicListHelper == null) {
            return;
        }
        // Asks DynamicManager for the page to request next, based on the items already in mList
        // and the page size of 100.
        pageNo = DynamicManager.countDynamicPages(mList, pageNum);
        queryDynamic();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagListResult(DynamicTagStatus status) {
        // Only results for the mode-0 request made in queryTags are used.
        if (status.dynamicContentMode != 0) {
            return;
        }
        if (tagView != null) {
            tagView.setData(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels, status.tags);
        }
        if (tagView_B != null) {
            tagView_B.setData(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels, status.tags);
        }
        // Pager mode stores the tags and builds one page per tag. List mode loads the feed for the
        // currently selected tag.
        if (cb_banner != null) {
            mTags = status.tags;
            initFragments();
        } else {
            refreshData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(AllDyanmicListStatus status) {
        // List results apply only to the single-list layout, and only for query mode 0.
        if (cb_banner != null) {
            return;
        }
        if (status.queryMode != 0) {
            return;
        }
        if (dynamicListViewHelper == null) {
            return;
        }
        // Gets the current pageNo and STARTPAGE so the helper can compare the requested page with
        // the first page when it applies status.list to mList and updates pullView.
        dynamicListViewHelper.applyLoadResult(pullView, mList, pageNo, pageNum, STARTPAGE, status.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(HotAdvStatus status) {
        if (advbanner == null) {
            return;
        }
        advbanner.setAdv(status.advResponse);
    }

    /**
     * Header pull is allowed only when the app bar offset is 0. Any other offset, such as -40
     * after scrolling the header partly away, disables it.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        if (i == 0) {
            pullView.setCanPullHead(true);
        } else {
            pullView.setCanPullHead(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        // A tap on the top item of type "dynamic" scrolls this feed back to the top.
        if ("dynamic".equals(data.item.type)) {
            scrollToTop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        if (cb_banner != null) {
            return;
        }
        if (ListUtil.isEmptyOrNull(mList)) {
            return;
        }
        boolean needNotify = false;
        // Every item by the followed user is updated, not just the first; the list is redrawn once
        // at the end. Items with a missing user throw, are skipped and do not stop the loop.
        for (DynamicItem item : mList) {
            try {
                if (item.user.id.equals(data.userid)) {
                    item.user.is_follow = data.isfollow;
                    needNotify = true;
                }
            } catch (Exception e) {
            }
        }
        if (needNotify && dynamicListViewHelper != null) {
            dynamicListViewHelper.notifyDataChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData data) {
        if (cb_banner != null) {
            return;
        }
        if (ListUtil.isEmptyOrNull(mList)) {
            return;
        }
        // Counts are stored as strings and the event carries increments. For example, like_num
        // "12" with data.like_num 1 becomes "13", and a comment delta of -1 on "5" gives "4". A
        // count that fails to parse throws, is skipped, and the search moves on to the next item.
        for (DynamicItem item : mList) {
            try {
                if (item.id.equals(data.dynamicId)) {
                    int oldLikeCount = Integer.valueOf(item.like_num);
                    int oldcomment_num = Integer.valueOf(item.comment_num);
                    item.like_num = (oldLikeCount + data.like_num) + "";
                    item.comment_num = (oldcomment_num + data.comment_num) + "";
                    // The flags are only overwritten when the event carries a non-empty value, so
                    // partial updates keep the other states.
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
                    return;
                }
            } catch (Exception e) {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData data) {
        if (cb_banner != null) {
            return;
        }
        scrollToTop();
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData data) {
        if (cb_banner != null) {
            return;
        }
        if (ListUtil.isEmptyOrNull(mList)) {
            return;
        }
        // Removing inside the for-each is followed at once by return, so iteration never resumes
        // over the changed list. Only the first item with a matching id is removed.
        for (DynamicItem item : mList) {
            try {
                if (item.id.equals(data.id)) {
                    mList.remove(item);
                    if (dynamicListViewHelper != null) {
                        dynamicListViewHelper.notifyDataChanged();
                    }
                    // After a removal the footer pull is switched off again, as it is in
                    // onInitViews.
                    pullView.setCanPullFoot(false);
                    return;
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (advbanner != null) {
            // The ad banner's rotation is paused here and resumed in onResumed.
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
    public int getMode() {
        return FragmentModeProvider.MODE_0;
    }

    /**
     * Pages are built from the first tag result only. A later result replaces mTags but leaves the
     * existing pages and adapter as they are.
     */
    private void initFragments() {
        if (ListUtil.isEmptyOrNull(mTags)) {
            return;
        }
        if (mDynamicFragments == null) {
            mDynamicFragments = new ArrayList<>();
            for (TagItem item : mTags) {
                DynamicTagListFragment tagListFragment = new DynamicTagListFragment(item.id);
                mDynamicFragments.add(tagListFragment);
            }
        }
        if (bannerAdapter == null) {
            bannerAdapter = new TagFragmentAdapter(
                    getActivity(),
                    getChildFragmentManager(),
                    mDynamicFragments);
            cb_banner.setAdapter(bannerAdapter);
            // The offscreen limit equals the page count, so every tag page stays alive; with 5
            // tags the limit is 5.
            cb_banner.getViewPager().setOffscreenPageLimit(mDynamicFragments.size());
            cb_banner.setCurrentItem(0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tag views in step with swipes. Positions beyond the known tags are ignored.
        // Each view gets the tag, its index, and then a redraw call.
        if (ListUtil.isEmptyOrNull(mTags)) {
            return;
        }
        if (position >= mTags.size()) {
            return;
        }
        if (tagView != null) {
            tagView.setSelectedTag(mTags.get(position));
            tagView.setSelectedTag(position);
            tagView.notifySelectedTag();
        }
        if (tagView_B != null) {
            tagView_B.setSelectedTag(mTags.get(position));
            tagView_B.setSelectedTag(position);
            tagView_B.notifySelectedTag();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Adds nothing to the base adapter; it only fixes the fragment type to BaseFragment.
     */
    private class TagFragmentAdapter extends BaseBannerFragmentAdapter<BaseFragment> {

        public TagFragmentAdapter(Context context, FragmentManager fragmentManager, ArrayList<BaseFragment> fragments) {
            super(context, fragmentManager, fragments);
        }
    }
}
