package com.bratetix.commonapp.module.message.sys;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseMainNoTitleActivity;
import com.bratetix.commonapp.module.city.activity.ChooseCityData;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.main.bottom.MainBottomView;
import com.bratetix.commonapp.module.main.bottom.MainBottomView_B;
import com.bratetix.commonapp.module.message.MessageDataManager;
import com.bratetix.commonapp.module.message.TotalUnReadData;
import com.bratetix.commonapp.module.message.yuxun.YuXunListData;
import com.bratetix.commonapp.pojo.message.SysNewItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.melsaria.rphy.pickme.location.LocationHelper;
import com.melsaria.rphy.pickme.location.LocationResult;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main-tab screen that lists local news for the current city. The first load waits until a city is
 * known, either from location or from the city chooser.
 */
public class SysListMainActivity extends BaseMainNoTitleActivity {

    private TextView tv_location;
    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private MainBottomView mainBottomView;
    private MainBottomView_B mainBottomView_B;

    private final int STARTPAGE = 0;

    /**
     * Page size for every request, also passed to isSysPageFull when results arrive.
     */
    private final int pageNum = 100;
    private int pageNo = STARTPAGE;
    private MessageDataManager listHelper;
    private ArrayList<SysNewItem> mList;
    private SysListViewHelper liveListViewHelper;
    private LoadMoreListener listLoadMoreListener;

    private String cityCode;//城市code
    private String cityName;//城市名称
    private RxPermissions rxPermissions;

    private void initList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (liveListViewHelper == null) {
            liveListViewHelper = new SysListViewHelper(this);
            // Set before setupAdapters, because the adapters read the module value only there.
            liveListViewHelper.setNowModule(55);
            liveListViewHelper.setList(mList);
            liveListViewHelper.setRecyclerView(rv_list);
            liveListViewHelper.setLoadMoreListener(newLoadMoreListener());
            liveListViewHelper.setupAdapters();

        }

    }

    /**
     * Ignored until the first query has created listHelper.
     */
    private void loadmoreData() {
        if (listHelper == null) {
            return;
        }
        // The next page is derived from what mList already holds.
        pageNo = MessageDataManager.countSysPages(mList, pageNum);
        queryTagList();
    }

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

    private void queryTagList() {
        initList();
        if (listHelper == null) {
            listHelper = new MessageDataManager(getApplication());
        }
        // Every page is queried with cityName. A city change must therefore restart at STARTPAGE,
        // which both the location and city handlers do.
        listHelper.loadLocalNewsInPlace(pageNo, pageNum, cityName);
    }

    /**
     * Fallback for a denied permission or a failed location. Only the fields change: the list and
     * tv_location stay as they are, and the next pull-down queries with the default name.
     */
    private void setCityFailure() {
        cityCode = "0";
        cityName = getResources().getString(R.string.default_location_name);
    }


    /**
     * Requests fine and coarse location. A successful outcome comes back through onLocationResult,
     * which triggers the first load.
     */
    private void startLocation() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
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
                            // A denial falls back to the default city and shows a toast, but loads
                            // no list.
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

    private void refreshData() {
        pageNo = STARTPAGE;
        queryTagList();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_syslist_main);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        mainBottomView = (MainBottomView) findViewById(R.id.mainBottom);
        mainBottomView_B = (MainBottomView_B) findViewById(R.id.mainBottom_B);
        tv_location = (TextView) findViewById(R.id.tv_location);
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Either bottom view may be absent from the layout, so each one is null-checked here and
        // wherever it is used later. Tab 3 is selected in both.
        if (mainBottomView != null) {
            mainBottomView.init(getApplication(), this);
            mainBottomView.setCurrentTab(3);
        }
        if (mainBottomView_B != null) {
            mainBottomView_B.init(getApplication(), this);
            mainBottomView_B.selectTab(3);
        }
        pullView.setPullableView(rv_list);
        pullView.setCanPullFoot(false);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // There is no refreshData call here. Loading waits until a city arrives.
        startLocation();
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (mainBottomView != null) {
            mainBottomView.bindClickListeners();
        }
        if (mainBottomView_B != null) {
            mainBottomView_B.bindClickListeners();
        }
        tv_location.setOnClickListener(this);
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

    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // Requests the unread total on every resume. The answer updates the badges through
        // onTotalUnReadChanged.
        MessageDataManager.postQueryUnRead();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationResult(LocationResult locationData) {
        if (locationData.isSuccess) {
            // cityCode always comes from the city, even when cityName is replaced below by the
            // district name.
            cityCode = locationData.cityCode;
            cityName = locationData.cityName;
            String disName = locationData.disName;
            //区县名不以"区"结尾时，用它代替城市名
            if (!StringUtil.isEmptyOrNull(disName) && !disName.endsWith("区")) {
                cityName = disName;
            }
            tv_location.setText(cityName);
            // Restarts at page STARTPAGE so the previous city's items are cleared.
            refreshData();
        } else {
            setCityFailure();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityChooseResult(ChooseCityData data) {
        // Does nothing when the chooser closes without a choice.
        if (data.isChoosed) {
            cityCode = data.cityCode;
            cityName = data.cityName;
            tv_location.setText(cityName);
            refreshData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagLiveResult(YuXunListData data) {
        // pageNo is the page last requested, and the incoming list is applied as that page.
        liveListViewHelper.updateData(pullView, mList, pageNo, pageNum, STARTPAGE, data.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTotalUnReadChanged(TotalUnReadData data) {
        if (mainBottomView != null) {
            mainBottomView.setMsgUnRead(data.unread);
        }
        if (mainBottomView_B != null) {
            mainBottomView_B.setMsgUnRead(data.unread);
        }
    }


}
