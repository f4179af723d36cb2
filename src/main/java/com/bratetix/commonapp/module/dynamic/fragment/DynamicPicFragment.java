/*
 * Shows a paged feed of photo posts that can be filtered by a tag row, with an optional ad banner
 * above it. Start-up asks only for the tag list. When the matching DynamicTagStatus arrives, the
 * tag views are filled and refreshData loads the first page, so the feed waits on the tags. Pages
 * are requested through DynamicManager and come back as EventBus events, which onDynamicListResult
 * hands to DynamicRecyclerHelper together with the shared mList and pageNo. Other events edit
 * mList in place and redraw it, and the fragment stays subscribed from onCreate to onDestroy,
 * longer than its view lives.
 */
package com.bratetix.commonapp.module.dynamic.fragment;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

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

public class DynamicPicFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener, FragmentModeProvider {
    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private DynamicManager dynamicListHelper;
    /**
     * Items shown by the list. The same instance is given to DynamicRecyclerHelper and is kept
     * through onDestroyView, so loaded items survive a view rebuild while the helper is recreated.
     */
    private ArrayList<DynamicItem> mList;
    private DynamicRecyclerHelper dynamicListViewHelper;
    private LoadMoreListener listLoadMoreListener;
    /**
     * Page index a refresh restarts from; it is passed with pageNo to applyLoadResult.
     */
    private final int STARTPAGE = 0;
    /**
     * Count sent with every load request and to applyLoadResult; loadmoreData also derives the
     * next page index from mList and this value.
     */
    private final int pageNum = 100;
    /**
     * Page index of the latest request: refreshData sets it to STARTPAGE, loadmoreData sets it to
     * the computed next page, and onDynamicListResult reads it when a reply arrives.
     */
    private int pageNo = STARTPAGE;
    private TagView tagView;
    private TagView_B tagView_B;
    private AppBarLayout appbar;
    private HotBannerView advbanner;
    private AdvManager mAdvHelper;
    private TagListPresenter tagListHelper;
    /**
     * One event object, created on the first scroll-state change and reused for every later post.
     */
    private DyListScrollStatusData dyListScrollStatusData;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_dynamic_pic);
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
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (advbanner != null) {
            DisplayMetrics dm = DisplayUtil.getDisplayMetrics(getActivity());
            // The banner is sized to the full screen width in pixels.
            advbanner.setBannerWidth(dm.widthPixels);
        }
        pullView.setPullableView(rv_list);
        // Pulling the footer starts disabled; further pages are asked for through the adapter's
        // LoadMoreListener.
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (appbar != null) {
            // Lets onOffsetChanged switch head pulling on and off as the app bar moves.
            appbar.addOnOffsetChangedListener(this);
        }
        if (tagView != null) {
            tagView.setTagClickListener(new TagClickListener() {
                @Override
                public void onTagClick(TagItem tagItem) {
                    // Picking a tag jumps to the top and reloads from the first page; queryDynamic
                    // reads the selection back from the tag view.
                    tagView.setSelectedTag(tagItem);
                    scrollToTop();
                    refreshData();
                }
            });
        }
        if (tagView_B != null) {
            tagView_B.setTagClickListener(new TagClickListener() {
                @Override
                public void onTagClick(TagItem tagItem) {
                    tagView_B.setSelectedTag(tagItem);
                    scrollToTop();
                    refreshData();
                }
            });
        }

        // Pulling the head restarts at the first page, while pulling the foot asks for the next
        // one.
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onHeading(PullLayout pullToRefreshBase) {
                refreshData();
            }

            @Override
            public void onFooting(PullLayout pullToRefreshBase) {
                loadmoreData();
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
                    // broadcast idle / dragging state of the list
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Idle posts status 0 and dragging posts 1. The settling state posts
                        // nothing, so after a fling the last status stays 1 until the list comes
                        // to rest and 0 is posted.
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

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // An offset of 0 means the app bar is fully expanded, and only then can a pull on the list
        // header start a refresh.
        pullView.setCanPullHead(i == 0);
    }

    /**
     * Runs on every query but builds the list state only once. The first call creates mList and a
     * helper wired to rv_list, the load-more listener and the DynamicManager, and later calls skip
     * this until onDestroyView clears the helper. It needs queryDynamic to have created
     * dynamicListHelper first.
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
            // setBottomHeightView is called for each tag view present, tagView_B last when both
            // exist.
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
        // Before any query has created the manager, load-more does nothing.
        if (dynamicListHelper == null) {
            return;
        }
        // The next page index is worked out from the items already in mList and the page size, not
        // by adding one to pageNo.
        pageNo = DynamicManager.countDynamicPages(mList, pageNum);
        queryDynamic();
    }

    private LoadMoreListener newLoadMoreListener() {
        // Created once and reused, so a helper rebuilt after onDestroyView gets the same listener.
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
    protected void onResumed() {
        super.onResumed();
        // The banner runs only between this point and onPause, where it is paused.
        if (advbanner != null) {
            advbanner.resumeBanner();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (advbanner != null) {
            advbanner.pauseBanner();
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing these makes queryAdv, queryTags and initDynamicList build new instances for the
        // recreated view; mList is kept, so its items are bound again by the new helper.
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
    public void afterOnCreateAndFirstVisible() {
        super.afterOnCreateAndFirstVisible();
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Only tags are requested here; the first feed load follows from onTagListResult.
        queryTags();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.cityLL) {
            PageRegistry.getActivity("CITYCHOOSEACTIVITY").start(getActivity(), null);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData data) {
        // Removes the first item whose id matches. Returning right after remove matters, because
        // the for-each iterator would throw ConcurrentModificationException on its next step.
        // Items whose id is null throw inside the try and are passed over.
        if (!ListUtil.isEmptyOrNull(mList)) {

            for (DynamicItem item : mList) {
                try {
                    if (item.id.equals(data.id)) {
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        if (!ListUtil.isEmptyOrNull(mList)) {
            boolean changed = false;

            // Unlike deletion, every post by the user is updated, and the list is redrawn once at
            // the end only if something changed. Items with a null user or user id are passed over
            // by the catch.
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
    public void onTagListResult(DynamicTagStatus status) {
        // Only tag lists loaded in content mode 1, which is the mode queryTags asks for, are used
        // here.
        if (status.dynamicContentMode != 1) {
            return;
        }
        if (tagView != null) {
            // Tags are laid out against the screen width in pixels.
            DisplayMetrics dm = DisplayUtil.getDisplayMetrics(getActivity());
            tagView.setData(dm.widthPixels, status.tags);
        }
        if (tagView_B != null) {
            DisplayMetrics dm = DisplayUtil.getDisplayMetrics(getActivity());
            tagView_B.setData(dm.widthPixels, status.tags);
        }
        // Each accepted tag result reloads the feed from the first page, and this is how the first
        // feed load starts.
        refreshData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering in onCreate instead of a view callback keeps the handlers live while the
        // view is destroyed, which is why they check the helper for null.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData data) {
        scrollToTop();
        refreshData();
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void queryTags() {
        if (tagListHelper == null) {
            tagListHelper = new TagListPresenter(getActivity().getApplication());
        }
        // loadDynamicTags(1) asks for the mode that onTagListResult accepts; the presenter is
        // built lazily with the application context.
        tagListHelper.loadDynamicTags(1);
    }

    private void queryAdv() {
        // With no banner in the layout, no ads are requested.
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

    private void refreshData() {
        pageNo = STARTPAGE;
        if (advbanner != null) {
            // Ads are requested only while the banner has none, so later refreshes do not load
            // them again.
            if (!advbanner.hasAdv()) {
                queryAdv();
            }
        }

        queryDynamic();
    }

    private void queryDynamic() {
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicManager(getActivity().getApplication());
        }
        initDynamicList();
        // When both tag views exist, tagView_B's selection replaces tagView's, even when it is
        // null.
        TagItem selectedTag = null;
        if (tagView != null) {
            selectedTag = tagView.getSelectedTag();
        }
        if (tagView_B != null) {
            selectedTag = tagView_B.getSelectedTag();
        }

        // A null selection is sent as an empty tag id, since it cannot be dereferenced.
        if (selectedTag == null) {
            dynamicListHelper.loadAllPhotos(pageNo, pageNum, "");
        } else {
            dynamicListHelper.loadAllPhotos(pageNo, pageNum, selectedTag.id);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(HotAdvStatus status) {
        if (advbanner == null) {
            return;
        }
        // Every HotAdvStatus is passed to the banner; unlike the list and tag handlers there is no
        // mode check.
        advbanner.setAdv(status.advResponse);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(AllDyanmicListStatus status) {
        if (status.queryMode != 1) {//ignore results of other list queries
            return;
        }
        // Replies that arrive after onDestroyView has cleared the helper are dropped.
        if (dynamicListViewHelper == null) {
            return;
        }

        // pageNo here is whatever the latest request set, not a value carried by the reply, so a
        // reply to an older request is applied with the newer page index.
        dynamicListViewHelper.applyLoadResult(pullView, mList, pageNo, pageNum, STARTPAGE, status.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData notifyDynamicData) {
        // Adds the event's like and comment deltas to the counts, which are stored as strings; for
        // example, like_num "12" with a delta of 1 becomes "13". Flags are replaced only when the
        // event carries a non-empty value. Counts that are not numbers throw NumberFormatException
        // inside the try, and that item is passed over.
        if (!ListUtil.isEmptyOrNull(mList)) {

            for (DynamicItem item : mList) {
                try {
                    if (item.id.equals(notifyDynamicData.dynamicId)) {
                        int likeNum = Integer.valueOf(item.like_num);
                        int commentNum = Integer.valueOf(item.comment_num);
                        likeNum = likeNum + notifyDynamicData.like_num;
                        commentNum = commentNum + notifyDynamicData.comment_num;

                        item.like_num = String.valueOf(likeNum);
                        item.comment_num = String.valueOf(commentNum);
                        if (!StringUtil.isEmptyOrNull(notifyDynamicData.islike)) {
                            item.iszan = notifyDynamicData.islike;
                        }
                        if (!StringUtil.isEmptyOrNull(notifyDynamicData.iscollect)) {
                            item.is_collect = notifyDynamicData.iscollect;
                        }
                        if(!StringUtil.isEmptyOrNull(notifyDynamicData.isbuy)){
                            item.is_buy = notifyDynamicData.isbuy;
                        }
                        dynamicListViewHelper.notifyDataChanged();
                        return;
                    }
                } catch (Exception e) {

                }
            }

        }
    }

    @Override
    public int getMode() {
        // Reports MODE_1 to whatever asks this fragment through FragmentModeProvider.
        return FragmentModeProvider.MODE_1;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        // Only top items of type dynamic affect this list, and they scroll it without reloading
        // it.
        if ("dynamic".equals(data.item.type)) {
            scrollToTop();
        }
    }

    private void scrollToTop() {
        // Does nothing on an empty list. stopScroll cancels a running fling first, which would
        // otherwise keep moving the list after the jump.
        if (!ListUtil.isEmptyOrNull(mList)) {
            if (rv_list != null) {
                rv_list.stopScroll();
                rv_list.scrollToPosition(0);
            }
        }
    }
}
