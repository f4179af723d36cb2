/*
 * Shows one user's profile tab: impression list, tags, voice intro, profile fields, counts and
 * received gifts. User data arrives through setUserInfo, either from the hosting page or from this
 * fragment's own fetch in queryUserInfo. setUserInfo stores the user and fills each view that
 * exists, then asks for voice data and the gift list. Those replies come back as EventBus events
 * and are matched against mUserId. Null views are skipped, so a user set before the views are
 * found is only stored, and afterOnCreate applies it again. Voice playback is stopped whenever the
 * tab is hidden, made invisible or its view is destroyed.
 */
package com.bratetix.commonapp.module.dynamic.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.level.LevelCache;
import com.bratetix.commonapp.cache.level.UserLevel;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.module.dynamic.user.view.UserWoShiView;
import com.bratetix.commonapp.module.gift.GiftDataLoader;
import com.bratetix.commonapp.module.user.AddZhuBoTagEvent;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.module.user.UserVideoVoiceData;
import com.bratetix.commonapp.module.user.gift.InfoGiftListView;
import com.bratetix.commonapp.module.user.gift.UserGiftPhotoData;
import com.bratetix.commonapp.module.userlist.adapter.YinXiangListAdapter;
import com.bratetix.commonapp.module.userlist.roomuser.RoomUserListHelper;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.videovoice.VideoVoiceData;
import com.bratetix.commonapp.widget.view.number.NumTextView;
import com.bratetix.commonapp.widget.view.user.detail.biaoqian.AddBiaoQianView;
import com.bratetix.commonapp.widget.view.user.detail.biaoqian.BiaoQianView;
import com.bratetix.commonapp.widget.view.user.detail.uservoice.UserVoiceView;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import lib.pulllayout.PullLayout;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserProfileFragment extends UserBottomFragment {

    private NestedScrollView scrollview;

    private UserVoiceView userVoiceView;//声播
    private MyRecyclerView rv_yinxiang;//主播印象
    private TextView tv_add_yinxiang;
    private AddBiaoQianView addBiaoQianView;
    private BiaoQianView biaoqianView;

    private TextView tv_birth;
    private TextView tv_xingzuo;
    private TextView tv_sumary;
    private TextView tv_xingge;
    private TextView tv_shengao;
    private TextView tv_pointname;//宝币名称
    private NumTextView tv_point;//宝币
    private TextView tv_dynamicnum;//动态数量
    private TextView tv_fannum;//粉丝数量
    private TextView tv_favnum;//关注数量
    private TextView tv_usernumber;//家园号
    private TextView tv_gender;//性别
    private TextView tv_age;//年龄
    private TextView tv_level;//等级
    private TextView tv_city;//城市
    private TextView tv_emotion;//情感
    private TextView tv_tizhong;//体重
    private TextView tv_income;//收入
    private UserWoShiView woshiView;//我是
    private UserWoShiView wozhaoView;//我找
    private InfoGiftListView ugfitListView;//得到的礼物

    private UserOperator userHelper;
    private GiftDataLoader giftListHelper;
    private RoomUserListHelper roomUserListHelper;
    private String mUserId;
    /**
     * Shown in tv_dynamicnum, starting at "0"; it changes only through setDynamicNum with a
     * non-empty value, not from the user data.
     */
    private String mDynamicNum = "0";

    /**
     * Also set directly by the hosting page through setUserInfo; it stays null until the first
     * non-null user, and onClick does nothing while it is null.
     */
    private User mUserInfo;//userhelper返回的用户信息

    private View topView;
    private PullLayout pullView;
    private YinXiangListAdapter adapter;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_userprofile);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        scrollview = (NestedScrollView) findViewById(R.id.scrollview);
        userVoiceView = (UserVoiceView) findViewById(R.id.userVoiceView);
        rv_yinxiang = (MyRecyclerView) findViewById(R.id.rv_yinxiang);
        tv_add_yinxiang = (TextView) findViewById(R.id.tv_add_yinxiang);
        biaoqianView = (BiaoQianView) findViewById(R.id.biaoqianView);
        addBiaoQianView = (AddBiaoQianView) findViewById(R.id.addBiaoQianView);
        tv_birth = (TextView) findViewById(R.id.tv_birth);
        tv_xingzuo = (TextView) findViewById(R.id.tv_xingzuo);
        tv_sumary = (TextView) findViewById(R.id.tv_sumary);
        tv_xingge = (TextView) findViewById(R.id.tv_xingge);
        tv_shengao = (TextView) findViewById(R.id.tv_shengao);
        tv_pointname = (TextView) findViewById(R.id.tv_pointname);
        tv_point = (NumTextView) findViewById(R.id.tv_point);
        tv_dynamicnum = (TextView) findViewById(R.id.tv_dynamicnum);
        tv_fannum = (TextView) findViewById(R.id.tv_fannum);
        tv_favnum = (TextView) findViewById(R.id.tv_favnum);
        tv_usernumber = (TextView) findViewById(R.id.tv_usernumber);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_emotion = (TextView) findViewById(R.id.tv_emotion);
        tv_tizhong = (TextView) findViewById(R.id.tv_tizhong);
        tv_income = (TextView) findViewById(R.id.tv_income);
        woshiView = (UserWoShiView) findViewById(R.id.woshiView);
        wozhaoView = (UserWoShiView) findViewById(R.id.wozhaoView);
        ugfitListView = (InfoGiftListView) findViewById(R.id.ugfitListView);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // The point label does not depend on the user, so it is filled once here from TxtCache
        // instead of in showProfile.
        if (tv_pointname != null) {
            TxtCache cache = TxtCache.getCache(getActivity().getApplication());
            tv_pointname.setText(cache.point_name);
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (addBiaoQianView != null) {
            addBiaoQianView.setOnClickListener(this);
        }
        if (tv_add_yinxiang != null) {
            tv_add_yinxiang.setOnClickListener(this);
        }
    }

    /**
     * Set by onAddZhuBoTagEvent and cleared by the next setUserInfo call that reaches the
     * impression list, whichever source that call comes from.
     */
    private boolean isOnlyRefreshYinXiang = false;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Both the tag view and the add-impression text open the same page for this user.
            case R.id.addBiaoQianView:
            case R.id.tv_add_yinxiang:
                if (mUserInfo == null) {
                    return;
                }
                Intent intent = new Intent();
                // The user's haoma is passed under the "ROOMNUMBER" key, which the opened page
                // reads.
                intent.putExtra("ROOMNUMBER", mUserInfo.haoma);
                PageRegistry.getActivity("ADDYINXIANGACTIVITY").start(getActivity(), intent);
                break;
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // setSelected needs scrollview, which only exists once the views have been found, so a
        // default-selected tab is wired here.
        if (isDefaultSelected) {
            setSelected();
        }
        // Reapplies a user stored before the views existed; with no user yet, setUserInfo returns
        // at its null check.
        setUserInfo(mUserInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddZhuBoTagEvent(AddZhuBoTagEvent event) {
        if (rv_yinxiang == null) {
            return;
        }
        // Only the impression list should change after a tag is added, so the flag makes the
        // reply's setUserInfo stop after rebuilding rv_yinxiang.
        isOnlyRefreshYinXiang = true;
        queryUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoResult(OtherUserData data) {
        // The reply to queryUserInfo, tagged with this fragment's hash code; the page's own
        // replies carry the page's and reach the tabs through the page.
        if (data.hashCode == hashCode() && data.user != null) {
            setUserInfo(data.user);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration lasts for the whole fragment, not only the view, so handlers can run while
        // views are gone; each handler checks its views for null or checks isActive.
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
        // Stops any playing voice intro before the view hierarchy is released.
        releaseViews();
        super.onDestroyView();
    }

    private void releaseViews() {
        if (userVoiceView != null) {
            userVoiceView.stopPlay();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftListResult(UserGiftPhotoData data) {
        // Gift replies are ignored while the base class marks this fragment inactive.
        if (!isActive) {
            return;
        }
        // Gift lists for other users (other tabs or pages) are skipped; the comparison uses the id
        // given to setUserId.
        if (mUserId.equals(data.userid)) {
            if (ugfitListView != null) {
                ugfitListView.setGifts(data.gifts, ugfitListView.getWidth());
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (userVoiceView != null) {
                userVoiceView.stopPlay();
            }
        }
    }

    @Override
    public void onInVisible() {
        super.onInVisible();
        if (userVoiceView != null) {
            userVoiceView.stopPlay();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceResult(UserVideoVoiceData data) {
        // Voice replies are matched on the id from setUserId, so replies for other users fall
        // through.
        if (data.userid.equals(mUserId)) {
            if (data.data != null) {
                if (userVoiceView != null) {
                    // Only the intro and its duration are taken from the reply; the rest of the
                    // user data comes from setUserInfo.
                    userVoiceView.setVoiceInfo(mUserId, data.data.user.radio_intro, data.data.user.radio_time);
                }
            }
        }
    }

    @Override
    public void refreshData() {
        super.refreshData();
        if (pullView != null) {
            // The refresh runs through the page's pull layout; before setPullView has been called
            // this does nothing beyond the base refresh.
            pullView.startRefresh();
        }
    }

    public void setDynamicNum(String num) {
        // A null or empty value keeps the previous count: after setDynamicNum("5"),
        // setDynamicNum("") still shows "5".
        if (!StringUtil.isEmptyOrNull(num)) {
            this.mDynamicNum = num;
        }
        if (tv_dynamicnum != null) {
            tv_dynamicnum.setText(mDynamicNum);
        }
    }

    @Override
    public void setListTopView(View topView) {
        super.setListTopView(topView);
        this.topView = topView;
    }

    @Override
    public void setPullView(PullLayout pullView) {
        super.setPullView(pullView);
        this.pullView = pullView;
    }

    @Override
    public void setSelected() {
        super.setSelected();
        // The pull layout tracks this tab's scroll view, so pulling works while this tab is the
        // selected one.
        if (pullView != null && scrollview != null) {
            pullView.setPullableView(scrollview);
        }
    }

    @Override
    public void setUserId(String userid) {
        super.setUserId(userid);
        // Kept locally because every query and every reply filter in this class uses it.
        this.mUserId = userid;
    }

    @Override
    public void setUserInfo(User user) {
        super.setUserInfo(user);
        if (user == null) {
            return;
        }
        this.mUserInfo = user;
        if (rv_yinxiang != null) {//主播印象
            // An empty or null impression list hides the row instead of showing an empty strip.
            if (!ListUtil.isEmptyOrNull(mUserInfo.yinxiang)) {
                rv_yinxiang.setVisibility(View.VISIBLE);
                // A new adapter and layout manager are built on each call, so the list always
                // reflects the latest user object.
                adapter = new YinXiangListAdapter(getContext(), mUserInfo.yinxiang);
                adapter.setNowModule(63);
                LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                rv_yinxiang.setLayoutManager(manager);
                rv_yinxiang.setAdapter(adapter);
            } else {
                rv_yinxiang.setVisibility(View.GONE);
            }
            // When the flag is set, voice, tags, profile fields and the voice and gift queries are
            // skipped; the flag is reset so the next update is full.
            if (isOnlyRefreshYinXiang) {//倘若只刷新印象，则返回
                isOnlyRefreshYinXiang = false;
                return;
            }
        }
        showUserVoiceInfo();//设置声播
        showBiaoQian();//设置我的标签
        showProfile();//设置资料
        // The voice view is reset before the new query so an earlier user's voice data is not
        // shown while the reply is pending.
        if (userVoiceView != null) {
            userVoiceView.reset();
            queryVoiceInfo();
        }
        if (ugfitListView != null) {
            ugfitListView.setActivity(getActivity());
            // The gift view is given the activity before the query, and the result arrives later
            // through onGiftListResult.
            queryGiftList();
        }
    }

    private void queryGiftList() {
        if (giftListHelper == null) {
            giftListHelper = new GiftDataLoader(getActivity().getApplication());
        }
        // Gifts are loaded for mUserId, which onGiftListResult also uses to accept the reply.
        giftListHelper.loadMyGifts(mUserId);
    }

    private void queryGuardUsers() {
        if (roomUserListHelper == null) {
            roomUserListHelper = new RoomUserListHelper(getActivity().getApplication());
        }
        roomUserListHelper.queryGuardList(mUserInfo.haoma);
    }

    private void queryUserInfo() {
        if (userHelper == null) {
            userHelper = new UserOperator(App.getInstance());
        }
        // The reply carries this hash code, and onUserInfoResult accepts only replies whose hash
        // code matches.
        userHelper.setHashCode(hashCode());
        userHelper.fetchUserById(mUserId);
    }

    private void queryVoiceInfo() {
        // userHelper is shared with queryUserInfo, so whichever query runs first creates it and
        // the later one reuses it.
        if (userHelper == null) {
            userHelper = new UserOperator(getActivity().getApplication());
        }
        userHelper.fetchVideoVoice(mUserId);
    }

    /**
     * Called only from setUserInfo after mUserInfo is set; text fields with an empty value show
     * the user_profile_baomi string instead.
     */
    private void showProfile() {
        if (tv_shengao != null) {
            tv_shengao.setText(mUserInfo.getShenGao());
        }
        if (tv_xingge != null) {
            if (!StringUtil.isEmptyOrNull(mUserInfo.character)) {
                tv_xingge.setText(mUserInfo.character);
            } else {
                tv_xingge.setText(getResources().getString(R.string.user_profile_baomi));
            }
        }
        if (tv_birth != null) {
            if (!StringUtil.isEmptyOrNull(mUserInfo.birthday)) {
                tv_birth.setText(mUserInfo.getFormatBirthDay());
            } else {
                tv_birth.setText(getResources().getString(R.string.user_profile_baomi));
            }
        }
        if (tv_xingzuo != null) {
            if (!StringUtil.isEmptyOrNull(mUserInfo.constellation)) {
                tv_xingzuo.setText(mUserInfo.getConstellation());
            } else {
                tv_xingzuo.setText(getResources().getString(R.string.user_profile_baomi));
            }
        }

        if (tv_sumary != null) {
            // An empty summary shows the user_profile_baomi string.
            if (!StringUtil.isEmptyOrNull(mUserInfo.summary)) {
                tv_sumary.setText(mUserInfo.summary);
            } else {
                tv_sumary.setText(getResources().getString(R.string.user_profile_baomi));
            }
        }

        if (tv_point != null) {
            // total_ticket is shown through NumTextView's setWanText rather than plain setText.
            tv_point.setWanText(mUserInfo.total_ticket);
        }
        if (tv_dynamicnum != null) {
            // The count comes from setDynamicNum, not from the user object, so a new user keeps
            // the last number that was set.
            tv_dynamicnum.setText(mDynamicNum);
        }
        if (tv_fannum != null) {
            tv_fannum.setText(mUserInfo.fans_num);
        }
        if (tv_favnum != null) {
            tv_favnum.setText(mUserInfo.follow_num);
        }
        if (tv_usernumber != null) {
            tv_usernumber.setText(mUserInfo.haoma);
        }
        if (tv_gender != null) {
            tv_gender.setText(mUserInfo.getGender());
        }
        if (tv_age != null) {
            tv_age.setText(mUserInfo.getAge());
        }

        if (tv_tizhong != null) {
            tv_tizhong.setText(mUserInfo.getTiZhong());
        }
        if (tv_income != null) {
            tv_income.setText(mUserInfo.getIncome());
        }

        if (tv_emotion != null) {
            if (!StringUtil.isEmptyOrNull(mUserInfo.emotion)) {
                tv_emotion.setText(mUserInfo.emotion);
            } else {
                tv_emotion.setText(getResources().getString(R.string.user_profile_baomi));
            }
        }

        if (tv_level != null) {
            // The level comes from the shared LevelCache keyed by rank_id, so it depends on that
            // cache already holding the rank.
            UserLevel ul = LevelCache.getInstance().getLevel(mUserInfo.rank_id);
            if (ul != null) {
                tv_level.setText(String.format(getActivity().getResources().getString(R.string.user_profile_level_fromat), ul.level));
            } else {
                // If the rank is unknown to the cache, "--" is shown instead of a formatted level.
                tv_level.setText("--");
            }
        }
        if (tv_city != null) {
            tv_city.setText(mUserInfo.getHometown_city());
        }
        if (woshiView != null) {
            // The array is physique then character; the view receives the values in this order.
            woshiView.setData(new String[]{mUserInfo.physique, mUserInfo.character});
        }
        if (wozhaoView != null) {
            // The array is want_to, like_character, then like_physique; the view receives the
            // values in this order.
            wozhaoView.setData(new String[]{mUserInfo.want_to, mUserInfo.like_character, mUserInfo.like_physique});
        }
    }


    /**
     * 设置声播信息
     */
    private void showUserVoiceInfo() {
        if (userVoiceView != null && mUserInfo != null) {
            userVoiceView.setUser(mUserInfo);
        }
    }

    private void showBiaoQian() {
        if (biaoqianView != null) {
            if (mUserInfo != null) {
                // The tag view shows the same yinxiang list as the impression row above.
                biaoqianView.setYingXiang(mUserInfo.yinxiang);
            } else {
                biaoqianView.setYingXiang(null);
            }
        }
    }

}
