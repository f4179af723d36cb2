/*
 * Hosts the main skill-user screen: an app bar holding the skill-type view, three tabs (hot, new
 * and nearby) and a pull-to-refresh RecyclerView managed by ListViewHelper. A tab click or header
 * pull resets paging and calls queryHotList, which asks SkillUserListHelper for the selected list.
 * A footer pull or the adapter's load-more callback advances pageNo and queries again. Results
 * arrive as EventBus events on the main thread and are merged into mHotList only when they match
 * the current tab. The nearby tab first needs a city, obtained through a runtime location
 * permission request followed by a LocationResult event.
 */
package com.bratetix.commonapp.module.skilluser;

import android.Manifest;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseMainWithTitleActivity;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.main.bottom.MainBottomView;
import com.bratetix.commonapp.module.main.bottom.MainBottomView_B;
import com.bratetix.commonapp.module.message.MessageDataManager;
import com.bratetix.commonapp.module.message.TotalUnReadData;
import com.bratetix.commonapp.module.skilluser.view.AllSkillTypeData;
import com.bratetix.commonapp.module.skilluser.view.SkillTypesView;
import com.bratetix.commonapp.module.user.skill.SkillDataLoader;
import com.bratetix.commonapp.pojo.user.skill.SkillUserItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.melsaria.rphy.pickme.location.LocationHelper;
import com.melsaria.rphy.pickme.location.LocationResult;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class SkillUserMainActivity extends BaseMainWithTitleActivity implements AppBarLayout.OnOffsetChangedListener {

    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private AppBarLayout appbar;
    private TextView tv_hot;
    private TextView tv_new;
    private SkillTypesView skillTypesView;

    private MainBottomView mainBottomView;
    private MainBottomView_B mainBottomView_B;

    private RxPermissions rxPermissions; // 权限
    /**
     * Empty until a location result or a failure arrives; while it is empty, the nearby tab starts
     * location instead of sending a request.
     */
    private String cityCode;
    private String cityName;

    private ListViewHelper liveListViewHelper;
    /**
     * Shared with liveListViewHelper, which displays it and rewrites it in place as pages arrive.
     * It may end with a null load-more marker.
     */
    private ArrayList<SkillUserItem> mHotList;
    /**
     * 0 is hot, 1 is new and 2 is nearby. Each result's type is compared against this value to
     * drop stale responses.
     */
    private int mListType = 0;
    private SkillDataLoader skillHelper;

    private LoadMoreListener listLoadMoreListener;
    private SkillUserListHelper listHelper;

    private TextView tv_near;
    private final int STARTPAGE = 0;
    /**
     * Page size sent with every request and passed to the paging calculations.
     */
    private final int pageNum = 100;
    /**
     * Page asked for by the latest query. Results are applied with this value, so a result for
     * STARTPAGE clears the list before adding.
     */
    private int pageNo = 0;
    /**
     * Passed through to the page calculations; refreshList resets it to 0 along with the page.
     */
    private int mFixSize = 0;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_skilluser_main);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        mainBottomView = (MainBottomView) findViewById(R.id.mainBottom);
        mainBottomView_B = (MainBottomView_B) findViewById(R.id.mainBottom_B);
        skillTypesView = (SkillTypesView) findViewById(R.id.skillTypesView);
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        tv_hot = (TextView) findViewById(R.id.tv_hot);
        tv_new = (TextView) findViewById(R.id.tv_new);
        tv_near = (TextView) findViewById(R.id.tv_near);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Either bottom bar may be missing from the layout, so each one is null-checked here and
        // wherever it is used.
        if (mainBottomView != null) {
            mainBottomView.init(getApplication(), this);
            mainBottomView.setCurrentTab(0);
        }
        if (mainBottomView_B != null) {
            mainBottomView_B.init(getApplication(), this);
            mainBottomView_B.selectTab(0);
        }

        pullView.setPullableView(rv_list);
        // Footer pulling stays off until applyPageResultWithFix sets it after a page result.
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150);
        tv_hot.setSelected(true);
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

        appbar.addOnOffsetChangedListener(this);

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
        tv_hot.setOnClickListener(this);
        tv_near.setOnClickListener(this);
        tv_new.setOnClickListener(this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        pullView.setCanPullHead(i == 0); // 在完全展开时，才允许下拉头部加载
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Loads the skill types and the first page of the hot list.
        queryAllSkills();
        refreshData();
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // The count comes back as a TotalUnReadData event, handled by onTotalUnReadChanged.
        MessageDataManager.postQueryUnRead();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_hot:
                changeToHot();
                break;
            case R.id.tv_near:
                changeToNear();
                break;
            case R.id.tv_new:
                changeToNew();
                break;
        }
    }

    /**
     * Scrolls while the old items are still shown, then switches the type and requests its first
     * page.
     */
    private void changeToHot() {
        scrollToTop();
        tv_hot.setSelected(true);
        tv_new.setSelected(false);
        tv_near.setSelected(false);
        mListType = 0;
        refreshList();
    }

    private void changeToNew() {
        scrollToTop();
        tv_hot.setSelected(false);
        tv_new.setSelected(true);
        tv_near.setSelected(false);
        mListType = 1;
        refreshList();
    }

    private void changeToNear() {
        scrollToTop();
        tv_hot.setSelected(false);
        tv_new.setSelected(false);
        tv_near.setSelected(true);
        mListType = 2;
        refreshList();
    }

    /**
     * The loader is created once and reused; its result arrives as AllSkillTypeData for
     * onSkillResult.
     */
    private void queryAllSkills() {
        if (skillHelper == null) {
            skillHelper = new SkillDataLoader(getApplication());
        }
        skillHelper.loadAllSkillTypes();
        skillTypesView.setActivity(this);
    }

    private void refreshData() {
        refreshList();
    }

    private void refreshList() {
        pageNo = STARTPAGE;
        mFixSize = 0;
        queryHotList();
    }

    /**
     * Does nothing until the first query has created listHelper. The next page number is computed
     * from the loaded list, the page size and mFixSize.
     */
    private void loadmoreData() {
        if (listHelper == null) {
            return;
        }
        pageNo = SkillUserListHelper.getNextPage(mHotList, pageNum, mFixSize);
        queryHotList();
    }

    /**
     * Created once and reused, so the helper always holds a single listener that routes to
     * loadmoreData.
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
     * Lazily builds the list and its helper on the first query. initAdapters needs rv_list and
     * appbar, which exist only after onFindView.
     */
    private void initHotList() {
        if (mHotList == null) {
            mHotList = new ArrayList<>();
        }
        if (liveListViewHelper == null) {
            liveListViewHelper = new ListViewHelper(this);
            liveListViewHelper.setModule(51);
            liveListViewHelper.setItems(mHotList);
            liveListViewHelper.setRecyclerView(rv_list);
            liveListViewHelper.setBottomHeightView(appbar);
            liveListViewHelper.setLoadMoreListener(newLoadMoreListener());
            liveListViewHelper.initAdapters();
        }

    }

    /**
     * Each request reads pageNo and pageNum at call time; the response is handled later by
     * onHotLiveResult.
     */
    private void queryHotList() {
        initHotList();
        if (listHelper == null) {
            listHelper = new SkillUserListHelper(getApplication());
        }
        if (mListType == 0) {
            listHelper.requestHotList(pageNo, pageNum);
        } else if (mListType == 1) {
            listHelper.requestNewList(pageNo, pageNum);
        } else if (mListType == 2) {

            // With no city yet, all three tabs are disabled so the type cannot change during the
            // permission and location round trip. They are re-enabled on denial or on a location
            // result. Example: the first tap on nearby, with cityCode null, disables the tabs and
            // requests permissions; no list request is sent until the city is known.
            if (StringUtil.isEmptyOrNull(cityCode)) {
                tv_hot.setEnabled(false);
                tv_new.setEnabled(false);
                tv_near.setEnabled(false);
                startLocation();
            } else {
                // cityName can be null here after a failed location.
                listHelper.requestNearList(pageNo, pageNum, cityName);
            }

        }
    }

    /**
     * Drops results for another tab, such as a hot page arriving after the user switched to new,
     * so they cannot overwrite the visible list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotLiveResult(SkillUserListData data) {
        if (mListType != data.type) {
            return;
        }
        liveListViewHelper.applyPageResultWithFix(pullView, mHotList, pageNo, pageNum, STARTPAGE, data.list, mFixSize);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onSkillResult(AllSkillTypeData data) {
        // Fills the skill-type view once the loader started in queryAllSkills reports back.
        skillTypesView.setData(data.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onTotalUnReadChanged(TotalUnReadData data) {
        // Pushes the same unread count to whichever bottom bars exist.
        if (mainBottomView != null) {
            mainBottomView.setMsgUnRead(data.unread);
        }
        if (mainBottomView_B != null) {
            mainBottomView_B.setMsgUnRead(data.unread);
        }
    }


    private void scrollToTop() {
        // Nothing to scroll when the list is empty or the view is missing. stopScroll comes first
        // so an ongoing fling does not carry on after the jump.
        if (ListUtil.isEmptyOrNull(mHotList)) {
            return;
        }
        if (rv_list == null) {
            return;
        }
        rv_list.stopScroll();
        rv_list.scrollToPosition(0);
    }

    //=========定位===========
    private void startLocation() {
        // Created once and reused across location attempts.
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean value) {
                        if (value) {
                            // Permission granted: location is triggered, and the outcome arrives
                            // as a LocationResult event. The tabs therefore stay disabled until
                            // onLocationResult.
                            LocationHelper.postLocationStatus();
                        } else {
                            // Permission denied: the city is marked as failed, the tabs are
                            // re-enabled and the query is repeated. Because cityCode is now
                            // non-empty, that query requests the nearby list instead of asking for
                            // permission again.
                            setCityFailure();
                            tv_hot.setEnabled(true);
                            tv_new.setEnabled(true);
                            tv_near.setEnabled(true);
                            showToastShort(getResources().getString(R.string.Permission_tip_location_failure));
                            queryHotList();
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
     * Any non-empty cityCode makes queryHotList go straight to requestNearList. Clearing cityName
     * sends that request without a city.
     */
    private void setCityFailure() {
        cityCode = "0";
        cityName = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationResult(LocationResult locationResult) {
        if (locationResult.isSuccess && !StringUtil.isEmptyOrNull(locationResult.cityCode)) {
            cityCode = locationResult.cityCode;
            cityName = locationResult.cityName;
            if (cityName.endsWith("市")) {// 去掉末尾的“市”
                cityName = cityName.substring(0, cityName.length() - 1);
            }
        } else {
            setCityFailure();
        }
        // Re-enable before querying. A fix with no city code is taken as a failure above, so
        // cityCode is set and queryHotList requests the list instead of starting location again.
        tv_hot.setEnabled(true);
        tv_new.setEnabled(true);
        tv_near.setEnabled(true);
        queryHotList();
    }
}
