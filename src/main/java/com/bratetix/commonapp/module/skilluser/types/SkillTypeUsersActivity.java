/*
 * Shows the users offering one skill type in a paged list under a collapsing cover header, with
 * sort, gender and filter choices and an optional city filter taken from the device location. The
 * skill name, type and cover come from the launching intent, and afterOnCreate then loads the
 * cover and asks for the first page. Every load runs through refreshList or loadmoreData into
 * queryHotList, which sends filterParams and the page number to SkillUserListHelper. Pages come
 * back as SkillFilterListData over EventBus to onHotLiveResult, and location results also arrive
 * over EventBus, so the activity stays registered from onCreate until onDestroy.
 */
package com.bratetix.commonapp.module.skilluser.types;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.skilluser.SkillFilterListData;
import com.bratetix.commonapp.module.skilluser.ListViewHelper;
import com.bratetix.commonapp.module.skilluser.SkillUserListHelper;
import com.bratetix.commonapp.module.skilluser.types.view.SkillUsersParamView;
import com.bratetix.commonapp.pojo.user.skill.SkillEditItem;
import com.bratetix.commonapp.pojo.user.skill.SkillUserItem;
import com.bratetix.commonapp.util.ImageLoader;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens to its own AppBarLayout offset to control header pulling and title visibility, and
 * handles clicks for back and the three filter headers.
 */
public class SkillTypeUsersActivity extends BaseRouterActivity implements AppBarLayout.OnOffsetChangedListener {
    private SkillEditItem mSkill;
    private boolean isFromSpecTagSkillMore = false;//是否是从特殊标签的技能更多跳转过来的
    private String coverBg;
    private String skillName;
    private String skillType;
    private ImageView iv_back;
    private ImageView iv_bg;
    private TextView tv_title;
    private TextView tv_skill;
    private PullLayout pullView;
    private AppBarLayout appbar;
    private MyRecyclerView rv_list;
    private ListViewHelper liveListViewHelper;
    private ArrayList<SkillUserItem> mHotList;
    private LoadMoreListener listLoadMoreListener;
    private SkillUserListHelper listHelper;
    private RxPermissions rxPermissions;
    private String cityName;
    private String cityCode;
    private LinearLayout sortLL;
    private LinearLayout genderLL;
    private LinearLayout shaixuanLL;
    private SkillUsersParamView paramView;

    private ImageView iv_sort_more;
    private ImageView iv_gender_more;
    private ImageView iv_sx_more;
    private TextView tv_sort_use;
    private TextView tv_gender_use;

    /**
     * Current filter sent with each request; queryHotList creates a default one if none exists,
     * and apply replaces it whole.
     */
    private SkillFilterParams filterParams;

    /**
     * Values come from the plain extras when there is no SKILLINFO object or the launch carries
     * the special-tag flag, even if SKILLINFO is also present; otherwise they come from the
     * SkillEditItem. afterOnCreate closes the screen when neither source applies.
     */
    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mSkill = (SkillEditItem) intent.getSerializableExtra("SKILLINFO");
        isFromSpecTagSkillMore = intent.getBooleanExtra("is_from_spec_tag_skill_more", false);
        if(mSkill==null || isFromSpecTagSkillMore){
            coverBg = intent.getStringExtra("skill_cover_bg");
            skillName = intent.getStringExtra("skill_name");
            skillType = intent.getStringExtra("skill_type");
        }else {
            coverBg = mSkill.cover_bg;
            skillName = mSkill.skill_name;
            skillType = mSkill.getSkillType();
        }
    }

    /**
     * Collapse offset in pixels, stored as a negative number, at which the title appears; 0 means
     * it has not yet been read from resources, so the first offset callback computes it.
     */
    private float changeTopOff = 0f;

    /**
     * Header pulling is allowed only while the app bar is fully expanded, at offset 0. The title
     * shows once the bar has scrolled up by at least the cover height: with a 300px dimension,
     * offset -300 shows it and -299 hides it.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        pullView.setCanPullHead(verticalOffset == 0);
        if (changeTopOff == 0) {
            changeTopOff = -getResources().getDimensionPixelOffset(R.dimen.skilltype_users_top_imgh);
        }
        if (verticalOffset <= changeTopOff) {
            tv_title.setVisibility(View.VISIBLE);
        } else {
            tv_title.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs on the main thread for each posted LocationResult. A success stores the city, drops one
     * trailing 市 from its name and writes it into the current filter; a failure clears the city
     * through setCityFailure. Either way the list reloads from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationResult(LocationResult result) {
        if (result.isSuccess) {
            cityCode = result.cityCode;
            cityName = result.cityName;
            if (cityName.endsWith("市")) {
                cityName = cityName.substring(0, cityName.length() - 1);
            }
            if (this.filterParams != null) {
                this.filterParams.city = cityName;
            }

        } else {
            setCityFailure();
        }
        refreshList();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        pullView = (PullLayout) findViewById(R.id.pullView);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_skill = (TextView) findViewById(R.id.tv_skill);

        sortLL = (LinearLayout) findViewById(R.id.sortLL);
        genderLL = (LinearLayout) findViewById(R.id.genderLL);
        shaixuanLL = (LinearLayout) findViewById(R.id.shaixuanLL);

        paramView = (SkillUsersParamView) findViewById(R.id.paramView);

        iv_sort_more = (ImageView) findViewById(R.id.iv_sort_more);
        iv_gender_more = (ImageView) findViewById(R.id.iv_gender_more);
        iv_sx_more = (ImageView) findViewById(R.id.iv_sx_more);

        tv_sort_use = (TextView) findViewById(R.id.tv_sort_use);
        tv_gender_use = (TextView) findViewById(R.id.tv_gender_use);

    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        tv_title.setText(skillName);
        tv_skill.setText(skillName);

        pullView.setNeedHeader(false);
        // Footer pulling is off, so further pages come from the load-more listener set in
        // initHotList.
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150);
        pullView.setPullableView(rv_list);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_skill_typeuser);
    }

    /**
     * Finishes and returns when the intent carried neither a SKILLINFO object nor the special-tag
     * flag, before any cover load or list query.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (mSkill == null && !isFromSpecTagSkillMore) {
            finish();
            return;
        }
        ImageLoader.loadImage(this, iv_bg, ApiUrls.imageUrl(coverBg));
        refreshData();
    }

    /**
     * Creates the backing list and the ListViewHelper once, on the first query. The helper
     * receives mHotList itself, the same list that onHotLiveResult passes back, so page results
     * land in the list the adapter shows; initAdapters runs after all configuration calls.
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
     * Passed to the page helpers together with the list; in this class it is only ever set to 0,
     * by refreshList.
     */
    private int mFixSize = 0;

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        appbar.addOnOffsetChangedListener(this);

        sortLL.setOnClickListener(this);
        genderLL.setOnClickListener(this);

        // onHeading starts a fresh first-page load and onFooting requests the next page.
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onHeading(PullLayout pullLayout) {
                refreshData();
            }

            @Override
            public void onFooting(PullLayout pullLayout) {
                loadmoreData();
            }

            // ivheight holds the first height read and is lowered if a smaller height is read
            // later. Both axes scale by (ivheight + distance) / ivheight about the top centre: a
            // 400px cover pulled 100px scales to 1.25, so it grows downward and out to both sides.
            @Override
            public void onPulling(float distance) {
                super.onPulling(distance);
                int height = iv_bg.getHeight();
                if (ivheight == 0) {
                    ivheight = height;
                } else {
                    if (ivheight > height) {
                        ivheight = height;
                    }
                }
                if (ivheight == 0) {// no cover laid out yet: nothing to stretch (0 / 0 is NaN)
                    return;
                }
                iv_bg.setPivotY(0);
                iv_bg.setPivotX(iv_bg.getWidth() * 0.5f);
                float dy = (ivheight + distance) * 1.0f / ivheight;
                iv_bg.setScaleY(dy);
                float dx = (distance + ivheight) * 1.0f / ivheight;
                iv_bg.setScaleX(dx);
            }
        });
        shaixuanLL.setOnClickListener(this);
        paramView.setListener(new SkillUsersParamView.ParamListener() {
            @Override
            public void reset() {
                super.reset();
                iv_sort_more.setRotation(0);
                iv_gender_more.setRotation(0);
                iv_sx_more.setRotation(0);
            }

            @Override
            public void apply(SkillFilterParams params, String sortName, String genderName) {
                super.apply(params, sortName, genderName);
                tv_sort_use.setText(sortName);
                tv_gender_use.setText(genderName);
                iv_sort_more.setRotation(0);
                iv_gender_more.setRotation(0);
                iv_sx_more.setRotation(0);
                scrollToTop();
                filterParams = params;
                if (!StringUtil.isEmptyOrNull(filterParams.city)) {
                    // With no city known yet, location is started and this returns without a
                    // refresh. onLocationResult, or a denied permission, refreshes later.
                    if (StringUtil.isEmptyOrNull(cityName)) {
                        startLocation();
                        return;
                    }
                    if (filterParams != null) {
                        filterParams.city = cityName;
                    }
                    refreshList();
                } else {
                    refreshList();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotLiveResult(SkillFilterListData info) {
        liveListViewHelper.applyPageResultWithFix(pullView, mHotList, pageNo, pageNum, 0, info.list, mFixSize);
    }

    /**
     * Page to request next; STARTPAGE (0) is the first page, and every refresh resets to it.
     */
    private int pageNo = 0;
    private final int STARTPAGE = 0;

    /**
     * Builds the load-more listener once and returns the same instance on later calls.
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
     * Page size sent with every request and used to work out the next page.
     */
    private final int pageNum = 100;

    /**
     * Does nothing until a first query has created listHelper. After that, SkillUserListHelper
     * derives the next page number from the loaded list, the page size and mFixSize, and that page
     * is requested with the current filter.
     */
    private void loadmoreData() {
        if (listHelper == null) {
            return;
        }
        pageNo = SkillUserListHelper.getNextPage(mHotList, pageNum, mFixSize);
        queryHotList();
    }

    private void refreshData() {
        refreshList();
    }

    /**
     * Lazily creates the list views, the request helper and a default filter. It then writes the
     * skill type into the filter on every call, so a filter replaced by apply still carries it.
     */
    private void queryHotList() {
        initHotList();
        if (listHelper == null) {
            listHelper = new SkillUserListHelper(getApplication());
        }

        if (filterParams == null) {
            filterParams = new SkillFilterParams();
        }
        filterParams.skill_type = skillType;
        listHelper.loadList(pageNo, pageNum, filterParams);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.sortLL:
                showSortMore();
                break;
            case R.id.genderLL:
                showGenderMore();
                break;
            case R.id.shaixuanLL:
                showShaiXuanMore();
                break;
        }
    }

    /**
     * isSortShown decides the arrows. When it reports the sort panel open, the sort arrow flips to
     * 180 and the other two reset, so at most one arrow points up; otherwise only the sort arrow
     * resets.
     */
    private void showSortMore() {
        if (paramView.isSortShown()) {
            iv_sort_more.setRotation(180);
            iv_gender_more.setRotation(0);
            iv_sx_more.setRotation(0);
        } else {
            iv_sort_more.setRotation(0);
        }
    }

    /**
     * Same pattern as the sort header, for the gender arrow.
     */
    private void showGenderMore() {
        if (paramView.isGenderShown()) {
            iv_sort_more.setRotation(0);
            iv_gender_more.setRotation(180);
            iv_sx_more.setRotation(0);
        } else {
            iv_gender_more.setRotation(0);
        }
    }

    /**
     * Same pattern as the sort header, for the filter arrow.
     */
    private void showShaiXuanMore() {
        if (paramView.isShaiXuanShown()) {
            iv_sort_more.setRotation(0);
            iv_gender_more.setRotation(0);
            iv_sx_more.setRotation(180);
        } else {
            iv_sx_more.setRotation(0);
        }
    }

    /**
     * Starts over from the first page with mFixSize back at 0, so the page that returns reaches
     * onHotLiveResult with pageNo 0.
     */
    private void refreshList() {
        pageNo = STARTPAGE;
        mFixSize = 0;
        queryHotList();
    }

    /**
     * Scrolls only when the list has items; stopScroll first halts any running fling, which would
     * otherwise carry on after the jump.
     */
    private void scrollToTop() {
        if (!ListUtil.isEmptyOrNull(mHotList)) {
            if (rv_list != null) {
                rv_list.stopScroll();
                rv_list.scrollToPosition(0);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration happens before super.onCreate, so the activity is already subscribed to
        // EventBus for anything the base creation sequence triggers.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Pairs the registration in onCreate, so no further bus events reach the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Asks for fine and coarse location; RxPermissions emits true only when all requested
     * permissions are granted. On grant, LocationHelper posts a location status request, and
     * onLocationResult is the subscriber for the LocationResult events.
     */
    private void startLocation() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        rxPermissions.request("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION").subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean granted) {
                if (granted) {
                    LocationHelper.postLocationStatus();
                } else {
                    // When permission is denied, the list refreshes as after a failed location.
                    setCityFailure();
                    refreshList();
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
     * Marks the city as unknown: cityCode becomes "0" and cityName null, so the next apply with a
     * city filter starts location again.
     */
    private void setCityFailure() {
        cityCode = "0";
        cityName = null;
    }

    /**
     * Cover height used as the scaling base in onPulling; it stays 0 until a laid-out height is
     * read.
     */
    private int ivheight;


}
