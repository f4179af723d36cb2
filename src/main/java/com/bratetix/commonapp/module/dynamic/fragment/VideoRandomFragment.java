/*
 * A fragment that shows a shuffled video feed with a tag filter, an ad banner and a city picker.
 * Loading is driven by EventBus: afterOnCreate starts location and the tag query, and the tag
 * result (mode 6) fills the TagView and calls refreshData. refreshData and loadmoreData set pageNo
 * and call queryDynamic, which asks DynamicManager for a page; the list result arrives later as an
 * AllDyanmicListStatus event. That event is merged into the shared mList by DynamicRecyclerHelper.
 * Other events from the app patch, remove or re-query items in mList, or update the city label.
 */
package com.bratetix.commonapp.module.dynamic.fragment;

import android.Manifest;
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
import com.bratetix.commonapp.module.city.activity.ChooseCityData;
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

@SuppressLint("ValidFragment")
public class VideoRandomFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener,FragmentModeProvider {
    private TagView tagView;
    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private AppBarLayout appbar;
    private HotBannerView advbanner;
    private TextView tv_city;
    private LinearLayout cityLL;

    private AdvManager mAdvHelper;
    private DynamicManager dynamicListHelper;
    private TagListPresenter tagListHelper;
    private DynamicRecyclerHelper dynamicListViewHelper;
    private LoadMoreListener listLoadMoreListener;
    /**
     * pageNo is reset to STARTPAGE on refresh and passed with pageNum, the page size of 100, to
     * both the loader and applyLoadResult.
     */
    private final int STARTPAGE = 0;
    private final int pageNum = 100;
    private int pageNo = STARTPAGE;
    private String lng;
    private String lat;
    private String cityCode;
    private String cityName;
    private RxPermissions rxPermissions;
    private DyListScrollStatusData dyListScrollStatusData;
    /**
     * The same list instance is handed to DynamicRecyclerHelper in initDynamicList, so edits made
     * here through the event handlers are what the adapter shows after notifyDataChanged.
     */
    private ArrayList<DynamicItem> mList;

    @Override
    public int getMode() {
        return FragmentModeProvider.MODE_2;
    }

    /**
     * Runs after onFindView has bound the views, so pullView and rv_list are non-null here when
     * the layout has them. The footer pull is switched off because paging comes through the
     * LoadMoreListener given to DynamicRecyclerHelper instead.
     */
    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (advbanner != null) {
            advbanner.setBannerWidth(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels);
        }
        pullView.setPullableView(rv_list);
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150);
    }


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_dynamic_withlocation);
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
        // No list is requested here; the first load waits for the tag list event, which calls
        // refreshData.
        startLocation();
        queryTags();
    }

    @Override
    public void afterOnCreateAndFirstVisible() {
        super.afterOnCreateAndFirstVisible();
    }

    private void startLocation() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }

        // A granted result only posts a location request; the city fields are set later when
        // onLocationResult receives the LocationResult event. A denial falls back to the default
        // city at once.
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {// 给准了权限，开始定位
                    LocationHelper.postLocationStatus();
                } else {
                    setCityFailure();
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
     * Registers the app bar offset listener, the city click, tag selection, pull-to-refresh and
     * the scroll-state broadcast; all of them need the views found in onFindView.
     */
    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (appbar != null) {
            appbar.addOnOffsetChangedListener(VideoRandomFragment.this);
        }
        if (cityLL != null) {
            cityLL.setOnClickListener(this);
        }
        tagView.setTagClickListener(new TagClickListener() {
            @Override
            public void onTagClick(TagItem item) {
                // Selecting a tag scrolls to the top first, then reloads from page 0 so that
                // queryDynamic sends the new tag id.
                tagView.setSelectedTag(item);
                scrollToTop();
                refreshData();
            }
        });
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onHeading(PullLayout pullToRefreshLayout) {
                refreshData();
            }

            @Override
            public void onFooting(PullLayout pullToRefreshLayout) {
                loadmoreData();
            }
        });

        if (rv_list != null) {
            // A single DyListScrollStatusData object is reused for every post: status 0 when the
            // list goes idle, 1 when the user starts dragging. SCROLL_STATE_SETTLING posts
            // nothing, so listeners keep the dragging state until the list stops.
            rv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (dyListScrollStatusData == null) {
                        dyListScrollStatusData = new DyListScrollStatusData();
                    }
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) { //空闲状态
                        dyListScrollStatusData.status = 0;
                        EventBus.getDefault().post(dyListScrollStatusData);
                    } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) { //滚动状态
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


    /**
     * The banner gets its activity and AdvManager before loadHotAds, because the ads come back as
     * a HotAdvStatus event that onHotAdvResult hands to the banner.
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
     * dynamicListHelper must exist before initDynamicList runs, since the recycler helper is given
     * it through setListHelper. With no tag selected an empty id is sent, otherwise the selected
     * tag's id.
     */
    private void queryDynamic() {
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicManager(getActivity().getApplication());
        }
        initDynamicList();

        if (tagView.getSelectedTag() == null) {
            dynamicListHelper.loadShuffledVideoList(pageNo, pageNum, "");
        } else {
            dynamicListHelper.loadShuffledVideoList(pageNo, pageNum, tagView.getSelectedTag().id);
        }


    }

    /**
     * Resets paging to the first page before querying. The ad query is skipped once the banner
     * already has ads, so repeated refreshes load the feed only.
     */
    private void refreshData() {
        pageNo = STARTPAGE;
        if (advbanner != null) {
            if (!advbanner.hasAdv()) {
                queryAdv();
            }
        }
        queryDynamic();
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        if (advbanner != null) {
            advbanner.resumeBanner();
        }
    }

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

    /**
     * The argument 6 is the same mode that onTagListResult checks, so only this query's result
     * triggers the first feed load.
     */
    private void queryTags() {
        if (tagListHelper == null) {
            tagListHelper = new TagListPresenter(getActivity().getApplication());
        }
        tagListHelper.loadDynamicTags(6);
    }

    /**
     * Built only once per helper instance. Later calls only reuse it, so setModule, setItems and
     * initAdapters run on the first query after creation.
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
     * Returns early before the first queryDynamic has created the manager. Otherwise the next page
     * index is computed by DynamicManager from how many items mList already holds and the page
     * size of 100.
     */
    private void loadmoreData() {
        if (dynamicListHelper == null) {
            return;
        }
        pageNo = DynamicManager.countDynamicPages(mList, pageNum);
        queryDynamic();
    }

    /**
     * Caches one listener so that repeated calls return the same instance.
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
     * Tapping the city row opens the registered city chooser. The choice comes back as a
     * ChooseCityData event handled by onCityChooseResult.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.cityLL) {
            PageRegistry.getActivity("CITYCHOOSEACTIVITY").start(getActivity(), null);
        }
    }

    /**
     * Does nothing when the list is empty. stopScroll comes before scrollToPosition so that an
     * ongoing fling does not carry the list away from position 0.
     */
    private void scrollToTop() {
        if (!ListUtil.isEmptyOrNull(mList) && rv_list != null) {
            rv_list.stopScroll();
            rv_list.scrollToPosition(0);
        }
    }

    /**
     * The offset is 0 only when the app bar is fully expanded. Pull-to-refresh is allowed only
     * then, so a downward drag first expands the bar instead of triggering a refresh.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

        pullView.setCanPullHead(i == 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (advbanner != null) {
            advbanner.pauseBanner();
        }
    }

    /**
     * Registration happens before super.onCreate and is undone in onDestroy. Events such as the
     * tag and location results can therefore reach this fragment for its whole lifetime, even
     * while its view is not created.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(HotAdvStatus status) {
        if (advbanner == null) {
            return;
        }
        advbanner.setAdv(status.advResponse);
    }

    /**
     * Success stores the city code, name and coordinates and shows the name. Failure goes to the
     * default city, the same as a denied permission.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationResult(LocationResult result) {
        if (result.isSuccess) {
            cityCode = result.cityCode;
            cityName = result.cityName;
            if (tv_city != null) {
                tv_city.setText(cityName);
            }
            lat = result.lat;
            lng = result.lng;
        } else {
            setCityFailure();
        }
    }

    /**
     * Marks the city as unknown with code "0" and shows the default location name from resources.
     */
    private void setCityFailure() {
        cityCode = "0";
        cityName = getResources().getString(R.string.default_location_name);
        if (tv_city != null) {
            tv_city.setText(cityName);
        }
    }

    /**
     * Results of tag queries made with a mode other than 6 are ignored. The tags are laid out
     * across the full screen width, and then the first page is loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagListResult(DynamicTagStatus status) {
        if (status.dynamicContentMode != 6) {
            return;
        }
        int width = DisplayUtil.getDisplayMetrics(getActivity()).widthPixels;
        tagView.setData(width, status.tags);
        refreshData();
    }

    /**
     * Only mode-6 results are applied, and only after initDynamicList has created the helper.
     * pageNo and STARTPAGE tell applyLoadResult whether this result starts a fresh list or
     * continues one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(AllDyanmicListStatus status) {
        if (status.queryMode == 6 && dynamicListViewHelper != null) {
            dynamicListViewHelper.applyLoadResult(pullView, mList, pageNo, pageNum, STARTPAGE, status.list);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        if ("dynamic".equals(data.item.type)) {
            scrollToTop();
        }
    }

    /**
     * A newly added post is shown by returning to the top and reloading from page 0, not by
     * inserting it locally.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData data) {
        scrollToTop();
        refreshData();
    }

    /**
     * Removes the first item whose id matches and stops at once. Continuing the for-each after
     * mList.remove would throw ConcurrentModificationException. An item whose fields throw is
     * skipped by the empty catch, and the footer pull is disabled again after a removal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData data) {
        if (!ListUtil.isEmptyOrNull(mList)) {
            for (DynamicItem item : mList
                    ) {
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
     * Unlike delete, this scans the whole list because one user may own several posts. Every match
     * gets the new follow flag, and the adapter is refreshed once at the end if any item changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        boolean needNotify = false;
        if (!ListUtil.isEmptyOrNull(mList)) {
            for (DynamicItem item : mList
                    ) {
                try {
                    if (item.user.id.equals(data.userid)) {
                        item.user.is_follow = data.isfollow;
                        needNotify = true;
                    }
                } catch (Exception e) {
                }
            }
        }
        if (needNotify && dynamicListViewHelper != null) {
            dynamicListViewHelper.notifyDataChanged();
        }
    }

    /**
     * Counts are stored as strings, so they are parsed, added to the deltas and written back:
     * like_num "12" with data.like_num 1 becomes "13". If a count does not parse, the exception is
     * swallowed and that item is left unchanged. Empty or null flags in the event leave the item's
     * flags as they were.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData data) {
        if (!ListUtil.isEmptyOrNull(mList)) {
            for (DynamicItem item : mList
                    ) {
                try {
                    if (item.id.equals(data.dynamicId)) {
                        int like = Integer.valueOf(item.like_num);
                        int comment = Integer.valueOf(item.comment_num);
                        item.like_num = String.valueOf(like + data.like_num);
                        item.comment_num = String.valueOf(comment + data.comment_num);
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
     * Only a confirmed choice updates the city fields and label and reloads the feed from page 0.
     * A cancelled choice changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityChooseResult(ChooseCityData data) {
        if (data.isChoosed) {
            cityCode = data.cityCode;
            cityName = data.cityName;
            if (tv_city != null) {
                tv_city.setText(cityName);
            }
            refreshData();
        }
    }
}
