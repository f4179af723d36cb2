/*
 * Shows the signed-in user's own profile page: avatar, name, levels, social and media counts, gift
 * total, a top-contributor strip, a one-to-one toggle with price, and a grid of function entries.
 * The cached user from UserCache is drawn first, then each resume asks for fresh user data and
 * contributions. Answers arrive through the EventBus subscriber methods on the main thread, which
 * redraw the views. The function list follows a cache-or-query path: checkFunctions shows the
 * cached lists unless they are missing or stale, and onFunctionsResult saves new lists and runs
 * checkFunctions again. Pulling down refreshes the data and scales the header images.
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
import com.bratetix.commonapp.application.activity.BaseMainNoTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.function.PersonalFunCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.cache.userlaunch.LaunchCheck;
import com.bratetix.commonapp.ranklist.RankListHelper;
import com.bratetix.commonapp.module.editinfo.widget.Edit1v1priceActivity;
import com.bratetix.commonapp.module.main.bottom.MainBottomView;
import com.bratetix.commonapp.module.main.bottom.MainBottomView_B;
import com.bratetix.commonapp.module.message.MessageDataManager;
import com.bratetix.commonapp.module.message.TotalUnReadData;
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
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.number.NumTextView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.LevelView;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalActivity extends BaseMainNoTitleActivity implements AppBarLayout.OnOffsetChangedListener {

    private MainBottomView mainBottomView;
    private MainBottomView_B mainBottomView_B;
    private AppBarLayout appbar;
    private LinearLayout list_top_LL;
    private PullLayout pullView;
    private MyRecyclerView rv_list;

    private AvatarView avatarView;
    private TextView tv_number;
    private TextView tv_name;
    private TextView tv_name_top;
    private View v_top_alpha;
    private View v_top_alpha_line;
    private GenderView iv_gender;
    private LevelView levelView;
    private LevelView levelViewAnchor;
    private ContributionSimpleView contributionView;
    private TextView tv_costtip;
    private NumTextView tv_cost;
    private TextView tv_favnum;
    private TextView tv_fannum;
    private TextView tv_friendnum;
    private TextView tv_check_self_data;
    private ImageView iv_edit;
    private ImageView iv_edit_extra;
    private LinearLayout fansLL;
    private LinearLayout focusLL;
    private LinearLayout homeLL;
    private LinearLayout friendLL;
    private LinearLayout costLL;
    private ImageView iv_bg;
    private ImageView iv_top_bg;
    private PullableScrollView personal_scrollview;
    /**
     * Starts at -1, meaning the distance has not been measured yet; getTopAlphY fills it once with
     * a non-negative value and then keeps it.
     */
    private float topAlphY = -1;

    private FunctionQueryHelper functionHelper;
    private FunctionListHelper funcListViewHelper;
    private UserOperator userHelper;
    private UserCache mUserInfo;
    private String mUserId;
    private RankListHelper rankListHelper;
    private TextView tv_haomapre;
    /**
     * Reference height for the pull-to-zoom scaling, shared by both header images; 0 means it has
     * not been taken yet.
     */
    private float ivheight;
    private FunctionHorView functionHorView;
    private RelativeLayout infoRL;
    private ArrayList<FunctionItem> mFunctions_Top;
    private ArrayList<FunctionItem> mFunctions;
    private BindMobileTipView bindMobileTip;

    private OtoToggleView otoTogView;
    private SwitchHelper switchStatusHelper;
    /**
     * Fallback one-to-one price, used when neither a price from the toggle nor a cached price is
     * available.
     */
    private String defaultOTOPrice = "15";
    /**
     * Last price that came with a switched-on one-to-one state; showUserInfo prefers it over the
     * cached otoprice.
     */
    private String justSetOtoPrice;
    private ImageView iv_setting;
    private TextView tv_photo_num;
    private TextView tv_video_num;
    private LinearLayout photoLL;
    private LinearLayout videoLL;

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // showUserInfo reads views right after this, so onFindView must already have filled them.
        mUserInfo = UserCache.getInstance().getCache();
        // mUserId is taken only here, so later user-data events leave it unchanged even though
        // they replace mUserInfo.
        mUserId = mUserInfo.userid;
        showUserInfo();
        checkFunctions();
    }

    private void checkFunctions() {
        // Makes sure the list helper and its backing list exist before anything tries to put
        // functions into them.
        initFuncList();
        PersonalFunCache personalFunCache = PersonalFunCache.getCache(getApplication());
        if (personalFunCache == null) {
            // Nothing is returned here; the list gets filled later, when a PersonalFuncData event
            // reaches onFunctionsResult, which calls back into this method.
            queryFunctions();
        } else {
            if (personalFunCache.needRefresh()) {
                queryFunctions();
            } else {
                // The cached lists are handed to the helper together with mFunctions, the same
                // list instance given to it as data source in initFuncList.
                funcListViewHelper.setFunctions(mFunctions, personalFunCache.cacheFunctions);
                if (functionHorView != null) {
                    functionHorView.setFunctions(this, personalFunCache.cacheFunctions_top);
                }
            }
        }
    }

    /**
     * Opens the same user-info page as the homeLL case in onClick, passing only the user id.
     */
    public void goUserInfoActivity(View view) {
        Intent intent = new Intent();
        intent.putExtra("USERID", mUserId);
        PageRegistry.getActivity("USERINFOACTIVITY").start(PersonalActivity.this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 8 matches the startActivityForResult call in the toggle's onEditPrice, so
        // this branch handles the price editor's result.
        if (resultCode == RESULT_OK && requestCode == 8) {
            String price = data.getStringExtra("PRICE");
            // An empty price is ignored, so turning one-to-one on only happens when the editor
            // returns a value.
            if (!StringUtil.isEmptyOrNull(price)) {
                toggleOTO(true,price);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_setting:
                PageRegistry.getActivity("SETTINGACTIVITY").start(PersonalActivity.this, null);
                break;
            case R.id.homeLL: {
                Intent intent = new Intent();
                intent.putExtra("USERID", mUserId);
                PageRegistry.getActivity("USERINFOACTIVITY").start(PersonalActivity.this, intent);
            }
            break;
            case R.id.friendLL: {
                Intent intent = new Intent();
                intent.putExtra("USERID", mUserId);
                intent.putExtra("ROOMNUMBER", mUserInfo.usernumber);
                intent.putExtra("NICKNAME", mUserInfo.nickname);
                // The friend-list page receives the same extras from the friend, fans and focus
                // entries; only FRIENDINDEX differs: -1 here, 0 for fans, 1 for focus.
                intent.putExtra("FRIENDINDEX", -1);
                PageRegistry.getActivity("FRIENDLISTACTIVITY").start(PersonalActivity.this, intent);
            }
            break;
            case R.id.fansLL: {
                Intent intent = new Intent();
                intent.putExtra("USERID", mUserId);
                intent.putExtra("ROOMNUMBER", mUserInfo.usernumber);
                intent.putExtra("NICKNAME", mUserInfo.nickname);
                intent.putExtra("FRIENDINDEX", 0);
                PageRegistry.getActivity("FRIENDLISTACTIVITY").start(PersonalActivity.this, intent);
            }
            break;
            case R.id.focusLL: {
                Intent intent = new Intent();
                intent.putExtra("USERID", mUserId);
                intent.putExtra("ROOMNUMBER", mUserInfo.usernumber);
                intent.putExtra("NICKNAME", mUserInfo.nickname);
                intent.putExtra("FRIENDINDEX", 1);
                PageRegistry.getActivity("FRIENDLISTACTIVITY").start(PersonalActivity.this, intent);
            }
            break;
            case R.id.contributionView: {
                // Leaves without opening anything if no user is loaded.
                if (mUserInfo == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("USERID", mUserId);
                PageRegistry.getActivity("USERCONTRIBUTIONACTIVITY").start(PersonalActivity.this, intent);
            }
            break;
            case R.id.costLL: {
                Intent intent = new Intent();
                // The balance-record page is opened with index 1.
                intent.putExtra("RECORDRECEIVEINDEX", 1);
                PageRegistry.getActivity("BALANCERECORDACTIVITY").start(PersonalActivity.this, intent);
            }
            break;
            // The two edit icons and the info block fall through to the same editor page.
            case R.id.iv_edit:
            case R.id.iv_edit_extra:
            case R.id.infoRL:
                PageRegistry.getActivity("EDITINFOACTIVITY").start(PersonalActivity.this, null);
                break;
            case R.id.photoLL: {
                Intent intent = new Intent();
                intent.putExtra("TITLE", getResources().getString(R.string.personal_photo_txt));
                // Photos and videos share one page class and differ only by title and MODE, 5 here
                // and 6 for videos.
                intent.putExtra("MODE", 5);
                PageRegistry.getActivity("MYDYNAMICACTIVITY").start(this, intent);
            }
            break;
            case R.id.videoLL: {
                Intent intent = new Intent();
                intent.putExtra("TITLE", getResources().getString(R.string.personal_video_txt));
                intent.putExtra("MODE", 6);
                PageRegistry.getActivity("MYDYNAMICACTIVITY").start(this, intent);
            }
            break;
        }
    }

    private void queryFunctions() {
        if (functionHelper == null) {
            functionHelper = new FunctionQueryHelper(getApplication());
        }
        // The helper is created once and reused, so repeated calls go through the same query
        // object.
        this.functionHelper.query();

    }

    @Override
    protected void onDestroy() {
        // Dropping both helpers on destroy lets them be collected with the activity; any later
        // subscriber call that uses funcListViewHelper would meet null.
        if (functionHelper != null) {
            functionHelper = null;
        }
        if (funcListViewHelper != null) {
            funcListViewHelper = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        // Views absent from the layout come back as null, and most later code checks for that.
        // pullView, avatarView, tv_number and tv_name are used without a check, so the layout must
        // contain them.
        mainBottomView = findViewById(R.id.mainBottom);
        mainBottomView_B = findViewById(R.id.mainBottom_B);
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
        tv_name_top = findViewById(R.id.tv_name_top);
        v_top_alpha = findViewById(R.id.v_top_alpha);
        v_top_alpha_line = findViewById(R.id.v_top_alpha_line);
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

        tv_photo_num = findViewById(R.id.tv_photo_num);
        tv_video_num = findViewById(R.id.tv_video_num);
        photoLL = findViewById(R.id.photoLL);
        videoLL = findViewById(R.id.videoLL);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFunctionsResult(PersonalFuncData personalFuncData) {
        // The cache is written only when at least one of the two lists has entries, so an empty
        // answer leaves any earlier cache as it was.
        if (!ListUtil.isEmptyOrNull(personalFuncData.list) || !ListUtil.isEmptyOrNull(personalFuncData.list_top)) {
            PersonalFunCache cache = PersonalFunCache.getCache(getApplication());
            if (cache == null) {
                // With no saved cache a new one is built, then the lists and a current-time stamp
                // are set before saving.
                cache = new PersonalFunCache();
            }
            cache.cacheFunctions = personalFuncData.list;
            cache.cacheFunctions_top = personalFuncData.list_top;
            cache.cacheTime = DateUtil.getCurrentMS();
            PersonalFunCache.saveCache(getApplication(), cache);
        }
        // Re-running checkFunctions draws the result, using the cache just saved if needRefresh
        // allows it.
        checkFunctions();
    }


    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (mainBottomView != null) {
            mainBottomView.init(getApplication(), this);
            // Index 3 marks this page in whichever bottom bar variant the layout contains.
            mainBottomView.setCurrentTab(3);
        }

        if (mainBottomView_B != null) {
            mainBottomView_B.init(getApplication(), this);
            mainBottomView_B.selectTab(3);
        }

        String text = getResources().getString(R.string.user_cost_txt);
        TxtCache txtCache = TxtCache.getCache(getApplication());
        // If formatting fails, the exception is printed and the raw resource text is shown
        // instead.
        try {
            text = String.format(text, txtCache.balance_name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tv_costtip != null) {
            tv_costtip.setText(text);
        }
        if (tv_haomapre != null) {
            tv_haomapre.setText(String.format(getResources().getString(R.string.user_haoma_pre), txtCache.usernumber_name));
        }
        // Header and footer are turned off, so a pull only moves content, which onPulling uses to
        // zoom the background images.
        pullView.setNeedHeader(false);
        pullView.setNeedFooter(false);

        // A layout with the scroll view pulls that view; otherwise the recycler list is the
        // pullable view.
        if (personal_scrollview != null) {
            pullView.setPullableView(personal_scrollview);
        } else {
            pullView.setPullableView(rv_list);
        }
        pullView.setCanPullFoot(false);
    }

    /**
     * Measures once how far the top line sits below the bottom of the alpha bar. While either view
     * is missing, the -1 sentinel is returned and the next call tries again.
     */
    private float getTopAlphY() {
        if (topAlphY < 0) {
            if (v_top_alpha_line == null || v_top_alpha == null) {
                return topAlphY;
            }
            topAlphY = DisplayUtil.getViewTopY(v_top_alpha_line) - DisplayUtil.getViewBottomY(v_top_alpha);
        }
        return topAlphY;
    }

    @Override
    protected void onLayoutShowed() {
        super.onLayoutShowed();
        // The value is computed only after layout, when view positions are valid; before this call
        // the scroll listener compares against -1, so any offset counts as past the line.
        getTopAlphY();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // A pull-down from the header is allowed only when the app bar offset is 0, that is, when
        // the bar is fully expanded; any collapse turns it off.
        pullView.setCanPullHead(i == 0);
    }


    private void initFuncList() {
        // The list is created once and never replaced, because the helper holds it as its data
        // source.
        if (mFunctions == null) {
            mFunctions = new ArrayList<>();
        }
        if (funcListViewHelper == null) {
            funcListViewHelper = new FunctionListHelper(this);
            // At most 15 function items are shown.
            funcListViewHelper.setMaxCount(15);
            funcListViewHelper.setDataSource(mFunctions);
            funcListViewHelper.setRecyclerView(rv_list);
            // With an app bar the helper attaches to it; without one it falls back to the top
            // linear layout if present.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOneToOneStatus(OneToOneData data) {
        // stores the new state; the price is remembered only when switched on
        if (mUserInfo.isotoon = data.isOn) {
            justSetOtoPrice = data.price;
        }
        // otoprice is overwritten with the event's price whether the switch is on or off, and the
        // change is saved back to UserCache.
        mUserInfo.otoprice = data.price;
        UserCache.getInstance().saveCache(mUserInfo);
        if (otoTogView != null) {
            // The toggle shows justSetOtoPrice, which can still hold an older price when this
            // event reports the switch off.
            otoTogView.setState(mUserInfo.isotoon, justSetOtoPrice);
        }
        funcListViewHelper.refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtoNeedToggle(StatusInfo statusInfo) {
        // Reuses the same path as the toggle view, so an empty message falls back to the default
        // price.
        toggleOTO(statusInfo.enabled, statusInfo.message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRankListResult(ZhuBoTotalContribution zhuBoTotalContribution) {
        if (contributionView == null) {
            return;
        }
        // Results that arrive while isActive is false are dropped; the next resume queries again.
        if (!isActive) {
            return;
        }
        // The strip shows the list carried by the event.
        contributionView.setData(zhuBoTotalContribution.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTotalUnReadChanged(TotalUnReadData totalUnReadData) {
        if (mainBottomView != null) {
            // The unread count is pushed into whichever bottom bar variants are present.
            mainBottomView.setMsgUnRead(totalUnReadData.unread);
        }
        if (mainBottomView_B != null) {
            mainBottomView_B.setMsgUnRead(totalUnReadData.unread);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoResult(NotifyUserData event) {
        // Replaces the whole cached user object with the one from the event.
        mUserInfo = event.userCache;
        // Ends a pull started by onHeading, whose refreshData led to this update.
        pullView.finishPull();
        showUserInfo();
        // Also re-checks the function list, so a stale cache is queried again after each user
        // refresh.
        checkFunctions();
    }

    private void queryUserInfo() {
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
        }
        // The helper is created once; refreshed data is taken in by onUserInfoResult.
        userHelper.refreshUserInfo();
    }


    @Override
    protected void onResumed() {
        super.onResumed();
        // Asks for a fresh unread count, which onTotalUnReadChanged passes to the bottom bars.
        MessageDataManager.postQueryUnRead();
        refreshData();
        // The bind-mobile tip is refreshed only when LaunchCheck says it should still be shown;
        // closing the tip calls LaunchCheck.closeShowBindMobTip.
        if (bindMobileTip != null && LaunchCheck.needShowBindMobTip(getApplication())) {
            bindMobileTip.refreshVisibility();
        }
    }


    private void refreshData() {
        // Run on each resume and on each pull from the top.
        queryUserInfo();
        queryContribution();

    }

    private void queryContribution() {
        if (rankListHelper == null) {
            rankListHelper = new RankListHelper(getApplication());
        }
        // The contribution strip is loaded for mUserId as set in afterOnCreate.
        rankListHelper.loadContribution(0, 3, mUserId);
    }

    private void showUserInfo() {
        if (mUserInfo == null) {
            return;
        }
        // A missing avatar, or one not starting with "http", is replaced by a URL built from the
        // user id and the avatar update time; only a value starting with "http" is used as it
        // stands.
        if (StringUtil.isEmptyOrNull(mUserInfo.avatar)) {
            avatarView.setAvatarUrl(ApiUrls.avatarUrl(mUserInfo.userid, mUserInfo.update_avatar_time));
        } else {
            if (mUserInfo.avatar.startsWith("http")) {
                avatarView.setAvatarUrl(mUserInfo.avatar);
            } else {
                avatarView.setAvatarUrl(ApiUrls.avatarUrl(mUserInfo.userid, mUserInfo.update_avatar_time));
            }
        }
        avatarView.setGuiZuLevel(mUserInfo.guizhu);
        avatarView.setVipInfo(mUserInfo.vip_util, mUserInfo.viplevel);
        avatarView.setPass3(mUserInfo.pass3, false);
        tv_number.setText(mUserInfo.usernumber);
        tv_name.setText(mUserInfo.nickname);
        if (tv_name_top != null) {
            tv_name_top.setText(mUserInfo.nickname);
        }
        if (iv_gender != null) {
            iv_gender.setGender(mUserInfo.gender);
        }
        if (levelView != null) {
            levelView.setLevel(mUserInfo.rank_id);
        }
        if (levelViewAnchor != null) {
            levelViewAnchor.setLevel(mUserInfo.anchor_rank_id);
        }
        if (tv_fannum != null) {
            tv_fannum.setText(mUserInfo.fans_num);
        }
        if (tv_favnum != null) {
            tv_favnum.setText(mUserInfo.follow_num);
        }
        if (tv_friendnum != null) {
            tv_friendnum.setText(mUserInfo.haoyou_num);
        }
        if (tv_video_num != null) {
            tv_video_num.setText(mUserInfo.getVideo_num());
        }
        if (tv_photo_num != null) {
            tv_photo_num.setText(mUserInfo.getPhoto_num());
        }
        if (tv_cost != null) {
            tv_cost.setWanText(mUserInfo.total_send_gift);
        }

        if (otoTogView != null) {
            // Price shown on the toggle, in order of preference: the price last set with the
            // switch on, then the cached price, then "15". For example, with justSetOtoPrice empty
            // and otoprice empty, the toggle shows "15", and that value is also written into
            // mUserInfo.
            if (!StringUtil.isEmptyOrNull(justSetOtoPrice)) {
                mUserInfo.otoprice = justSetOtoPrice;
            }
            if (StringUtil.isEmptyOrNull(mUserInfo.otoprice)) {
                mUserInfo.otoprice = defaultOTOPrice;
            }
            otoTogView.setState(mUserInfo.isotoon, mUserInfo.otoprice);
        }
    }


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal);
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
        if (appbar != null) {
            // Registers this activity for app-bar offset changes, so onOffsetChanged can turn the
            // pull header on or off.
            appbar.addOnOffsetChangedListener(this);
        }
        if (iv_edit != null) {
            iv_edit.setOnClickListener(this);
        }
        if (iv_edit_extra != null) {
            iv_edit_extra.setOnClickListener(this);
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
        if (fansLL != null) {
            fansLL.setOnClickListener(this);
        }
        if (focusLL != null) {
            focusLL.setOnClickListener(this);
        }
        if (contributionView != null) {
            contributionView.setOnClickListener(this);
        }
        if (costLL != null) {
            costLL.setOnClickListener(this);
        }
        if (photoLL != null) {
            photoLL.setOnClickListener(this);
        }
        if (videoLL != null) {
            videoLL.setOnClickListener(this);
        }
        if (bindMobileTip != null) {
            // Binding opens the bind-mobile page; closing records through LaunchCheck that the tip
            // should not return.
            bindMobileTip.setListener(new BindMobileTipView.TipClickListener() {
                @Override
                public void onBindClick() {
                    PageRegistry.getActivity("BINDMOBILEACTIVITY").start(PersonalActivity.this, null);
                }

                @Override
                public void onCloseClick() {
                    LaunchCheck.closeShowBindMobTip(getApplication());
                }
            });

        }
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onHeading(PullLayout pullLayout) {
                // Pulling down from the top reloads user info and contributions.
                refreshData();
            }

            @Override
            public void onPulling(float pullY) {
                super.onPulling(pullY);
                if (iv_bg != null) {
                    int height = iv_bg.getHeight();
                    // The first non-zero reading sets the reference height, and later readings
                    // only lower it, so it settles on the smallest height seen. Because ivheight
                    // is shared, iv_top_bg's height can lower the value used for iv_bg on the next
                    // pull.
                    if (ivheight == 0) {
                        ivheight = height;
                    } else {
                        if (ivheight > height) {
                            ivheight = height;
                        }
                    }
                    // Pivot at top centre, so the image grows downward and outward evenly.
                    iv_bg.setPivotY(0);
                    iv_bg.setPivotX(0.5f * iv_bg.getWidth());
                    // Scale is (ivheight + pullY) / ivheight; with a height of 300 and a pull of
                    // 60 the factor is 360 / 300 = 1.2, and at pullY 0 it is back to 1.
                    iv_bg.setScaleY((ivheight + pullY) / ivheight);
                    iv_bg.setScaleX((ivheight + pullY) / ivheight);
                }
                if (iv_top_bg != null) {
                    int height = iv_top_bg.getHeight();
                    if (ivheight == 0) {
                        ivheight = height;
                    } else {
                        if (ivheight > height) {
                            ivheight = height;
                        }
                    }
                    // Same top-centre zoom as iv_bg, using the shared reference height.
                    iv_top_bg.setPivotY(0);
                    iv_top_bg.setPivotX(0.5f * iv_top_bg.getWidth());
                    iv_top_bg.setScaleY((ivheight + pullY) / ivheight);
                    iv_top_bg.setScaleX((ivheight + pullY) / ivheight);
                }

            }
        });
        if (otoTogView != null) {
            otoTogView.setListener(new OtoToggleView.OtoToggleListener() {
                @Override
                public void onToggle(boolean isOn, String price) {
                    // Switching on the toggle goes through toggleOTO, which fills in the default
                    // price when the view gives none.
                    toggleOTO(isOn,price);
                }


                @Override
                public void onEditPrice() {
                    Intent intent = new Intent(PersonalActivity.this, Edit1v1priceActivity.class);
                    // Request code 8 is what onActivityResult checks for to apply the edited
                    // price.
                    startActivityForResult(intent, 8);
                }
            });
        }
        if (v_top_alpha != null && personal_scrollview != null) {
            personal_scrollview.setOnScrollListener(new PullableScrollView.ScrollListener() {
                @Override
                public void onScrollChanged(int l, int t, int oldl, int oldt) {
                    super.onScrollChanged(l, t, oldl, oldt);
                    // The alpha bar is shown once the scroll offset reaches the measured distance
                    // and hidden above it.
                    if (t >= topAlphY) {
                        v_top_alpha.setVisibility(View.VISIBLE);
                    } else {
                        v_top_alpha.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }

    }

    /**
     * Shared by the toggle, the price editor result and StatusInfo events. An empty price becomes
     * the default, and the switch helper is created once and reused.
     */
    private void toggleOTO(boolean isOn,String price) {
        if (switchStatusHelper == null) {
            switchStatusHelper = new SwitchHelper(getApplication());
        }
        if (StringUtil.isEmptyOrNull(price)) {
            price = defaultOTOPrice;
        }
        switchStatusHelper.setOneToOne(this, isOn,price);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskToDynamic(TaskToDynamicEvent event) {
        // Only tag 0 acts: it clicks bottom-bar tab 1, while tab 3 belongs to this page.
        if (event.tag == 0) {
            if (mainBottomView != null) {
                mainBottomView.performTabClick(1, null);
            }
           if (mainBottomView_B!=null) {
                mainBottomView_B.performTabClick(1, null);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskToLive(TaskToLiveEvent event) {
        // Only tag 0 acts: it clicks bottom-bar tab 0 in whichever bar variants are present.
        if (event.tag == 0) {
            if (mainBottomView != null) {
                mainBottomView.performTabClick(0,null);
            }
           if (mainBottomView_B!=null) {
               mainBottomView_B.performTabClick(0, null);
            }
        }
    }
}
