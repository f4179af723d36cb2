/*
 * Shows a paged video feed, filterable by tag, in a pull-to-refresh list with an ad banner above
 * it inside a collapsible app bar. afterOnCreate only requests tags; when a matching
 * DynamicTagStatus arrives on the EventBus, the tag bar is filled and refreshData starts from the
 * first page, asking for ads too while the banner is empty. Feed pages come back as
 * AllDyanmicListStatus events and are merged into mList by the recycler helper, using pageNo.
 * Other bus events (follow changes, like and comment updates, new or deleted posts, top-bar
 * selection) edit mList in place and notify the helper, or reload from the first page.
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
import com.bratetix.commonapp.pullrefresh.WhiteRefreshHeader;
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

public class DynamicVideoFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener, FragmentModeProvider {
    /**
     * First page number: refreshData resets pageNo to it, and it is passed to applyLoadResult
     * together with pageNo.
     */
    private final int STARTPAGE = 0;
    /**
     * Page size sent with every feed request; countDynamicPages also uses it to work out the next
     * page.
     */
    private final int pageNum = 100;
    /**
     * Page sent by the latest request; onDynamicListResult reads it again when the answer arrives,
     * so it must not change between request and result.
     */
    private int pageNo = STARTPAGE;
    private TagView tagView;
    private PullLayout pullView;
    private MyRecyclerView rv_list;

    // data
    private ArrayList<DynamicItem> mList;
    private TagListPresenter tagListHelper;
    /**
     * Created on the first queryDynamic; until then loadmoreData returns at once, so a load-more
     * before the first query does nothing.
     */
    private DynamicManager dynamicListHelper;
    private DynamicRecyclerHelper dynamicListViewHelper;
    /**
     * Made once on the first scroll-state change and reused, so every post sends the same instance
     * with only status changed.
     */
    private DyListScrollStatusData dyListScrollStatusData;
    private AppBarLayout appbar;
    private AdvManager mAdvHelper;
    private HotBannerView advbanner;
    /**
     * Cached so each call to newLoadMoreListener returns the same listener instance.
     */
    private LoadMoreListener listLoadMoreListener;

    /**
     * Creates mList and the recycler helper once, handing it the list, the views, the load-more
     * listener and dynamicListHelper before initAdapters; queryDynamic creates dynamicListHelper
     * first so the helper never gets null here.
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
            dynamicListViewHelper.setTagView(tagView);
            dynamicListViewHelper.setLoadMoreListener(newLoadMoreListener());
            dynamicListViewHelper.setListHelper(dynamicListHelper);
            dynamicListViewHelper.initAdapters();
        }
    }

    /**
     * pageNo is recomputed from mList and pageNum by countDynamicPages rather than incremented, so
     * the next page follows what the list holds after any removals.
     */
    private void loadmoreData() {
        if (dynamicListHelper == null) {
            return;
        }
        pageNo = DynamicManager.countDynamicPages(mList, pageNum);
        queryDynamic();
    }

    /**
     * The adapter's load-more and the pull footer (onFooting) both end in loadmoreData.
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
     * Returns early when the layout has no banner; the AdvManager is kept until onDestroyView, and
     * the ads arrive later through onHotAdvResult.
     */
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
     * Makes sure both helpers exist, then requests page pageNo filtered by the selected tag; the
     * answer comes back later as an AllDyanmicListStatus event.
     */
    private void queryDynamic() {
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicManager(getActivity().getApplication());
        }
        initDynamicList();
        TagItem selectedTag = null;
        if (tagView != null) {
            selectedTag = tagView.getSelectedTag();
        }
        // With no tag bar or no selection the request carries an empty tag id.
        if (selectedTag == null) {
            dynamicListHelper.loadVideoFeed(pageNo, pageNum, "");
        } else {
            dynamicListHelper.loadVideoFeed(pageNo, pageNum, selectedTag.id);
        }
    }

    /**
     * onTagListResult ignores any DynamicTagStatus whose dynamicContentMode is not 2.
     */
    private void queryTags() {
        if (tagListHelper == null) {
            tagListHelper = new TagListPresenter(getActivity().getApplication());
        }
        tagListHelper.loadDynamicTags(2);
    }


    /**
     * Ads are requested only while the banner holds none, so a pull-to-refresh does not reload a
     * banner that is already filled.
     */
    private void refreshData() {
        pageNo = STARTPAGE;
        if (advbanner != null && !advbanner.hasAdv()) {
            queryAdv();
        }
        queryDynamic();
    }

    public DynamicVideoFragment() {
        // Required empty public constructor
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_dynamic_video);
    }

    /**
     * appbar and advbanner are null-checked wherever they are used, but pullView is used without a
     * check, so the layout must contain it.
     */
    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tagView = findViewById(R.id.tagView);
        pullView = findViewById(R.id.pullView);
        rv_list = findViewById(R.id.rv_list);
        appbar = findViewById(R.id.appbar);
        advbanner = findViewById(R.id.advbanner);
    }


    /**
     * The banner is sized to the full screen width in pixels.
     */
    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (advbanner != null) {
            DisplayMetrics dm = DisplayUtil.getDisplayMetrics(getActivity());
            advbanner.setBannerWidth(dm.widthPixels);
        }
        pullView.setPullableView(rv_list);
        // Footer pulling starts off; pullView is handed to applyLoadResult with each result, and
        // onDeleteDynamic turns it off again.
        pullView.setCanPullFoot(false);
        pullView.setHeader(new WhiteRefreshHeader());
        pullView.setDelayDist(150.0F);
    }

    @Override
    protected void onSetListener(final Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (appbar != null) {
            appbar.addOnOffsetChangedListener(this);
        }
        if (tagView != null) {
            // Picking a tag selects it, jumps to the top and reloads from the first page with the
            // new tag id.
            tagView.setTagClickListener(new TagClickListener() {
                @Override
                public void onTagClick(TagItem item) {
                    tagView.setSelectedTag(item);
                    scrollToTop();
                    refreshData();
                }
            });
        }
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onFooting(PullLayout view) {
                loadmoreData();
            }

            @Override
            public void onHeading(PullLayout view) {
                refreshData();
            }


        });
        if (rv_list != null) {
            // Relays the list's scroll state to other screens as a DyListScrollStatusData event.
            rv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (dyListScrollStatusData == null) {
                        dyListScrollStatusData = new DyListScrollStatusData();
                    }
                    // Only IDLE and DRAGGING are posted; SETTLING during a fling posts nothing, so
                    // subscribers keep DRAGGING until the list stops.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        dyListScrollStatusData.status = RecyclerView.SCROLL_STATE_IDLE;
                        EventBus.getDefault().post(dyListScrollStatusData);
                    } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        dyListScrollStatusData.status = RecyclerView.SCROLL_STATE_DRAGGING;
                        EventBus.getDefault().post(dyListScrollStatusData);
                    }
                }
            });
        }
    }

    /**
     * The first feed load is not started here but in onTagListResult, once tags have arrived.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        queryTags();
    }

    @Override
    public void afterOnCreateAndFirstVisible() {
        super.afterOnCreateAndFirstVisible();
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        if (advbanner != null) {
            advbanner.resumeBanner();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Opens the activity registered as CITYCHOOSEACTIVITY, passing null as the second
        // argument.
        if (v.getId() == R.id.cityLL) {
            PageRegistry.getActivity("CITYCHOOSEACTIVITY").start(getActivity(), null);
        }
    }

    /**
     * Registration lasts from onCreate to onDestroy, longer than the view, so handlers can still
     * run after onDestroyView.
     */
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

    /**
     * Drops the helpers so a recreated view gets a fresh recycler helper bound to the new views;
     * mList and dynamicListHelper are kept, and results arriving before then are dropped because
     * dynamicListViewHelper is null.
     */
    @Override
    public void onDestroyView() {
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


    // event
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagListResult(DynamicTagStatus status) {
        // Tag lists for any other content mode belong to another screen and are ignored.
        if (status.dynamicContentMode != 2) {
            return;
        }
        if (tagView != null) {
            DisplayMetrics dm = DisplayUtil.getDisplayMetrics(getActivity());
            tagView.setData(dm.widthPixels, status.tags);
        }
        // Getting tags is what triggers the first page load.
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(AllDyanmicListStatus status) {
        // Results with any queryMode other than 2 are ignored, as are results while no recycler
        // helper exists.
        if (status.queryMode != 2 || dynamicListViewHelper == null) {
            return;
        }
        // Only the answer to the last request is posted, so pageNo is the page it was asked for.
        dynamicListViewHelper.applyLoadResult(pullView, mList, pageNo, pageNum, STARTPAGE, status.list);
    }

    /**
     * Updates is_follow on every item by that user, not only the first one, then notifies once; an
     * item whose user or id is null throws inside the try and is skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        if (!ListUtil.isEmptyOrNull(mList)) {
            boolean find = false;
            for (DynamicItem item : mList) {
                try {
                    if (item.user.id.equals(data.userid)) {
                        find = true;
                        item.user.is_follow = data.isfollow;
                    }
                } catch (Exception e) {

                }
            }
            if (find && dynamicListViewHelper != null) {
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
                        int oldlike = Integer.valueOf(item.like_num);
                        int oldcomment = Integer.valueOf(item.comment_num);
                        item.like_num = String.valueOf(oldlike + data.like_num);
                        item.comment_num = String.valueOf(oldcomment + data.comment_num);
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

    /**
     * Whatever response arrives is passed straight to the banner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(HotAdvStatus data) {
        if (advbanner == null) {
            return;
        }
        advbanner.setAdv(data.advResponse);
    }

    /**
     * The banner is paused here and resumed in onResumed.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (advbanner != null) {
            advbanner.pauseBanner();
        }

    }

    /**
     * Only a top-bar selection of type dynamic_video scrolls this list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        if ("dynamic_video".equals(data.item.type)) {
            scrollToTop();
        }
    }

    /**
     * Does nothing on an empty list; expanding the app bar brings its offset back to 0, which
     * re-enables the pull header through onOffsetChanged.
     */
    private void scrollToTop() {
        if (!ListUtil.isEmptyOrNull(mList) && rv_list != null) {
            rv_list.stopScroll();
            rv_list.scrollToPosition(0);
            if (appbar != null) {
                appbar.setExpanded(true);
            }
        }
    }

    /**
     * A new post means the first page changed, so the list jumps to the top and reloads from the
     * first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData data) {
        scrollToTop();
        refreshData();
    }


    /**
     * Removes the first item with the given id; the break right after remove is needed because
     * continuing a for-each over an ArrayList after removing from it throws
     * ConcurrentModificationException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData data) {
        if (!ListUtil.isEmptyOrNull(mList)) {
            for (DynamicItem item : mList) {
                try {
                    if (item.id.equals(data.id)) {
                        mList.remove(item);
                        if (dynamicListViewHelper != null) {
                            dynamicListViewHelper.notifyDataChanged();
                        }
                        pullView.setCanPullFoot(false);
                        break;
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Reports MODE_2, the same value used in the tag request and the result filters above.
     */
    @Override
    public int getMode() {
        return FragmentModeProvider.MODE_2;
    }

    /**
     * Pull-to-refresh from the header is allowed only while the app bar is fully expanded (offset
     * 0); any collapse gives a negative offset and turns it off.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        pullView.setCanPullHead(verticalOffset == 0);
    }


}
