/*
 * Shows a pull-to-refresh list of nearby videos for the user's city, with an ad banner and tag
 * filters, driven mostly by EventBus results. Creation loads the tags; the tag result starts the
 * location-permission request; the location result, or a refusal, sets the city and issues the
 * first video query. Each query goes out through DynamicManager, and its answer comes back as an
 * AllDyanmicListStatus event that DynamicRecyclerHelper merges into the shared mList. Other events
 * patch items in mList in place and ask the recycler helper to redraw, so mList is the one list
 * both sides work on.
 */
package com.bratetix.commonapp.module.dynamic.fragment;

import android.Manifest;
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
import com.melsaria.rphy.pickme.location.LocationHelper;
import com.melsaria.rphy.pickme.location.LocationResult;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 附近-VIDEO
 */
public class VideoNearFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener, FragmentModeProvider {

    private HotBannerView advbanner;//广告轮播图
    private AppBarLayout appbar;
    private TagView tagView;//标签
    private TagView_B tagView_B;
    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private AdvManager mAdvHelper;//广告接口
    private TagListPresenter tagListHelper;//标签加载
    private DynamicManager dynamicListHelper;//动态列表加载
    private ArrayList<DynamicItem> mList;//动态列表
    /**
     * The first page index; refreshData resets pageNo to it, and it is passed to applyLoadResult
     * along with the page being loaded.
     */
    private final int STARTPAGE = 0;
    /**
     * Page size sent with every video query and used when working out the next page from the list
     * already held.
     */
    private final int pageNum = 100;
    private int pageNo = STARTPAGE;//当前页
    private DynamicRecyclerHelper dynamicListViewHelper;
    private LoadMoreListener listLoadMoreListener;
    private DyListScrollStatusData dyListScrollStatusData;
    private RxPermissions rxPermissions;

    /**
     * Filled by onLocationResult, or set to "0" with the default name by setCityFailure;
     * queryDynamic sends cityCode with every request.
     */
    private String cityCode;
    private String cityName;
    private String lat;
    private String lng;
    private View recyclerTopTransView;

    @Override
    public int getMode() {
        return FragmentModeProvider.MODE_2;
    }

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
        recyclerTopTransView = findViewById(R.id.recyclerTopTransView);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (advbanner != null) {
            advbanner.setBannerWidth(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels);
        }
        // The RecyclerView is the content the pull layout watches, and footer pulling starts
        // disabled.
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
        if (tagView != null) {
            tagView.setTagClickListener(new TagClickListener() {
                @Override
                public void onTagClick(TagItem tag) {
                    tagView.setSelectedTag(tag);
                    scrollToTop();
                    refreshData();
                }
            });
        }

        if (tagView_B != null) {
            tagView_B.setTagClickListener(new TagClickListener() {
                @Override
                public void onTagClick(TagItem tag) {
                    tagView_B.setSelectedTag(tag);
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
                    // A single event object is created once and reused for every post.
                    if (dyListScrollStatusData == null) {
                        dyListScrollStatusData = new DyListScrollStatusData();
                    }
                    // Only the idle and dragging states are posted; settling, as after a fling,
                    // sends nothing.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        dyListScrollStatusData.status = RecyclerView.SCROLL_STATE_IDLE;
                        EventBus.getDefault().post(dyListScrollStatusData);
                    } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        dyListScrollStatusData.status = RecyclerView.SCROLL_STATE_DRAGGING;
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
    protected void onResumed() {
        super.onResumed();
        if (advbanner != null) {
            advbanner.resumeBanner();
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh is allowed only while the app bar is fully expanded (offset 0), so a
        // downward drag inside the list does not refresh while the header is partly collapsed. For
        // example, an offset of -40 turns the head pull off and shows recyclerTopTransView;
        // returning to 0 turns it back on and hides the view.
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
        if (advbanner != null) {
            advbanner.pauseBanner();
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        queryTags();
    }

    @Override
    public void afterOnCreateAndFirstVisible() {
        super.afterOnCreateAndFirstVisible();

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // The city row opens the city chooser, looked up in PageRegistry by its key.
        if (id == R.id.cityLL) {
            PageRegistry.getActivity("CITYCHOOSEACTIVITY").start(getActivity(), null);
        }
    }

    private void queryTags() {
        if (tagListHelper == null) {
            tagListHelper = new TagListPresenter(getActivity().getApplication());
        }
        // The 3 passed here matches the check in onTagListResult, which drops tag results with any
        // other content mode.
        tagListHelper.loadDynamicTags(3);
    }

    /**
     * The banner gets the manager before the load starts, and the ads arrive later through
     * onHotAdvResult.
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

    private LoadMoreListener newLoadMoreListener() {
        // The listener is built once and reused, so every call hands the recycler helper the same
        // instance.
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
     * A load-more before any query has created the manager is ignored. Otherwise the next page
     * index comes from how many items mList already holds against the page size, rather than from
     * incrementing pageNo.
     */
    private void loadmoreData() {
        if (dynamicListHelper == null) {
            return;
        }
        pageNo = DynamicManager.countDynamicPages(mList, pageNum);
        queryDynamic();
    }

    /**
     * Creates the manager and the list views lazily on the first call, then requests one page for
     * the current city and tag. If both tag views exist, the tagView_B selection replaces the
     * tagView one. With no tag selected an empty tag id is sent.
     */
    private void queryDynamic() {//加载动态
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicManager(getActivity().getApplication());
        }
        initDynamicList();

        TagItem tag = null;
        if (tagView != null) {
            tag = tagView.getSelectedTag();
        }
        if (tagView_B != null) {
            tag = tagView_B.getSelectedTag();
        }
        if (tag == null) {
            dynamicListHelper.loadCityVideos(pageNo, pageNum, "", cityCode);
        } else {
            dynamicListHelper.loadCityVideos(pageNo, pageNum, tag.id, cityCode);
        }
    }

    /**
     * Wiring happens only once; the helper keeps the mList reference and fills it in place, so
     * mList must never be reassigned after this.
     */
    private void initDynamicList() {
        if (mList == null) {
            mList = new ArrayList<DynamicItem>();
        }
        if (dynamicListViewHelper == null) {
            dynamicListViewHelper = new DynamicRecyclerHelper(getActivity());
            dynamicListViewHelper.setModule(8);
            dynamicListViewHelper.setItems(mList);
            dynamicListViewHelper.setRecyclerView(rv_list);
            if (tagView != null) {
                dynamicListViewHelper.setTagView(tagView);
            }
            if (tagView_B != null) {
                dynamicListViewHelper.setTagView(tagView_B);
            }
            dynamicListViewHelper.setLoadMoreListener(newLoadMoreListener());
            dynamicListViewHelper.setListHelper(dynamicListHelper);
            dynamicListViewHelper.initAdapters();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so events posted during the base-class setup are not
        // missed; unregistered in onDestroy, not onDestroyView, so the fragment keeps receiving
        // events while its view is gone.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Dropping these helpers means initDynamicList builds a new recycler helper the next time
        // queryDynamic runs, and list results that arrive before then are ignored by
        // onDynamicListResult. mList and dynamicListHelper are kept.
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
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData data) {
        scrollToTop();
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData data) {
        if (ListUtil.isEmptyOrNull(mList)) {
            return;
        }
        // The loop ends right after the removal, so the for-each iterator never moves on over the
        // changed list. Exceptions, such as an item with a null id, are swallowed and the search
        // goes on. Footer pulling is turned off again after a delete.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData data) {
        if (ListUtil.isEmptyOrNull(mList)) {
            return;
        }
        // Adds the event's deltas to the string counts, so like_num "5" with a delta of 1 becomes
        // "6". A count that will not parse throws; the catch skips that item and the loop goes on.
        // Empty flag fields leave the item's current flags unchanged.
        for (DynamicItem item : mList) {
            try {
                if (item.id.equals(data.dynamicId)) {
                    int like_num = Integer.valueOf(item.like_num);
                    int comment_num = Integer.valueOf(item.comment_num);
                    item.like_num = String.valueOf(like_num + data.like_num);
                    item.comment_num = String.valueOf(comment_num + data.comment_num);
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagListResult(DynamicTagStatus status) {
        if (status.dynamicContentMode != 3) {
            return;
        }
        if (tagView != null) {
            tagView.setData(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels, status.tags);
        }
        if (tagView_B != null) {
            tagView_B.setData(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels, status.tags);
        }
        startLocation();
    }

    private void startLocation() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        // The observer acts only on onNext. A grant leaves the query to the LocationResult event
        // triggered by postLocationStatus. A refusal falls back to the default city, queries at
        // once and shows a toast.
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean granted) {
                        if (granted) {
                            LocationHelper.postLocationStatus();
                        } else {
                            setCityFailure();
                            queryDynamic();
                            showToastShort(getResources().getString(R.string.Permission_tip_location_failure));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }


                });

    }

    /**
     * City code "0" and the default location name are the fallback for both a refused permission
     * and a failed location lookup.
     */
    private void setCityFailure() {
        cityCode = "0";
        cityName = getResources().getString(R.string.default_location_name);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationResult(LocationResult result) {
        if (result.isSuccess) {
            this.cityCode = result.cityCode;
            this.cityName = result.cityName;
            this.lat = result.lat;
            this.lng = result.lng;
        } else {
            setCityFailure();
        }
        queryDynamic();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(HotAdvStatus status) {
        if (advbanner == null) {
            return;
        }
        advbanner.setAdv(status.advResponse);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(AllDyanmicListStatus status) {
        if (status.queryMode != 3) {
            return;
        }
        if (dynamicListViewHelper == null) {
            return;
        }
        dynamicListViewHelper.applyLoadResult(pullView, mList, pageNo, pageNum, STARTPAGE, status.list);
    }

    /**
     * Resets paging to the first page. Ads are requested only while the banner has none, so
     * repeated refreshes do not reload it.
     */
    private void refreshData() {
        pageNo = STARTPAGE;
        if (advbanner != null && !advbanner.hasAdv()) {
            queryAdv();
        }
        queryDynamic();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        if (ListUtil.isEmptyOrNull(mList)) {
            return;
        }
        boolean hasUpdate = false;
        // No break here: every post by the followed user gets the new follow state, and the
        // adapter is notified once, only if something changed.
        for (DynamicItem item : mList) {
            try {
                if (item.user.id.equals(data.userid)) {
                    item.user.is_follow = data.isfollow;
                    hasUpdate = true;
                }
            } catch (Exception e) {
            }
        }
        if (hasUpdate && dynamicListViewHelper != null) {
            dynamicListViewHelper.notifyDataChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        // Only a top-bar selection of type "dynamic" sends this list back to the top.
        if ("dynamic".equals(data.item.type)) {
            scrollToTop();
        }
    }

    /**
     * Nothing happens when the list is empty. Stopping any running scroll first keeps a fling from
     * carrying on past the jump to position 0.
     */
    private void scrollToTop() {
        if (!ListUtil.isEmptyOrNull(mList) && rv_list != null) {
            rv_list.stopScroll();
            rv_list.scrollToPosition(0);
        }
    }

}
