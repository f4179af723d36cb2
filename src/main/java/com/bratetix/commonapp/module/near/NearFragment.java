/*
 * Shows a pull-to-refresh list of live items under a collapsing app bar with an ad banner, plus a
 * city row that opens a city page. Creation starts locating the user and loading page zero at
 * once, and the two stay independent: the list request carries no city, and a location result only
 * updates cityCode, cityName and the label. Answers return as EventBus events on the main thread.
 * loadingPage allows one list request in flight, and onNewListResult either hands an answer to
 * LiveListViewHelper or asks again after a refresh changed the page.
 */
package com.bratetix.commonapp.module.near;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.livefeed.LiveListRepository;
import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.module.adv.NewAdvStatus;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.home.topview.ItemSelectData;
import com.bratetix.commonapp.module.hot.HotFragmentListener;
import com.bratetix.commonapp.module.hot.LiveListViewHelper;
import com.bratetix.commonapp.module.hot.bannerview.HotBannerView;
import com.bratetix.commonapp.module.livelist.near.NewLiveListStatus;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pullrefresh.WhiteRefreshHeader;
import com.bratetix.commonapp.router.PageRegistry;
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
 * 附近的人
 */
public class NearFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener, HotFragmentListener {
    private final int STARTPAGE = 0;
    private final int pageNum = 100;
    private int pageNo = STARTPAGE;
    /**
     * The page of the request that awaits its answer, -1 while none does; one page is asked at a
     * time, so each answer is read with the page that it was asked for.
     */
    private int loadingPage = -1;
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
    private LinearLayout cityLL;
    private TextView tv_city;

    private String cityCode;
    private String cityName;

    @Override
    public void afterOnCreateAndFirstVisible() {
        super.afterOnCreateAndFirstVisible();
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        Log.d("location", "附近的人定位开始");
        // startLocation does nothing when the layout has no cityLL; refreshData runs right away,
        // so the first page loads without waiting for a location.
        startLocation();
        refreshData();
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
        // Dropping the repository makes load-more a no-op until the next refresh creates it again;
        // the bitmap set through setEmptyBitmap is cleared before the helper is released.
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
        cityLL = (LinearLayout) findViewById(R.id.cityLL);
        tv_city = (TextView) findViewById(R.id.tv_city);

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
        // Foot pulling is off, so later pages come through the LoadMoreListener from initList.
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
        if (cityLL != null) {
            cityLL.setOnClickListener(this);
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
        if (id == R.id.cityLL) {
            Intent intent = new Intent();
            // The city page receives the current cityCode and cityName as extras; both are null
            // until a location result or a denied permission sets them.
            intent.putExtra("CITYCODE", cityCode);
            intent.putExtra("CITYNAME", cityName);
            PageRegistry.getActivity("CITYLIVEACTIVITY").start(getActivity(), intent);
        } else if (id == R.id.iv_mode_change) {
            // The icon state and the helper's list mode flip together; the helper exists once the
            // first refresh in afterOnCreate has run initList.
            iv_mode_change.setSelected(!iv_mode_change.isSelected());
            liveListViewHelper.switchListMode();
        }
    }

    private void queryAdv() {
        if (advbanner == null) {
            return;
        }
        advbanner.setActivity(getActivity());
        // AdvManager is built once with the application context and reused; ads reach the banner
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
        // initList runs before the in-flight check so the list and its helper exist even when this
        // call only waits on an earlier request.
        initList();
        if (listHelper == null) {
            listHelper = new LiveListRepository(getActivity().getApplication());
        }
        // A refresh while a page loads is asked for when that page answers.
        if (loadingPage != -1) {
            return;
        }
        // Recording the page lets onNewListResult compare it with pageNo; the request takes no
        // city code.
        loadingPage = pageNo;
        listHelper.loadNewLive(pageNo, pageNum);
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
        // Load-more is ignored until a first query has created listHelper, after onDestroyView,
        // and while a page loads.
        if (listHelper == null || loadingPage != -1) {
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
    public void onNewListResult(NewLiveListStatus status) {
        // The answer is read with the page that was requested; when a refresh came meanwhile, it
        // is dropped and the first page asked for. One that no request awaits is dropped.
        int page = loadingPage;
        // Clearing loadingPage before any return frees the way for the next request, including the
        // one queryNewList sends below.
        loadingPage = -1;
        if (liveListViewHelper == null || page == -1) {
            return;
        }
        // Example: load-more asks for page 1 and loadingPage becomes 1; a pull refresh then sets
        // pageNo to 0 but sends nothing; when page 1 answers, page (1) differs from pageNo (0), so
        // that answer is dropped and page 0 is requested instead.
        if (page != pageNo) {
            queryNewList();
            return;
        }
        // handleListResult gets the page the answer belongs to, not a pageNo changed since,
        // together with the page size and STARTPAGE.
        liveListViewHelper.handleListResult(pullView, mList, page, pageNum, STARTPAGE, status.livelist);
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
        // The fallback name comes from resources, so the fragment must be attached; tv_city is not
        // changed here.
        this.cityCode = "0";
        this.cityName = getResources().getString(R.string.default_location_name);
    }

    private RxPermissions rxPermissions;

    /**
     * 开始定位的操作
     */
    private void startLocation() {
        // Without the city row in the layout, no permission is asked and no location is requested,
        // so cityCode and cityName stay null.
        if (cityLL == null) {
            return;
        }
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
                        if (aBoolean) {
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationResult(LocationResult event) {
        // Only success updates tv_city; on failure the fields take the fallback values and the
        // label keeps its text. Neither branch reloads the list.
        if (event.isSuccess) {
            this.cityCode = event.cityCode;
            this.cityName = event.cityName;
            if (tv_city != null) {
                tv_city.setText(cityName);
            }
        } else {
            setCityFailure();
        }
    }

}
