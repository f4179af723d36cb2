/*
 * Shows a feed of hot videos, with a tag filter bar, an ad banner and pull-to-refresh. The chain
 * starts in afterOnCreate: queryTags asks for the tags of content mode 5, and onTagListResult
 * fills the tag views, then calls refreshData. refreshData resets the page, loads ads if they have
 * never loaded, and calls queryDynamic, which requests hot videos filtered by the selected tag.
 * Every result comes back as an EventBus event on the main thread. The fragment owns mList and
 * shares it with the recycler helper; the add, delete, notify and follow events change it in place
 * and then ask the helper to redraw.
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
 * Registers itself as the app bar offset listener, so how far the bar is collapsed decides whether
 * pull-to-refresh is allowed.
 */
public class VideoHotFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener, FragmentModeProvider {
    private AdvManager mAdvHelper;
    private DynamicManager dynamicListHelper;
    private DynamicRecyclerHelper dynamicListViewHelper;

    /**
     * pageNo is reset to this page on every refresh; it is also passed to applyLoadResult along
     * with the current page.
     */
    private final int STARTPAGE = 0;
    /**
     * Page size, sent with every loadHotVideos request and to applyLoadResult.
     */
    private final int pageNum = 100;

    private TagListPresenter tagListHelper;
    private TagView tagView;
    private TagView_B tagView_B;

    /**
     * Created once in initDynamicList and passed to the recycler helper through setItems. The
     * event handlers change this same list directly, and each change is followed by
     * notifyDataChanged.
     */
    private ArrayList<DynamicItem> mList;

    private PullLayout pullView;
    private MyRecyclerView rv_list;

    private AppBarLayout appbar;
    private HotBannerView advbanner;
    private View recyclerTopTransView;

    private DyListScrollStatusData dyListScrollStatusData;

    /**
     * Holds the page of the latest request. refreshData sets it to STARTPAGE, and loadmoreData
     * recomputes it from the list before querying.
     */
    private int pageNo = STARTPAGE;

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Only the tags are requested here. The first list query waits for onTagListResult, so
        // that it can use the selected tag.
        queryTags();
    }

    @Override
    public void afterOnCreateAndFirstVisible() {
        super.afterOnCreateAndFirstVisible();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData data) {
        // Scrolls first, then reloads from the first page. scrollToTop does nothing while the list
        // is empty.
        scrollToTop();
        refreshData();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.cityLL) {
            PageRegistry.getActivity("CITYCHOOSEACTIVITY").start(getActivity(), null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered in onCreate and unregistered in onDestroy, so events still arrive after
        // onDestroyView. The result handlers check for null helpers for this reason.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData data) {
        if (ListUtil.isEmptyOrNull(mList)) {
            return;
        }
        // Stops at the first post whose id matches.
        for (DynamicItem item : mList) {
            try {
                if (item.id.equals(data.id)) {
                    // The method returns right after the removal, so the for-each iterator never
                    // advances over the changed list. Without that return it would throw
                    // ConcurrentModificationException.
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

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Drops the view-bound helpers. queryAdv, queryTags and initDynamicList rebuild them on
        // demand. mList, dynamicListHelper and the cached load-more listener are kept, so a
        // rebuilt recycler helper gets the existing list.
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
    public void onDynamicListResult(AllDyanmicListStatus status) {
        // Mode 5 marks hot-video results; other list queries are ignored. The null check also
        // drops results that arrive while the view is destroyed.
        if (status.queryMode != 5 || dynamicListViewHelper == null) {
            return;
        }
        // The current pageNo is passed in, so it must still hold the page that was requested when
        // the result arrives.
        dynamicListViewHelper.applyLoadResult(pullView, mList, pageNo, pageNum, STARTPAGE, status.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData data) {
        if (ListUtil.isEmptyOrNull(mList)) {
            return;
        }
        for (DynamicItem item : mList) {
            try {
                if (item.id.equals(data.dynamicId)) {

                    // The counts are stored as strings. They are parsed, the event's deltas are
                    // added, and the result is written back. Example: like_num "12" with a delta
                    // of 1 becomes "13". A non-numeric count throws, the catch below swallows it,
                    // and the item is left unchanged.
                    int like = Integer.valueOf(item.like_num);
                    int comment = Integer.valueOf(item.comment_num);

                    item.like_num = String.valueOf(like + data.like_num);
                    item.comment_num = String.valueOf(comment + data.comment_num);
                    // Each flag is copied only when the event carries a non-empty value, so an
                    // event can change just the counts.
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

    @Override
    protected void onFindView(Bundle savedInstanceState) {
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
        if (ListUtil.isEmptyOrNull(mList)) {
            return;
        }
        // A user can own many posts, so unlike delete and notify this loop visits every item and
        // redraws once at the end.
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
        if (changed) {
            dynamicListViewHelper.notifyDataChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(HotAdvStatus status) {
        if (advbanner == null) {
            return;
        }
        advbanner.setAdv(status.advResponse);
    }

    private void initDynamicList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }

        if (dynamicListViewHelper == null) {
            // Built once per view. Module 8 and the list, recycler, load-more listener and
            // DynamicManager are set before initAdapters.
            dynamicListViewHelper = new DynamicRecyclerHelper(getActivity());
            dynamicListViewHelper.setModule(8);
            dynamicListViewHelper.setItems(mList);
            dynamicListViewHelper.setRecyclerView(rv_list);
            if (tagView != null) {
                // When both tag views exist, both are passed to setBottomHeightView, tagView first
                // and then tagView_B.
                dynamicListViewHelper.setBottomHeightView(tagView);
            }
            if (tagView_B != null) {
                dynamicListViewHelper.setBottomHeightView(tagView_B);
            }
            dynamicListViewHelper.setLoadMoreListener(newLoadMoreListener());
            // queryDynamic creates dynamicListHelper before calling initDynamicList, so a non-null
            // manager is passed here.
            dynamicListViewHelper.setListHelper(dynamicListHelper);
            dynamicListViewHelper.initAdapters();
        }

    }


    private LoadMoreListener listLoadMoreListener;

    /**
     * The listener is cached, so a rebuilt recycler helper gets the same instance, which pages
     * through loadmoreData.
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
            // Sizes the banner to the full screen width in pixels.
            advbanner.setBannerWidth(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels);
        }
        pullView.setPullableView(rv_list);
        // Pulling up from the footer starts off disabled. onDeleteDynamic disables it again.
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150);//设置下拉超过一定距离才可以刷新

    }

    private void loadmoreData() {

        // Ignored until the first queryDynamic has created the manager.
        if (dynamicListHelper == null) {
            return;
        }
        // The next page is computed from how many items mList already holds and the page size, not
        // by adding one to pageNo.
        pageNo = DynamicManager.countDynamicPages(mList, pageNum);
        queryDynamic();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // An offset of 0 means the app bar is fully expanded. Header pull is allowed only then,
        // and any collapse disables it and shows recyclerTopTransView.
        pullView.setCanPullHead(verticalOffset == 0);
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
        // The banner is paused here and resumed in onResumed, following the fragment lifecycle.
        if (advbanner != null) {
            advbanner.pauseBanner();
        }
    }

    private void queryAdv() {
        if (advbanner == null) {
            return;
        }
        advbanner.setActivity(getActivity());
        if (mAdvHelper == null) {
            // Built with the Application context. The loaded ads come back through onHotAdvResult.
            mAdvHelper = new AdvManager(getActivity().getApplication());
        }

        advbanner.setAdvHelper(mAdvHelper);
        mAdvHelper.loadHotAds();
    }


    private void queryDynamic() {
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicManager(getActivity().getApplication());
        }
        initDynamicList();

        // tagView_B is read last, so its selection wins when both views exist, even if it is null.
        // Example: tagView has tag X selected and tagView_B has nothing selected; item ends up
        // null and the request goes out with an empty tag id.
        TagItem item = null;
        if (tagView != null) {
            item = tagView.getSelectedTag();
        }
        if (tagView_B != null) {
            item = tagView_B.getSelectedTag();
        }
        if (item == null) {
            dynamicListHelper.loadHotVideos(pageNo, pageNum, "");
        } else {
            dynamicListHelper.loadHotVideos(pageNo, pageNum, item.id);
        }
    }

    private void queryTags() {
        if (tagListHelper == null) {
            tagListHelper = new TagListPresenter(getActivity().getApplication());
        }

        // Mode 5 must match the check in onTagListResult, or the tags are never shown and the list
        // never loads.
        tagListHelper.loadDynamicTags(5);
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
            appbar.addOnOffsetChangedListener(this);
        }
        if (tagView != null) {
            tagView.setTagClickListener(new TagClickListener() {
                @Override
                public void onTagClick(TagItem item) {
                    // Marks the clicked tag as selected, then refreshes, so the new filter starts
                    // again from the first page.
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
            public void onHeading(PullLayout pullLayout) {
                refreshData();
            }

            @Override
            public void onFooting(PullLayout pullLayout) {
                loadmoreData();
            }
        });


        if (rv_list != null) {
            rv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // One event object is reused for every post. Subscribers get the same instance
                    // each time, with status 0 when idle and 1 when dragging; the settling state
                    // posts nothing.
                    if (dyListScrollStatusData == null) {
                        dyListScrollStatusData = new DyListScrollStatusData();
                    }
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                        dyListScrollStatusData.status = 0;
                        EventBus.getDefault().post(dyListScrollStatusData);

                    } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {

                        dyListScrollStatusData.status = 1;
                        EventBus.getDefault().post(dyListScrollStatusData);

                    }
                }
            });
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagListResult(DynamicTagStatus status) {
        if (status.dynamicContentMode != 5) {
            return;
        }
        if (tagView != null) {
            // Both tag views get the same tag list, laid out to the screen width.
            tagView.setData(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels, status.tags);
        }
        if (tagView_B != null) {
            tagView_B.setData(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels, status.tags);
        }
        // The list is loaded only once the tags exist, so the first request can include a selected
        // tag.
        refreshData();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        if ("dynamic".equals(data.item.type)) {
            //点击了”动态“，如果当前在动态页面，则回到动态页面顶部
            scrollToTop();
        }
    }

    private void refreshData() {
        // Reset before queryDynamic reads pageNo and before the result is applied.
        pageNo = STARTPAGE;
        if (advbanner != null && !advbanner.isAdvLoaded()) {//广告没有成功请求过时，在刷新的时候顺便请求广告
            queryAdv();
        }

        queryDynamic();
    }

    private void scrollToTop() {
        // Does nothing while the list is empty.
        if (ListUtil.isEmptyOrNull(mList)) {
            return;
        }
        if (rv_list != null) {
            rv_list.stopScroll();
            rv_list.scrollToPosition(0);
        }
    }

    @Override
    public int getMode() {
        // Reports this fragment's fixed mode constant to FragmentModeProvider.
        return FragmentModeProvider.MODE_2;
    }


}
