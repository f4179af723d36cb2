/*
 * Shows the signed-in user's profile screen: header fields from the user cache, a short
 * contributor list, a function grid with an optional horizontal function row, and an optional
 * one-to-one call toggle. Data arrives asynchronously. Query helpers are started from onResumed
 * and from pull-to-refresh, and the results come back as EventBus events handled on the main
 * thread. Those handlers update mUserInfo and the function cache, then redraw the views.
 * Subscribers are active only between the register call in onCreate and the unregister call in
 * onDestroy. Many views are optional and null-checked, so one class serves layouts that omit them.
 */
package com.bratetix.commonapp.module.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.function.PersonalFunCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.cache.userlaunch.LaunchCheck;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.ranklist.RankListHelper;
import com.bratetix.commonapp.module.editinfo.widget.Edit1v1priceActivity;
import com.bratetix.commonapp.module.personal.special.FunctionHorView;
import com.bratetix.commonapp.module.personalfunc.status.StatusInfo;
import com.bratetix.commonapp.module.personalfunc.mytask.TaskToDynamicEvent;
import com.bratetix.commonapp.module.personalfunc.mytask.TaskToLiveEvent;
import com.bratetix.commonapp.module.personalfunc.widget.BindMobileTipView;
import com.bratetix.commonapp.module.rank.data.ZhuBoTotalContribution;
import com.bratetix.commonapp.module.setting.switchhelper.OneToOneData;
import com.bratetix.commonapp.module.setting.switchhelper.SwitchHelper;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.pojo.personalfunction.FunctionItem;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.number.NumTextView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonapp.widget.view.user.UserRoleView;
import com.bratetix.commonapp.widget.view.user.contribution.ContributionSimpleView;
import com.bratetix.commonapp.widget.view.user.oto.OtoToggleView;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.pulllayout.extra.PullableScrollView;
import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 独立的个人中心
 */
public class PersonalSingleActivity extends BaseRouterActivity implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Own user id, taken from the cached user in afterOnCreate; sent as the USERID extra to other
     * pages and passed to the contribution query.
     */
    private String mUserId;
    private PullLayout pullView;
    private ImageView iv_edit;
    private ImageView iv_edit_extra;
    private ImageView iv_setting;
    private ImageView iv_scan;
    private AppBarLayout appbar;
    private LinearLayout list_top_LL;
    private MyRecyclerView rv_list;
    private PullableScrollView personal_scrollview;

    private FunctionQueryHelper functionHelper;
    /**
     * The same list instance is handed to funcListViewHelper as its data source and refilled
     * through setFunctions, so it must not be replaced once initFuncList has run.
     */
    private ArrayList<FunctionItem> mFunctions = null;
    private ArrayList<FunctionItem> mFunctions_Top = null;
    private FunctionListHelper funcListViewHelper;

    private UserCache mUserInfo;
    private AvatarView avatarView;
    private TextView tv_number;
    private TextView tv_name;
    private GenderView iv_gender;
    private LevelView levelView;
    private LevelView levelViewAnchor;
    private TextView tv_fannum;
    private TextView tv_favnum;
    private TextView tv_friendnum;
    private LinearLayout fansLL;
    private LinearLayout focusLL;
    private LinearLayout homeLL;
    private LinearLayout friendLL;
    private LinearLayout costLL;
    private NumTextView tv_cost;
    private RankListHelper rankListHelper;
    private ContributionSimpleView contributionView;
    private ImageView iv_bg;
    /**
     * Baseline height for the pull zoom. It is captured from the first measured background image
     * and lowered whenever a later measured height is smaller. Both background images share it.
     */
    private float ivheight;
    private ImageView iv_top_bg;
    private TextView tv_haomapre;
    private RelativeLayout infoRL;
    private FunctionHorView functionHorView;
    private BindMobileTipView bindMobileTip;
    private UserOperator userHelper;
    private ImageView iv_back;
    private ImageView iv_back_extra;
    private OtoToggleView otoTogView;

    private SwitchHelper switchStatusHelper;
    /**
     * Price from the most recent OneToOneData event. showUserInfo prefers it over the price in a
     * refreshed user record, so a later user-info refresh does not show an older price.
     */
    private String justSetOtoPrice;
    private TextView tv_check_self_data;
    private TextView tv_costtip;
    /**
     * Fallback price used whenever a price is empty or null, both for display and when sending a
     * toggle.
     */
    private String defaultOTOPrice = "15";
    private UserRoleView iv_role;
    private TextView tv_name_top;
    private View v_top_alpha;
    private View v_top_alpha_line;
    /**
     * -1 means not measured yet; getTopAlphY keeps retrying until both views exist.
     */
    private float topAlphY = -1;

    /**
     * Lazily measures the scroll distance between the bottom of v_top_alpha and the top of
     * v_top_alpha_line, for example 600 - 150 = 450. Only a non-negative result is kept. While
     * either view is missing it returns -1 and measures again on the next call.
     */
    private float getTopAlphY() {
        if (topAlphY < 0) {
            if (v_top_alpha_line != null && v_top_alpha != null) {
                topAlphY = DisplayUtil.getViewTopY(v_top_alpha_line) - DisplayUtil.getViewBottomY(v_top_alpha);
            }
        }
        return topAlphY;
    }

    /**
     * Builds the function list once. It attaches to the app bar when the layout has one, otherwise
     * to list_top_LL if present. The list object is shared with the helper, and setFunctions
     * refills it later.
     */
    private void initFuncList() {
        if (mFunctions == null) {
            mFunctions = new ArrayList<>();
        }
        if (funcListViewHelper == null) {
            funcListViewHelper = new FunctionListHelper(this);
            funcListViewHelper.setMaxCount(15);
            funcListViewHelper.setDataSource(mFunctions);
            funcListViewHelper.setRecyclerView(rv_list);
            if (appbar == null) {
                if (list_top_LL != null) {
                    funcListViewHelper.attachTopView(list_top_LL);
                }
            } else {
                funcListViewHelper.attachAppBar(appbar);
            }
            funcListViewHelper.start();
        }
    }

    /**
     * Asks for contribution data for this user, passing 0 and 3. The result is consumed as a
     * ZhuBoTotalContribution event in onRankListResult.
     */
    private void queryContribution() {
        if (rankListHelper == null) {
            rankListHelper = new RankListHelper(getApplication());
        }
        rankListHelper.loadContribution(0, 3, mUserId);
    }

    /**
     * Ignores the result when the layout has no contribution view or when the activity is not
     * active, so views are not updated while the screen is inactive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRankListResult(ZhuBoTotalContribution event) {
        if (contributionView == null) {
            return;
        }
        if (!isActive) {
            return;
        }
        contributionView.setData(event.list);
    }

    /**
     * The helper is created once and reused. This activity consumes PersonalFuncData events in
     * onFunctionsResult.
     */
    private void queryFunctions() {
        if (functionHelper == null) {
            functionHelper = new FunctionQueryHelper(getApplication());
        }
        functionHelper.query();
    }

    /**
     * The refreshed user record is consumed as a NotifyUserData event in onUserInfoResult.
     */
    private void queryUserInfo() {
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
        }
        userHelper.refreshUserInfo();
    }

    /**
     * Runs on every resume and on each pull-down. It refreshes only user info and contributions;
     * functions are rechecked when the user info arrives.
     */
    private void refreshData() {
        queryUserInfo();
        queryContribution();
    }

    /**
     * Returns without change when no user record is held. Views that only some layouts contain are
     * null-checked; the avatar, number, name, gender and fan/follow views are required.
     */
    private void showUserInfo() {
        if (mUserInfo == null) {
            return;
        }
        avatarView.setAvatarUrl(ApiUrls.avatarUrl(mUserInfo.userid, mUserInfo.update_avatar_time));
        avatarView.setGuiZuLevel(mUserInfo.guizhu);
        avatarView.setVipInfo(mUserInfo.vip_util, mUserInfo.viplevel);
        avatarView.setPass3(mUserInfo.pass3, false);

        tv_number.setText(mUserInfo.usernumber);
        tv_name.setText(mUserInfo.nickname);
        if (tv_name_top != null) {
            tv_name_top.setText(mUserInfo.nickname);
        }
        iv_gender.setGender(mUserInfo.gender);

        if (levelView != null) {
            levelView.setLevel(mUserInfo.rank_id);
        }
        if (levelViewAnchor != null) {
            levelViewAnchor.setLevel(mUserInfo.anchor_rank_id);
        }
        tv_fannum.setText(mUserInfo.fans_num);
        tv_favnum.setText(mUserInfo.follow_num);
        if (tv_friendnum != null) {
            tv_friendnum.setText(mUserInfo.haoyou_num);
        }
        if (tv_cost != null) {
            tv_cost.setWanText(mUserInfo.total_send_gift);
        }
        // Price precedence is justSetOtoPrice, then the record's own otoprice, then the default.
        // For example, if the user just set "30", the toggle shows "30" even when a refresh
        // returns "20". An empty record with nothing set shows "15". The chosen value is also
        // written back into mUserInfo.
        if (otoTogView != null) {
            if (!StringUtil.isEmptyOrNull(justSetOtoPrice)) {
                mUserInfo.otoprice = justSetOtoPrice;
            }
            if (StringUtil.isEmptyOrNull(mUserInfo.otoprice)) {
                mUserInfo.otoprice = defaultOTOPrice;
            }
            otoTogView.setState(mUserInfo.isotoon, mUserInfo.otoprice);
        }

        if (iv_role != null) {
            iv_role.setRole(mUserInfo.user_role);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than on resume, so results of queries started from onResumed or
        // from a pull still arrive while the screen is in the background.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so that no subscriber runs on a destroyed activity.
        EventBus.getDefault().unregister(this);
        if (functionHelper != null) {
            functionHelper = null;
        }
        if (funcListViewHelper != null) {
            funcListViewHelper = null;
        }
        super.onDestroy();
    }

    /**
     * Replaces the held record with the event's copy and ends any pull animation. It then redraws
     * the header and rechecks the function lists against the cache.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoResult(NotifyUserData data) {
        mUserInfo = data.userCache;
        pullView.finishPull();
        showUserInfo();
        checkFunctions();
    }

    /**
     * If the function cache is missing or stale, a query is started and its result comes back
     * through onFunctionsResult, which calls this again once a non-empty result is cached.
     * Otherwise the lists are bound straight
     * from the cache. initFuncList runs first so funcListViewHelper exists before binding.
     */
    private void checkFunctions() {
        initFuncList();
        PersonalFunCache funCache = PersonalFunCache.getCache(getApplication());
        if (funCache == null) {
            queryFunctions();
        } else if (funCache.needRefresh()) {
            queryFunctions();
        } else {
            // Binds the cached grid into mFunctions, the list the helper already uses as its
            // source.
            funcListViewHelper.setFunctions(mFunctions, funCache.cacheFunctions);
            if (functionHorView != null) {
                functionHorView.setFunctions(this, funCache.cacheFunctions_top);
            }
        }
    }

    /**
     * Writes to the cache only when at least one of the two lists is non-empty. If both are empty,
     * nothing is saved or rebound and the screen keeps what it already shows. The existing cache
     * object is reused when there is one, and both lists are stored as received, even if one of
     * them is empty. cacheTime is stamped with the current time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFunctionsResult(PersonalFuncData event) {
        if (!ListUtil.isEmptyOrNull(event.list) || !ListUtil.isEmptyOrNull(event.list_top)) {
            PersonalFunCache cache = PersonalFunCache.getCache(getApplication());
            if (cache == null) {
                cache = new PersonalFunCache();
            }
            cache.cacheFunctions = event.list;
            cache.cacheFunctions_top = event.list_top;
            cache.cacheTime = DateUtil.getCurrentMS();
            PersonalFunCache.saveCache(getApplication(), cache);
            checkFunctions();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskToDynamic(TaskToDynamicEvent event) {
        // Only tag 0 closes this screen; other tags are ignored here.
        if (event.tag == 0) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskToLive(TaskToLiveEvent event) {
        if (event.tag == 0) {
            finish();
        }
    }

    /**
     * Applies a confirmed toggle: the on-state and price are stored in mUserInfo and saved to the
     * user cache. The price is also kept in justSetOtoPrice so later user-info refreshes keep it.
     * Then the toggle view and the function list are redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOneToOneStatus(OneToOneData event) {
        mUserInfo.isotoon = event.isOn;
        justSetOtoPrice = event.price;
        mUserInfo.otoprice = event.price;
        UserCache.getInstance().saveCache(mUserInfo);
        if (otoTogView != null) {
            otoTogView.setState(mUserInfo.isotoon, justSetOtoPrice);
        }
        funcListViewHelper.refresh();
    }

    /**
     * Forwards an external request straight to toggleOTO, which substitutes the default when the
     * message is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtoNeedToggle(StatusInfo statusInfo) {
        toggleOTO(statusInfo.enabled, statusInfo.message);
    }


    /**
     * Takes a View so it can serve as a click handler; opens the user info page for the user's own
     * id, as the homeLL click does.
     */
    public void goUserInfoActivity(View view) {
        Intent intent = new Intent();
        intent.putExtra("USERID", mUserId);
        PageRegistry.getActivity("USERINFOACTIVITY").start(this, intent);
    }

    /**
     * Request code 8 is the one used by onEditPrice. A RESULT_OK with a non-empty PRICE turns the
     * toggle on with that price. Any other code, result or an empty price is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 8:
                    String price = data.getStringExtra("PRICE");
                    if (!StringUtil.isEmptyOrNull(price)) {
                        toggleOTO(true, price);
                    }
            }

        }
    }

    /**
     * Sends the change through SwitchHelper and does not touch the view itself. The view and cache
     * change only in onOneToOneStatus when a OneToOneData event arrives. An empty price is
     * replaced by defaultOTOPrice, so "" becomes "15".
     */
    private void toggleOTO(boolean isOn, String price) {
        if (switchStatusHelper == null) {
            switchStatusHelper = new SwitchHelper(getApplication());
        }
        if (StringUtil.isEmptyOrNull(price)) {
            price = defaultOTOPrice;
        }
        switchStatusHelper.setOneToOne(this, isOn, price);
    }

    /**
     * Draws the cached user immediately so the screen is filled before the network refresh from
     * onResumed returns. It expects the cache to return a user record.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        mUserInfo = UserCache.getInstance().getCache();
        mUserId = mUserInfo.userid;
        showUserInfo();
        checkFunctions();
    }


    /**
     * Routes clicks by view id to registry pages. Edit, extra edit and the info row all open the
     * same edit page.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_edit:
            case R.id.iv_edit_extra:
            case R.id.infoRL:
                PageRegistry.getActivity("EDITINFOACTIVITY").start(this, null);
                break;
            case R.id.homeLL:// 主页
            {
                Intent intent = new Intent();
                intent.putExtra("USERID", mUserId);
                PageRegistry.getActivity("USERINFOACTIVITY").start(this, intent);
            }
            break;
            // The friends, fans and follows entries send the same extras and differ only in
            // FRIENDINDEX: -1, 0 and 1 respectively.
            case R.id.friendLL:// 好友
            {
                Intent intent = new Intent();
                intent.putExtra("USERID", mUserId);
                intent.putExtra("ROOMNUMBER", mUserInfo.usernumber);
                intent.putExtra("NICKNAME", mUserInfo.nickname);
                intent.putExtra("FRIENDINDEX", -1);
                PageRegistry.getActivity("FRIENDLISTACTIVITY").start(this, intent);
            }
            break;
            case R.id.fansLL:// 粉丝
            {
                Intent intent = new Intent();
                intent.putExtra("USERID", mUserId);
                intent.putExtra("ROOMNUMBER", mUserInfo.usernumber);
                intent.putExtra("NICKNAME", mUserInfo.nickname);
                intent.putExtra("FRIENDINDEX", 0);
                PageRegistry.getActivity("FRIENDLISTACTIVITY").start(this, intent);
            }
            break;
            case R.id.focusLL:// 关注
            {
                Intent intent = new Intent();
                intent.putExtra("USERID", mUserId);
                intent.putExtra("ROOMNUMBER", mUserInfo.usernumber);
                intent.putExtra("NICKNAME", mUserInfo.nickname);
                intent.putExtra("FRIENDINDEX", 1);
                PageRegistry.getActivity("FRIENDLISTACTIVITY").start(this, intent);
            }
            break;
            case R.id.costLL:// 花费
            {
                Intent intent = new Intent();
                // The spending entry opens the balance record page with RECORDRECEIVEINDEX 1.
                intent.putExtra("RECORDRECEIVEINDEX", 1);
                PageRegistry.getActivity("BALANCERECORDACTIVITY").start(this, intent);
            }
            break;
            case R.id.contributionView:// 贡献榜
            {
                // Returns from onClick without navigating when no user record is held.
                if (mUserInfo == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("USERID", mUserId);
                PageRegistry.getActivity("USERCONTRIBUTIONACTIVITY").start(this, intent);
            }
            break;
            case R.id.avatarView:// 蓝v认证
            {
                Intent intent = new Intent();
                intent.putExtra("pass3", mUserInfo.pass3);
                PageRegistry.getActivity("LANVAUTHACTIVITY").start(this, intent);
            }
            break;
            case R.id.iv_back:
            case R.id.iv_back_extra:
                finish();
                break;
            case R.id.iv_scan:
                PageRegistry.getActivity("QRSCANACTIVITY").start(this, null);
                break;
            case R.id.iv_setting:// 设置
                PageRegistry.getActivity("SETTINGACTIVITY").start(this, null);
                break;
        }
    }

    /**
     * findViewById returns null for ids the current layout lacks, which is why later code checks
     * optional fields before use.
     */
    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_edit = findViewById(R.id.iv_edit);
        iv_edit_extra = findViewById(R.id.iv_edit_extra);
        infoRL = findViewById(R.id.infoRL);
        iv_setting = findViewById(R.id.iv_setting);
        appbar = findViewById(R.id.appbar);
        list_top_LL = findViewById(R.id.list_top_LL);
        pullView = findViewById(R.id.pullView);
        rv_list = findViewById(R.id.rv_list);
        avatarView = findViewById(R.id.avatarView);
        tv_number = findViewById(R.id.tv_number);
        tv_name = findViewById(R.id.tv_name);
        iv_gender = findViewById(R.id.iv_gender);
        levelView = findViewById(R.id.levelView);
        levelViewAnchor = findViewById(R.id.levelViewAnchor);
        contributionView = findViewById(R.id.contributionView);
        tv_costtip = findViewById(R.id.tv_costtip);

        tv_cost = findViewById(R.id.tv_cost);
        tv_favnum = findViewById(R.id.tv_favnum);
        tv_fannum = findViewById(R.id.tv_fannum);
        tv_friendnum = findViewById(R.id.tv_friendnum);
        fansLL = findViewById(R.id.fansLL);
        focusLL = findViewById(R.id.focusLL);
        homeLL = findViewById(R.id.homeLL);
        friendLL = findViewById(R.id.friendLL);
        costLL = findViewById(R.id.costLL);
        iv_bg = findViewById(R.id.iv_bg);
        iv_top_bg = findViewById(R.id.iv_top_bg);
        tv_haomapre = findViewById(R.id.tv_haomapre);
        functionHorView = findViewById(R.id.functionHorView);
        personal_scrollview = findViewById(R.id.personal_scrollview);
        bindMobileTip = findViewById(R.id.bindMobileTip);
        otoTogView = findViewById(R.id.otoTogView);
        iv_back = findViewById(R.id.iv_back);
        iv_back_extra = findViewById(R.id.iv_back_extra);
        iv_role = findViewById(R.id.iv_role);
        iv_scan = findViewById(R.id.iv_scan);

        tv_name_top = findViewById(R.id.tv_name_top);
        v_top_alpha = findViewById(R.id.v_top_alpha);
        v_top_alpha_line = findViewById(R.id.v_top_alpha_line);
    }

    /**
     * Fills the cost-tip and number-prefix labels by formatting string resources with names from
     * TxtCache. It then configures pulling: no header or footer views, no pull at the foot, and
     * the scroll view as the pull target when present, otherwise the recycler list.
     */
    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        String balanceTxt = getResources().getString(R.string.user_cost_txt);
        TxtCache txtCache = TxtCache.getCache(getApplication());
        if (tv_costtip != null) {
            tv_costtip.setText(String.format(balanceTxt, txtCache.balance_name));
        }
        if (tv_haomapre != null) {
            tv_haomapre.setText(String.format(getResources().getString(R.string.user_haoma_pre), txtCache.usernumber_name));
        }
        pullView.setNeedHeader(false);
        pullView.setNeedFooter(false);
        if (personal_scrollview != null) {
            pullView.setPullableView(personal_scrollview);
        } else {
            pullView.setPullableView(rv_list);
        }
        pullView.setCanPullFoot(false);
    }

    /**
     * Measuring is done here, after layout, because view positions read before layout would not
     * reflect the final screen.
     */
    @Override
    protected void onLayoutShowed() {
        super.onLayoutShowed();
        getTopAlphY();
    }

    /**
     * Refreshes on every resume so that edits made on other pages appear on return. The
     * bind-mobile tip is refreshed only while LaunchCheck still asks for it.
     */
    @Override
    protected void onResumed() {
        super.onResumed();
        refreshData();
        if (bindMobileTip != null && LaunchCheck.needShowBindMobTip(getApplication())) {
            bindMobileTip.refreshVisibility();
        }
    }

    /**
     * Offset 0 means the app bar is fully expanded. Pull-to-refresh is allowed only then, so
     * dragging down while the bar is partly collapsed expands it instead of starting a refresh.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        pullView.setCanPullHead(verticalOffset == 0);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal_single);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (appbar != null) {
            appbar.addOnOffsetChangedListener(this);
        }

        if (iv_edit != null) {
            iv_edit.setOnClickListener(this);
        }
        if (iv_edit_extra != null) {
            iv_edit_extra.setOnClickListener(this);
        }
        if (iv_back != null) {
            iv_back.setOnClickListener(this);
        }
        if (iv_back_extra != null) {
            iv_back_extra.setOnClickListener(this);
        }
        if (tv_check_self_data != null) {
            tv_check_self_data.setOnClickListener(this);
        }
        if (infoRL != null) {
            infoRL.setOnClickListener(this);
        }
        if (homeLL != null) {
            homeLL.setOnClickListener(this);
        }
        if (friendLL != null) {
            friendLL.setOnClickListener(this);
        }
        if (iv_setting != null) {
            iv_setting.setOnClickListener(this);
        }
        if (iv_scan != null) {
            iv_scan.setOnClickListener(this);
        }
        fansLL.setOnClickListener(this);
        focusLL.setOnClickListener(this);
        if (contributionView != null) {
            contributionView.setOnClickListener(this);
        }
        if (costLL != null) {
            costLL.setOnClickListener(this);
        }

        // Closing the tip is recorded through LaunchCheck, so the check in onResumed stops
        // refreshing it.
        if (bindMobileTip != null) {
            bindMobileTip.setListener(new BindMobileTipView.TipClickListener() {
                @Override
                public void onBindClick() {
                    PageRegistry.getActivity("BINDMOBILEACTIVITY").start(PersonalSingleActivity.this, null);
                }

                @Override
                public void onCloseClick() {
                    LaunchCheck.closeShowBindMobTip(getApplication());
                }
            });
        }
        // A pull from the head starts the same refresh as onResumed. onUserInfoResult ends the
        // pull when the user record returns.
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onHeading(PullLayout pullLayout) {
                refreshData();
            }

            // 下拉时按下拉距离放大背景图
            // The first call can come before the first layout; an image of height 0 is left as is.
            @Override
            public void onPulling(float f) {
                super.onPulling(f);
                if (iv_bg != null && iv_bg.getHeight() > 0) {
                    int height = iv_bg.getHeight();
                    if (ivheight == 0) {
                        ivheight = height;
                    } else if (ivheight > height) {
                        ivheight = height;
                    }
                    // The pivot is the top edge's midpoint, so the image grows downward and evenly
                    // to both sides. The scale is (ivheight + f) / ivheight: with ivheight 300 and
                    // a pull of 60 it is 1.2, and with no pull it is 1.
                    iv_bg.setPivotY(0);
                    iv_bg.setPivotX(iv_bg.getWidth() * 0.5f);
                    iv_bg.setScaleY((ivheight + f) / ivheight);
                    iv_bg.setScaleX((ivheight + f) / ivheight);
                }
                if (iv_top_bg != null && iv_top_bg.getHeight() > 0) {
                    int height = iv_top_bg.getHeight();
                    if (ivheight == 0) {
                        ivheight = height;
                    } else if (ivheight > height) {
                        ivheight = height;
                    }
                    iv_top_bg.setPivotY(0);
                    iv_top_bg.setPivotX(iv_top_bg.getWidth() * 0.5f);
                    iv_top_bg.setScaleY((ivheight + f) / ivheight);
                    iv_top_bg.setScaleX((ivheight + f) / ivheight);
                }
            }
        });
        if (otoTogView != null) {
            otoTogView.setListener(new OtoToggleView.OtoToggleListener() {
                @Override
                public void onToggle(boolean isOn, String price) {
                    toggleOTO(isOn, price);
                }

                @Override
                public void onEditPrice() {
                    Intent intent = new Intent(PersonalSingleActivity.this, Edit1v1priceActivity.class);
                    // Request code 8 is matched in onActivityResult to read the PRICE extra.
                    startActivityForResult(intent, 8);
                }
            });
        }

        if (v_top_alpha != null) {
            if (personal_scrollview != null) {
                // Shows the top bar once the scroll offset reaches the measured distance and hides
                // it again above that point. Until measuring succeeds, getTopAlphY returns -1, so
                // every offset shows the bar.
                personal_scrollview.setOnScrollListener(new PullableScrollView.ScrollListener() {
                    @Override
                    public void onScrollChanged(int l, int t, int oldl, int oldt) {
                        super.onScrollChanged(l, t, oldl, oldt);
                        if (t >= getTopAlphY()) {
                            v_top_alpha.setVisibility(View.VISIBLE);
                        } else {
                            v_top_alpha.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        }
    }

}
