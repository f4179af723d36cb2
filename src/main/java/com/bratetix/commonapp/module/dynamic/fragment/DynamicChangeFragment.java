/*
 * Shows a feed of dynamic items with a tag bar, an ad banner and pull-to-refresh, driven by
 * asynchronous managers that reply through EventBus. afterOnCreate requests the tag list, and
 * onTagListResult fills the tag bar and calls refreshData, which resets the page, requests ads if
 * the banner has none and calls queryDynamic. queryDynamic picks a DynamicManager loader from the
 * content mode and the selected tag. The results come back as AllDyanmicListStatus events and are
 * merged into the shared mList through DynamicRecyclerHelper. Other events edit items in mList in
 * place, and the fragment listens for these events from onCreate until onDestroy.
 */
package com.bratetix.commonapp.module.dynamic.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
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
 * A fragment that swaps its feed between all items, pictures and videos, and reports scroll state
 * and its mode to other components.
 */
@SuppressLint("ValidFragment")
public class DynamicChangeFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener, FragmentModeProvider {

    /**
     * Selects the loader in queryDynamic and also filters incoming list results in
     * onDynamicListResult; starts at 0.
     */
    private int mContentMode;

    private HotBannerView advbanner;
    private TextView tv_city;
    private LinearLayout cityLL;

    private TagView tagView;
    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private AppBarLayout appbar;
    /**
     * Created on first use and reused, so every scroll-state post sends this same mutated
     * instance.
     */
    private DyListScrollStatusData dyListScrollStatusData;


    private DynamicManager dynamicListHelper;

    private AdvManager mAdvHelper;
    private TagListPresenter tagListHelper;
    /**
     * Handed to the recycler helper by setItems and to applyLoadResult, so the helper and the
     * in-place event handlers all work on this one list.
     */
    private ArrayList<DynamicItem> mList;
    private DynamicRecyclerHelper dynamicListViewHelper;
    private LoadMoreListener listLoadMoreListener;


    private final int STARTPAGE = 0;
    /**
     * Page size sent with every request: 100 items.
     */
    private final int pageNum = 100;

    /**
     * Set back to STARTPAGE by refreshData and recomputed from the list size by loadmoreData
     * before each query.
     */
    private int pageNo = STARTPAGE;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_dynamic);

    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {

        tagView = (TagView) findViewById(R.id.tagView);
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        advbanner = (HotBannerView) findViewById(R.id.advbanner);
        tv_city = (TextView) findViewById(R.id.tv_city);
        cityLL = (LinearLayout) findViewById(R.id.cityLL);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Only tags are requested here; the first list load starts in onTagListResult once the
        // tags arrive.
        queryTags();

    }

    @Override
    public void afterOnCreateAndFirstVisible() {
        super.afterOnCreateAndFirstVisible();
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (advbanner != null) {
            advbanner.setBannerWidth(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels);
        }
        // Footer pulling starts disabled, so further pages come through the helper's
        // LoadMoreListener rather than a pull gesture.
        pullView.setPullableView(rv_list);
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (appbar != null) {
            appbar.addOnOffsetChangedListener(this);
        }
        if (cityLL != null) {
            // Clicks are routed to this fragment's onClick, which handles the city row.
            cityLL.setOnClickListener(this);
        }

        tagView.setTagClickListener(new TagClickListener() {
            @Override
            public void onTagClick(TagItem tagItem) {
                // Selecting a tag resets to the first page through refreshData, so the new query
                // uses that tag's id.
                tagView.setSelectedTag(tagItem);
                scrollToTop();
                refreshData();
            }
        });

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
                    // IDLE posts status 0 and DRAGGING posts 1; SETTLING posts nothing, so
                    // listeners keep the last value during a fling.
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

    private void queryTags() {
        if (tagListHelper == null) {
            tagListHelper = new TagListPresenter(getActivity().getApplication());
        }
        // The reply arrives as a DynamicTagStatus event, and onTagListResult keeps only replies
        // whose dynamicContentMode is 0.
        tagListHelper.loadDynamicTags(0);
    }


    /**
     * Switches to mode 0 and reloads from the first page; the picture and video variants below do
     * the same with modes 1 and 2.
     */
    public void changeContentAll() {
        this.mContentMode = 0;
        scrollToTop();
        refreshData();
    }

    public void changeContentPic() {
        this.mContentMode = 1;
        scrollToTop();
        refreshData();
    }

    public void changeContentVideo() {
        this.mContentMode = 2;
        scrollToTop();
        refreshData();
    }

    /**
     * Stores the mode without loading, so the next refresh or tag result uses it.
     */
    public void setContentAll() {
        this.mContentMode = 0;
    }

    public void setContentPic() {
        this.mContentMode = 1;
    }

    public void setContentVideo() {
        this.mContentMode = 2;
    }

    /**
     * Builds the recycler helper once; it is given dynamicListHelper, so that manager must exist
     * first, which queryDynamic ensures.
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
            dynamicListViewHelper.setTagView((View) tagView);
            dynamicListViewHelper.setLoadMoreListener(newLoadMoreListener());
            dynamicListViewHelper.setListHelper(dynamicListHelper);
            dynamicListViewHelper.initAdapters();
        }
    }

    private void queryDynamic() {
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicManager(getActivity().getApplication());
        }

        // Must follow the manager creation above, because initDynamicList hands that manager to
        // the view helper.
        initDynamicList();
        // content mode: 0 all, 1 pictures, 2 videos
        if (tagView.getSelectedTag() == null) {
            if (mContentMode == 0) {
                dynamicListHelper.loadTagDynamics(pageNo, pageNum, "");
            } else if (mContentMode == 1) {
                dynamicListHelper.loadAllPhotos(pageNo, pageNum, "");
            } else if (mContentMode == 2) {
                dynamicListHelper.loadVideoFeed(pageNo, pageNum, "");
            }
        } else {
            if (mContentMode == 0) {
                dynamicListHelper.loadTagDynamics(pageNo, pageNum, tagView.getSelectedTag().id);
            } else if (mContentMode == 1) {
                dynamicListHelper.loadAllPhotos(pageNo, pageNum, tagView.getSelectedTag().id);
            } else if (mContentMode == 2) {
                dynamicListHelper.loadVideoFeed(pageNo, pageNum, tagView.getSelectedTag().id);
            }
        }
    }

    private void loadmoreData() {
        // No query has run yet, so there is no list to extend.
        if (dynamicListHelper == null) {
            return;
        }
        // The next page index is derived from how many items mList already holds at 100 per page.
        pageNo = DynamicManager.countDynamicPages(mList, pageNum);
        queryDynamic();
    }

    private void refreshData() {//刷新
        pageNo = STARTPAGE;
        // Ads are requested only while the banner has none, so later refreshes don't fetch them
        // again.
        if (advbanner != null && !advbanner.hasAdv()) {//没有广告数据
            queryAdv();
        }
        queryDynamic();
    }

    private LoadMoreListener newLoadMoreListener() {
        // Cached, so every call returns the same listener instance.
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
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cityLL:

                // Opens the activity registered under this key with no extras.
                PageRegistry.getActivity("CITYCHOOSEACTIVITY").start(getActivity(), null);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so subscribers are active before any loading starts;
        // the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);//订阅
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);//取消订阅
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {

        // Nulling the helpers makes the lazy checks rebuild them for the next view. While they are
        // null, onDynamicListResult ignores results. dynamicListHelper is kept.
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
    public int getMode() {
        return FragmentModeProvider.MODE_0;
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
        mAdvHelper.loadHotAds();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(AllDyanmicListStatus status) {
        // Drops results for another content mode, such as a late picture result after switching to
        // videos.
        if (status.queryMode != mContentMode || dynamicListViewHelper == null) {
            return;
        }
        // Merges status.list into mList, passing the current page, the page size and the start
        // page along with the new items.
        dynamicListViewHelper.applyLoadResult(pullView, mList, pageNo, pageNum, STARTPAGE, status.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(HotAdvStatus status) {
        if (advbanner == null) {
            return;
        }
        advbanner.setAdv(status.advResponse);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        if ("dynamic".equals(data.item.type)) {
            scrollToTop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagListResult(DynamicTagStatus status) {
        // Only mode-0 tag lists are applied; the bar is laid out to the screen width in pixels,
        // and refreshData then starts the first list load.
        if (status.dynamicContentMode != 0) {
            return;
        }
        tagView.setData(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels, status.tags);
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData data) {
        // Nothing is shown yet, so there is nothing to update.
        if (ListUtil.isEmptyOrNull(mList)) {
            return;
        }
        for (DynamicItem item : mList) {
            try {
                if (item.id.equals(data.dynamicId)) {

                    // The counts are strings: a stored like_num "12" with a delta of 1 becomes
                    // "13". A null id or a non-numeric count throws, which is swallowed, and the
                    // loop moves on to the next item.
                    int oldliek = Integer.valueOf(item.like_num);
                    int oldcomm = Integer.valueOf(item.comment_num);
                    item.like_num = String.valueOf(oldliek + data.like_num);
                    item.comment_num = String.valueOf(oldcomm + data.comment_num);
                    // The flags are overwritten only when the event carries a non-empty value, so
                    // an empty field leaves the current state unchanged.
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
                    return;
                }
            } catch (Exception e) {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData data) {
        // A newly added item shows up only after a full reload from the first page.
        scrollToTop();
        refreshData();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData data) {
        if (ListUtil.isEmptyOrNull(mList)) {
            return;
        }
        for (DynamicItem item : mList) {
            try {
                if (item.id.equals(data.id)) {
                    // Removing inside the for-each loop is followed at once by a return, so the
                    // iterator is never advanced after the change.
                    mList.remove(item);
                    if (dynamicListViewHelper != null) {
                        dynamicListViewHelper.notifyDataChanged();
                    }
                    // Footer pulling is switched off again after a removal.
                    pullView.setCanPullFoot(false);
                    return;
                }
            } catch (Exception e) {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        if (ListUtil.isEmptyOrNull(mList)) {
            return;
        }
        boolean hasfollow = false;
        // Unlike the notify handler, this keeps going through every item, so all posts by the user
        // get the new follow state; the adapter is notified once at the end, and only if something
        // matched.
        for (DynamicItem item : mList) {
            try {
                if (item.user.id.equals(data.userid)) {//假如存在，刷新列表
                    item.user.is_follow = data.isfollow;
                    hasfollow = true;
                }
            } catch (Exception e) {
                continue;
            }
        }
        if (hasfollow && dynamicListViewHelper != null) {
            dynamicListViewHelper.notifyDataChanged();

        }
    }

    private void scrollToTop() {//滚动到顶部
        // Nothing happens on an empty list. stopScroll runs first so that a fling in progress
        // doesn't continue after the jump to position 0.
        if (!ListUtil.isEmptyOrNull(mList) && rv_list != null) {
            rv_list.stopScroll();
            rv_list.scrollToPosition(0);
        }
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        if (advbanner != null) {
            // The banner resumes with the fragment and pauses with it in onPause.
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
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh from the header is allowed only while the app bar is fully expanded
        // (offset 0).
        pullView.setCanPullHead(verticalOffset == 0);
    }

}
