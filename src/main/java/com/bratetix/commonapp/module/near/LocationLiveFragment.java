/*
 * Shows a pull-to-refresh list of live items for the user's city, with an ad banner above it under
 * a collapsing app bar. Creation first asks for location permission. The located city, or a
 * fallback city when location fails or is denied, is stored, and then refreshData loads page zero
 * for that city code. Requests go out through LiveListRepository and AdvManager, and answers come
 * back as EventBus events on the main thread, where they go to LiveListViewHelper and the banner.
 * The list, its view helper and the repository are built lazily on the first query and dropped
 * with the view.
 */
package com.bratetix.commonapp.module.near;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.livefeed.LiveListRepository;
import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.module.adv.NewAdvStatus;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.home.topview.ItemSelectData;
import com.bratetix.commonapp.module.hot.LiveListViewHelper;
import com.bratetix.commonapp.module.hot.bannerview.HotBannerView;
import com.bratetix.commonapp.module.livelist.city.CityLiveStatus;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pullrefresh.WhiteRefreshHeader;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 同城
 */
public class LocationLiveFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {
    /**
     * STARTPAGE is the first page index and pageNum the size sent with each request; pageNo holds
     * the page last requested and is read again when the answer arrives.
     */
    private final int STARTPAGE=0;
    private final int pageNum=100;
    private int pageNo = STARTPAGE;
    private AppBarLayout appbar;
    private View recyclerTopTransView;
    private HotBannerView advbanner;

    private PullLayout pullView;
    private MyRecyclerView rv_list;

    private AdvManager mAdvHelper;
    private LiveListRepository listHelper;
    private LoadMoreListener listLoadMoreListener;
    private ArrayList<LiveItem> mList;
    private ImageView iv_mode_change;
    private LiveListViewHelper liveListViewHelper;
    private String cityCode;
    private String cityName;

    @Override
    public void afterOnCreateAndFirstVisible() {
        super.afterOnCreateAndFirstVisible();

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Only location starts here; onLocationResult or a denied permission calls refreshData, so
        // the first list load waits until one of them.
        startLocation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate and lasts until onDestroy, outliving the view,
        // so the list handler checks for a null view helper.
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
        // Until a refresh rebuilds them through queryNewList, load-more does nothing and list
        // answers are ignored; the bitmap set through setEmptyBitmap is cleared before the helper
        // is released.
        if (listHelper != null) {
            listHelper = null;
        }
        if (liveListViewHelper != null) {
            liveListViewHelper.setEmptyBitmap((Bitmap) null);
            liveListViewHelper = null;
        }

        super.onDestroyView();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_near);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        recyclerTopTransView = findViewById(R.id.recyclerTopTransView);
        advbanner = (HotBannerView) findViewById(R.id.advbanner);
        iv_mode_change = (ImageView) findViewById(R.id.iv_mode_change);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (advbanner != null) {
            advbanner.setBannerWidth(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels);//设置宽度为屏幕宽度
        }
        pullView.setPullableView(rv_list);
        // Foot pulling is off, so later pages are requested through the LoadMoreListener that
        // initList gives the list helper.
        pullView.setCanPullFoot(false);
        pullView.setHeader(new WhiteRefreshHeader());
        pullView.setDelayDist(150.0F);
        if (iv_mode_change != null) {
            iv_mode_change.setSelected(true);
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (appbar != null) {
            appbar.addOnOffsetChangedListener(this);
        }
        if (iv_mode_change != null) {
            iv_mode_change.setOnClickListener(this);
        }
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onHeading(PullLayout layout) {
                refreshData();
            }

            @Override
            public void onFooting(PullLayout layout) {
                loadmoreData();
            }
        });
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Head pulling is allowed only at offset 0, when the app bar is fully expanded; at any
        // other offset, such as -40, it is off and recyclerTopTransView is shown.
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
    protected void onResumed() {
        super.onResumed();
        if (advbanner != null) {
            advbanner.resumeBanner();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The toggle does nothing until initList has created the list helper on the first refresh.
        if (id == R.id.iv_mode_change && liveListViewHelper != null) {
            iv_mode_change.setSelected(!iv_mode_change.isSelected());
            liveListViewHelper.switchListMode();
        }
    }

    private void queryAdv() {
        if (advbanner == null) {
            return;
        }
        advbanner.setActivity(getActivity());
        // AdvManager is created once with the application context and reused; ads reach the banner
        // in onHotAdvResult through a NewAdvStatus event.
        if (mAdvHelper == null) {
            mAdvHelper = new AdvManager(getActivity().getApplication());
        }
        advbanner.setAdvHelper(mAdvHelper);
        mAdvHelper.loadNewAds();
    }

    /**
     * 加载直播中的数据
     */
    private void queryNewList() {
        // initList runs first so mList and its helper exist before an answer arrives; the request
        // carries cityCode, which stays null until a location result or a denied permission sets
        // it.
        initList();
        if (listHelper == null) {
            listHelper = new LiveListRepository(getActivity().getApplication());
        }
        listHelper.loadNearbyLive(pageNo, pageNum, cityCode);
    }

    private void initList() {
        // mList is the one instance shared by the view helper and handleListResult.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (liveListViewHelper == null) {
            liveListViewHelper = new LiveListViewHelper(getActivity());
            liveListViewHelper.setListType(2);
            liveListViewHelper.setList(mList);
            liveListViewHelper.setRecyclerView(rv_list);
            liveListViewHelper.setLoadMoreListener(newLoadMoreListener());
            liveListViewHelper.initRecyclerView();
        }
    }

    private LoadMoreListener newLoadMoreListener() {
        // The listener is cached, so a helper rebuilt after onDestroyView gets the same instance.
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
        // listHelper is null before the first query and after onDestroyView, so load-more is
        // ignored then.
        if (listHelper == null) {
            return;
        }
        // The next page index is worked out by countPages from the items already in mList and the
        // page size.
        pageNo = LiveListRepository.countPages(mList,pageNum);
        queryNewList();
    }

    private void refreshData() {
        pageNo = STARTPAGE;//重置分页信息
        if (advbanner != null) {
            // Ads are queried only while the banner has none, so pull refreshes reload the list
            // but keep the ads already shown.
            if (!advbanner.hasAdv()) {
                queryAdv();
            }
        }
        queryNewList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewListResult(CityLiveStatus status) {
        if (liveListViewHelper == null) {
            return;
        }
        // The page passed is pageNo as it stands when the answer arrives, together with the page
        // size and STARTPAGE.
        liveListViewHelper.handleListResult(pullView, mList, pageNo, pageNum, STARTPAGE, status.livelist);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(NewAdvStatus status) {

        if (advbanner == null) {
            return;
        }
        advbanner.setAdv(status.advResponse);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (advbanner != null) {
            // Pauses the banner along with the fragment; onResumed starts it again.
            advbanner.pauseBanner();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData event) {
        // A top-bar selection of the "near" item scrolls a non-empty list back to its first item
        // and expands the app bar, which turns head pulling back on once onOffsetChanged sees
        // offset 0.
        if ("near".equals(event.item.type)) {
            if (!ListUtil.isEmptyOrNull(mList)) {
                if (rv_list != null) {
                    rv_list.stopScroll();
                    rv_list.scrollToPosition(0);
                    appbar.setExpanded(true);
                }
            }
        }
    }

    /**
     * 当定位失败的时候清除之前可能存在的城市信息
     */
    private void setCityFailure() {
        // After a failed or denied location, loadNearbyLive receives this "0" code; the name comes
        // from resources, so the fragment must be attached.
        this.cityCode = "0";
        this.cityName = getResources().getString(R.string.default_location_name);
    }

    private RxPermissions rxPermissions;

    /**
     * 开始定位的操作
     */
    private void startLocation() {
        // The RxPermissions instance is reused; for the two location permissions, onNext gets one
        // value, true only when both are granted.
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        rxPermissions
                .request(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // When permission is granted, the location is requested and the result
                        // comes back as a LocationResult event. When it is denied, the list loads
                        // with the fallback values, as after a failed location.
                        if (aBoolean) {
                            LocationHelper.postLocationStatus();
                        } else {
                            setCityFailure();
                            refreshData();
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationResult(LocationResult event) {
        // Either outcome ends in refreshData, so each location result reloads the list from page
        // zero with the new city code.
        if (event.isSuccess) {
            this.cityCode = event.cityCode;
            this.cityName = event.cityName;
        } else {
            setCityFailure();
        }
        refreshData();
    }
}
