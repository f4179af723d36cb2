/*
 * Shows a user's profile page, either another user's or the viewer's own. The id from the
 * launching intent drives requests through UserOperator, RankListHelper, GiftDataLoader and
 * UserBottomTagHelper. Their answers come back as EventBus events on the main thread, and those
 * events fill the header views and the bottom pager of fragments. Most handlers drop events whose
 * userid differs from mUserId, and the user-info and one-to-one handlers also drop events whose
 * hashCode differs from this activity's, which queryUserInfo stamps onto the operator. The
 * fragments are built once, when the tag list arrives, while the app bar offset decides which
 * header, floating bar and snapshot image are visible.
 */
package com.bratetix.commonapp.module.user.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.ranklist.RankListHelper;
import com.bratetix.commonapp.upload.UploadHelper;
import com.bratetix.commonapp.module.dynamic.UserDyanmicListStatus;
import com.bratetix.commonapp.module.dynamic.user.UserBottomFragment;
import com.bratetix.commonapp.module.dynamic.user.UserDynamicFragment;
import com.bratetix.commonapp.module.dynamic.user.UserDynamicPicFragment;
import com.bratetix.commonapp.module.dynamic.user.UserDynamicVideoFragment;
import com.bratetix.commonapp.module.dynamic.user.UserLittleVideoFragment;
import com.bratetix.commonapp.module.dynamic.user.UserPageCallbacks;
import com.bratetix.commonapp.module.dynamic.user.UserProfileFragment;
import com.bratetix.commonapp.module.dynamic.user.skill.UserSkillFragment;
import com.bratetix.commonapp.module.gift.GiftDataLoader;
import com.bratetix.commonapp.module.globaltalk.RecentVisitUserCache;
import com.bratetix.commonapp.module.rank.data.ZhuBoTotalContribution;
import com.bratetix.commonapp.module.room.RoomRequestManager;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.module.user.UserOtoInfoData;
import com.bratetix.commonapp.module.user.UserVideoVoiceData;
import com.bratetix.commonapp.module.user.UserVoiceViewShowEvent;
import com.bratetix.commonapp.module.user.activity.userbottomtag.ItemSelectData;
import com.bratetix.commonapp.module.user.activity.userbottomtag.UserBottomData;
import com.bratetix.commonapp.module.user.activity.userbottomtag.UserBottomTagHelper;
import com.bratetix.commonapp.module.user.activity.userbottomtag.UserBottomTagView;
import com.bratetix.commonapp.module.user.activity.userbottomtag.UserBottomTagView_B;
import com.bratetix.commonapp.module.user.dialog.MoreDialog;
import com.bratetix.commonapp.module.user.gift.InfoGiftListView;
import com.bratetix.commonapp.module.user.gift.UserGiftPhotoData;
import com.bratetix.commonapp.module.user.view.UserOnMicData;
import com.bratetix.commonapp.module.user.view.UserStatusData;
import com.bratetix.commonapp.module.userlist.roomuser.RoomUserListHelper;
import com.bratetix.commonapp.pojo.livelist.RoomInfo;
import com.bratetix.commonapp.pojo.user.OtoInfoResponse;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.UserLiveStatusResponse;
import com.bratetix.commonapp.pojo.user.UserOnMicResponse;
import com.bratetix.commonapp.pojo.user.bottomtag.UserBottomItem;
import com.bratetix.commonapp.pojo.user.videovoice.VideoVoiceData;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.activity.imagecrop.ImageCropActivity;
import com.bratetix.commonapp.widget.dialog.PhotoSourceDialog;
import com.bratetix.commonapp.widget.layout.AttrConstraintLayout;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.live.StatusView;
import com.bratetix.commonapp.widget.view.number.NumTextView;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonapp.widget.view.user.SummaryView;
import com.bratetix.commonapp.widget.view.user.UserRoleView;
import com.bratetix.commonapp.widget.view.user.contribution.ContributionSimpleView;
import com.bratetix.commonapp.widget.view.user.detail.FollowView;
import com.bratetix.commonapp.widget.view.user.detail.biaoqian.BiaoQianView;
import com.bratetix.commonapp.widget.view.user.detail.uservoice.UserVoiceView;
import com.bratetix.commonbase.adapter.base.BaseBannerFragmentAdapter;
import com.bratetix.commonbase.config.StoragePaths;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.dialog.ConfirmDialog;
import app.stats.StatisticsUploader;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;
import lib.util.SysUtil;
import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens to app bar offsets to switch between the expanded and compact headers while scrolling,
 * and to the bottom pager's page changes to keep mIndex and both tag bars in step. onInitViews
 * reads mUserId, so it relies on onGetIntent having run before it.
 */
public class UserInfoActivity extends BaseRouterActivity implements AppBarLayout.OnOffsetChangedListener, ViewPager.OnPageChangeListener {
    private ImageView iv_back;
    private ImageView iv_share;
    private ImageView iv_edit;
    private ImageView iv_more;
    private AppBarLayout appbar;
    private PullLayout pullView;
    private AvatarView avatarView;
    private TextView tv_number;
    private TextView tv_name;
    private TextView tv_name_top;
    private GenderView iv_gender;
    private TextView tv_role;
    private LevelView levelView;
    private AvatarView avatarView_top;

    private StatusView statusView;

    private LinearLayout bottomFloatLL;
    private TextView tv_follow;
    private ImageView iv_follow;
    private TextView tv_private;
    private ContributionSimpleView contributionView;
    private TextView tv_costtip;
    private NumTextView tv_cost;
    private TextView tv_favnum;
    private TextView tv_fannum;
    private TextView tv_friendnum;
    private LinearLayout fansLL;
    private LinearLayout focusLL;
    private LinearLayout friendLL;
    private ImageView iv_bg;
    private View v_top_half_cover;
    private InfoGiftListView ugfitListView;
    private SummaryView tv_sumary;
    private TextView tv_haomapre;
    private ImageView iv_mode_dynamic;
    private ImageView iv_mode_video;

    private UserBottomTagView userBottomTagView;
    private UserBottomTagView_B userBottomTagView_B;

    private ConvenientBanner cb_bottom;

    private FollowView userFollowView;
    private FollowView userFollowView_top;

    private RelativeLayout ivbgRL;
    private View view_top;
    private ImageView iv_private;
    private BiaoQianView biaoqianView;
    private TextView tv_price;
    private LinearLayout bottom_btnLL;
    private AttrConstraintLayout bottom_btnCL;
    private LinearLayout sendgiftLL;
    private ImageView iv_voice_call;
    private View startcallLL;
    private View inviteOtoLL;

    private RoomGiftRL roomgiftRL;
    private RelativeLayout giftParentRL;

    /**
     * Source of the large background image. It starts as the THISCOVER extra, is cleared whenever
     * fresh user info or a cache notice for this user arrives, and is then rebuilt by showImg from
     * the avatar.
     */
    private String mCover;

    private View isshowView;
    private ImageView iv_follow_topright;
    private ImageView iv_cover_edit;
    private TextView tv_time_online;
    private TextView tv_distance;
    private TextView tv_success_rate;
    private TextView tv_price_num;
    private TextView tv_price_des;
    private ImageView iv_top_draw;
    private ImageView iv_pklevel;
    private UserRoleView iv_role;
    private LinearLayout shopageLL;
    private TextView tv_shopage;
    private View contentRL;
    private View ivbgLL;

    private ViewGroup parentRL;

    private UserBottomFragmentAdapter mAdapter;
    /**
     * Negative pixel offset past which the compact header appears; 0 means it has not been
     * computed yet. onOffsetChanged fills it on its first call from dimen_userdetail_img_h, so a
     * 200px dimension gives -200, and the compact header shows once verticalOffset reaches -200 or
     * below.
     */
    private float changeTopOff = 0;

    /**
     * True while iv_top_draw shows a bitmap snapshot of ivbgRL in place of the live view.
     * showTopDraw flips it, so the snapshot is built once per collapse and released once per
     * return to full expansion, not on every offset callback.
     */
    private boolean isDrawTop = false;
    /**
     * Set by the first call to checkQueryBottom, before the tag request returns, so later pulls
     * and user-info results do not request the tag list a second time or build the pager twice.
     */
    private boolean hasUserBottomTags = false;

    /**
     * Duration in milliseconds of the floating bar slide. hideBottomFloat also schedules the
     * delayed show at twice this value, so 250 gives 500 ms.
     */
    private int animdur = 250;
    /**
     * Whether the floating bar is currently slid away. hideBottomFloat and showBottomFloat check
     * it so that the stream of offset callbacks does not restart the same animation over and over.
     */
    boolean isHideingBottomFloat = false;

    private ImageView iv_anchor;

    private LevelView levelViewAnchor;

    private ImageView iv_vip;

    private ImageView id_ic_in;
    private TextView id_txt_in;
    private ImageView id_ic_in2;
    private TextView id_txt_in2;
    private TextView tv_partying;

    /**
     * Adds no behavior of its own; it fixes the base banner adapter's fragment type to
     * UserBottomFragment for cb_bottom.
     */
    private class UserBottomFragmentAdapter extends BaseBannerFragmentAdapter<UserBottomFragment> {
        public UserBottomFragmentAdapter(Context context, FragmentManager fm, ArrayList<UserBottomFragment> fragments) {
            super(context, fm, fragments);
        }
    }

    /**
     * Built in onSetListener and handed to every bottom fragment in initBottomBanner, so fragments
     * can hide or show the floating bar and pass on a changed user id without holding the
     * activity.
     */
    private UserPageCallbacks mCallBack;
    /**
     * Latest one-to-one info for mUserId. startVideoCall and startVoiceCall return early while it
     * is null, and showUserInfo copies its prices into mPrice and mVoicePrice when those are still
     * empty.
     */
    private OtoInfoResponse mOtoInfo;
    private UserVoiceView userVoiceView;
    private LinearLayout anchorOnlyLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The subscriber joins the bus before super.onCreate runs, so handlers are in place before
        // the base class's creation work begins.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Teardown order: the gift panel is released, voice playback stops and the header snapshot
        // bitmap is recycled before the activity leaves the bus, after which no further result
        // events reach these views.
        if (roomgiftRL != null) {
            roomgiftRL.release();
        }
        if (userVoiceView != null) {
            userVoiceView.stopPlay();
        }
        releaseTopDraw();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_userinfo);
    }

    /**
     * Carries only MSG_DELAY_SHOW_BOTTOMFLOAT. It is created with the field initializers, so it is
     * bound to the looper of the thread that constructs the activity.
     */
    private UserHandler mHandler = new UserHandler(this);
    private ArrayList<UserBottomFragment> mFragments;

    /**
     * Id of the profile being shown, read from the USERID extra. afterOnCreate closes the page
     * when it is empty or null, and most handlers compare it with the event's userid before
     * acting.
     */
    private String mUserId;
    /**
     * Null until the first OtherUserData for this user arrives. Click paths that need nickname,
     * haoma or avatar return early while it is null.
     */
    private User mUserInfo;

    private UserOperator userHelper;
    private RoomUserListHelper roomUserListHelper;

    private RoomRequestManager roomHelper;

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        // findViewById returns null for ids that the inflated layout does not contain, which is
        // why most later uses of these fields check for null before touching them.
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_edit = (ImageView) findViewById(R.id.iv_edit);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        pullView = (PullLayout) findViewById(R.id.pullView);
        avatarView = (AvatarView) findViewById(R.id.avatarView);
        avatarView_top = (AvatarView) findViewById(R.id.avatarView_top);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name_top = (TextView) findViewById(R.id.tv_name_top);
        iv_gender = (GenderView) findViewById(R.id.iv_gender);
        tv_role = (TextView) findViewById(R.id.tv_role);
        levelView = (LevelView) findViewById(R.id.levelView);
        levelViewAnchor = (LevelView) findViewById(R.id.levelViewAnchor);
        statusView = (StatusView) findViewById(R.id.statusView);
        bottomFloatLL = (LinearLayout) findViewById(R.id.bottomFloatLL);
        tv_follow = (TextView) findViewById(R.id.tv_follow);
        iv_follow = (ImageView) findViewById(R.id.iv_follow);
        tv_private = (TextView) findViewById(R.id.tv_private);
        contributionView = (ContributionSimpleView) findViewById(R.id.contributionView);
        tv_costtip = (TextView) findViewById(R.id.tv_costtip);
        tv_cost = (NumTextView) findViewById(R.id.tv_cost);
        tv_favnum = (TextView) findViewById(R.id.tv_favnum);
        tv_fannum = (TextView) findViewById(R.id.tv_fannum);
        tv_friendnum = (TextView) findViewById(R.id.tv_friendnum);
        fansLL = (LinearLayout) findViewById(R.id.fansLL);
        focusLL = (LinearLayout) findViewById(R.id.focusLL);
        friendLL = (LinearLayout) findViewById(R.id.friendLL);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        v_top_half_cover = findViewById(R.id.v_top_half_cover);
        ugfitListView = (InfoGiftListView) findViewById(R.id.ugfitListView);
        tv_sumary = (SummaryView) findViewById(R.id.tv_sumary);
        tv_haomapre = (TextView) findViewById(R.id.tv_haomapre);
        iv_mode_dynamic = (ImageView) findViewById(R.id.iv_mode_dynamic);
        iv_mode_video = (ImageView) findViewById(R.id.iv_mode_video);

        userBottomTagView = (UserBottomTagView) findViewById(R.id.userBottomTagView);
        userBottomTagView_B = (UserBottomTagView_B) findViewById(R.id.userBottomTagView_B);

        cb_bottom = (ConvenientBanner) findViewById(R.id.cb_bottom);


        userFollowView = (FollowView) findViewById(R.id.userFollowView);
        userFollowView_top = (FollowView) findViewById(R.id.userFollowView_top);
        ivbgRL = (RelativeLayout) findViewById(R.id.ivbgRL);
        view_top = findViewById(R.id.view_top);
        iv_private = (ImageView) findViewById(R.id.iv_private);
        biaoqianView = (BiaoQianView) findViewById(R.id.biaoqianView);
        tv_price = (TextView) findViewById(R.id.tv_price);
        bottom_btnLL = (LinearLayout) findViewById(R.id.bottom_btnLL);
        bottom_btnCL = (AttrConstraintLayout) findViewById(R.id.bottom_btnCL);
        sendgiftLL = (LinearLayout) findViewById(R.id.sendgiftLL);
        iv_voice_call = (ImageView) findViewById(R.id.iv_voice_call);
        startcallLL = findViewById(R.id.startcallLL);
        inviteOtoLL = findViewById(R.id.inviteOtoLL);
        roomgiftRL = (RoomGiftRL) findViewById(R.id.roomgiftRL);
        giftParentRL = (RelativeLayout) findViewById(R.id.giftParentRL);
        isshowView = findViewById(R.id.isshowView);
        iv_follow_topright = (ImageView) findViewById(R.id.iv_follow_topright);
        iv_cover_edit = (ImageView) findViewById(R.id.iv_cover_edit);
        tv_time_online = (TextView) findViewById(R.id.tv_time_online);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_success_rate = (TextView) findViewById(R.id.tv_success_rate);
        tv_price_num = (TextView) findViewById(R.id.tv_price_num);
        tv_price_des = (TextView) findViewById(R.id.tv_price_des);
        iv_top_draw = (ImageView) findViewById(R.id.iv_top_draw);
        iv_pklevel = (ImageView) findViewById(R.id.iv_pklevel);
        iv_role = (UserRoleView) findViewById(R.id.iv_role);
        shopageLL = (LinearLayout) findViewById(R.id.shopageLL);
        tv_shopage = (TextView) findViewById(R.id.tv_shopage);
        contentRL = findViewById(R.id.contentRL);
        ivbgLL = findViewById(R.id.ivbgLL);
        parentRL = (ViewGroup) findViewById(R.id.parentRL);
        userVoiceView = (UserVoiceView) findViewById(R.id.userVoiceView);
        anchorOnlyLL = (LinearLayout) findViewById(R.id.anchorOnlyLL);
        iv_anchor = (ImageView) findViewById(R.id.iv_anchor);
        iv_vip = (ImageView) findViewById(R.id.iv_vip);

        id_ic_in = (ImageView) findViewById(R.id.id_ic_in);
        id_txt_in = (TextView) findViewById(R.id.id_txt_in);
        id_ic_in2 = (ImageView) findViewById(R.id.id_ic_in2);
        id_txt_in2 = (TextView) findViewById(R.id.id_txt_in2);
        tv_partying = (TextView) findViewById(R.id.tv_partying);

    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // The cost tip and number prefix are formatted with names taken from TxtCache, so the
        // balance and user number wording comes from cached text placed into the string resources'
        // format slots.
        String costTxt = getResources().getString(R.string.user_cost_txt);
        TxtCache txtCache = TxtCache.getCache(getApplication());
        if (tv_costtip != null) {
            tv_costtip.setText(String.format(costTxt, txtCache.balance_name));
        }
        if (tv_haomapre != null) {
            tv_haomapre.setText(String.format(getResources().getString(R.string.user_haoma_pre), txtCache.usernumber_name));
        }

        pullView.setNeedHeader(false);//头部不使用
        pullView.setCanPullFoot(false);//尾部不使用
        pullView.setDelayDist(150);
        cb_bottom.setCanScroll(true);

        // On one's own page the top-right follow button is hidden and the cover edit button shown.
        // Both checks read mUserId, which must already be set by onGetIntent when this runs.
        if (iv_follow_topright != null && mUserId.equals(UserCache.getInstance().getCache().userid)) {
            iv_follow_topright.setVisibility(View.INVISIBLE);
        }
        if (iv_cover_edit != null && mUserId.equals(UserCache.getInstance().getCache().userid)) {
            iv_cover_edit.setVisibility(View.VISIBLE);
        }

        // mUserInfo has not arrived yet, so this call loads only the THISCOVER extra, and only if
        // one was passed.
        showImg();

        // The button bar is sized from the screen: its width is 90% of the screen width and its
        // height 0.2156 of that width. On a 1080px screen that gives 972 by 209 px after the int
        // casts.
        if (bottom_btnLL != null) {
            ViewGroup.LayoutParams layoutParams = bottom_btnLL.getLayoutParams();
            layoutParams.width = (int) (DisplayUtil.getDisplayMetrics(this).widthPixels * 0.9f);
            layoutParams.height = (int) (layoutParams.width * 0.2156f);
            bottom_btnLL.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // The activity itself is the click listener for every view registered here, and onClick
        // dispatches on the view id.
        appbar.addOnOffsetChangedListener(this);
        if (iv_more != null) {
            iv_more.setOnClickListener(this);
        }
        iv_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        if (iv_edit != null) {
            iv_edit.setOnClickListener(this);
        }
        if (tv_follow != null) {
            tv_follow.setOnClickListener(this);
        }
        if (iv_follow != null) {
            iv_follow.setOnClickListener(this);
        }
        if (iv_follow_topright != null) {
            iv_follow_topright.setOnClickListener(this);
        }
        if (iv_cover_edit != null) {
            iv_cover_edit.setOnClickListener(this);
        }
        if (tv_private != null) {
            tv_private.setOnClickListener(this);
        }

        if (userFollowView != null) {
            userFollowView.setOnClickListener(this);
        }

        if (userFollowView_top != null) {
            userFollowView_top.setOnClickListener(this);
        }

        if (fansLL != null) {
            fansLL.setOnClickListener(this);
        }

        if (friendLL != null) {
            friendLL.setOnClickListener(this);
        }
        if (focusLL != null) {
            focusLL.setOnClickListener(this);
        }
        if (contributionView != null) {
            contributionView.setOnClickListener(this);
        }
        if (iv_mode_video != null) {
            iv_mode_video.setOnClickListener(this);
        }
        if (iv_mode_dynamic != null) {
            iv_mode_dynamic.setOnClickListener(this);
        }
        if (iv_private != null) {
            iv_private.setOnClickListener(this);
        }
        if (startcallLL != null) {
            startcallLL.setOnClickListener(this);
        }
        if (inviteOtoLL != null) {
            inviteOtoLL.setOnClickListener(this);
        }

        if (sendgiftLL != null) {
            sendgiftLL.setOnClickListener(this);
        }
        if (iv_voice_call != null) {
            iv_voice_call.setOnClickListener(this);
        }
        if (giftParentRL != null) {
            giftParentRL.setOnClickListener(this);
        }
        if (ugfitListView != null) {
            ugfitListView.setOnClickListener(this);
        }
        if (isshowView != null) {
            isshowView.setOnClickListener(this);
        }


        if (roomgiftRL != null) {
            // A gift sent from the panel goes to the target it reports, or to the profile's owner
            // when the panel reports an empty target, with the count turned into text for the
            // request.
            roomgiftRL.setListener(new RoomGiftRL.RoomGiftListener() {
                @Override
                public void onSendGift(String targetUserid, String gifttype, String giftId, int count, int giftPrice, String nickname, String userid) {
                    super.onSendGift(targetUserid, gifttype, giftId, count, giftPrice, nickname, userid);
                    String toUserId = targetUserid;
                    if (StringUtil.isEmptyOrNull(toUserId)) {
                        toUserId = mUserId;
                    }
                    sendGift(toUserId, giftId, String.valueOf(count));
                }
            });
        }
        // While the head is pulled, the background image and its cover view are scaled up;
        // finishing the pull reloads the page data.
        pullView.setPullListener(new PullLayout.PullListener() {

            @Override
            public void onPulling(float absoluteDist) {
                super.onPulling(absoluteDist);
                // ivheight is the smallest iv_bg height seen, captured on the first pull, so the
                // scale stays relative to the unstretched image. The scale is (pull + height) /
                // height: with a 600px image and a 150px pull both axes scale by 1.25.
                int bgHeight = iv_bg.getHeight();
                if (ivheight == 0) {
                    ivheight = bgHeight;
                } else {
                    if (ivheight > bgHeight) {
                        ivheight = bgHeight;
                    }
                }
                // Pivot at the top centre, so the image grows downward and evenly to both sides
                // while its top edge stays in place.
                iv_bg.setPivotY(0);
                iv_bg.setPivotX(iv_bg.getWidth() * 0.5f);
                iv_bg.setScaleY((absoluteDist + ivheight) / ivheight);
                iv_bg.setScaleX((absoluteDist + ivheight) / ivheight);
                if (v_top_half_cover != null) {
                    v_top_half_cover.setPivotY(0);
                    v_top_half_cover.setPivotX(v_top_half_cover.getWidth() * 0.5f);
                    v_top_half_cover.setScaleY((absoluteDist + ivheight) / ivheight);
                    v_top_half_cover.setScaleX((absoluteDist + ivheight) / ivheight);
                }
            }

            @Override
            public void onHeading(PullLayout pullLayout) {
                // A completed head pull reruns refreshData, reloading user info, contribution and
                // the current bottom page.
                refreshData();
            }
        });
        if (cb_bottom != null) {
            cb_bottom.setOnPageChangeListener(this);
        }
        // Fragments call onRefresh to hide the floating bar without scheduling it back, and
        // onRelease to show it again. onUserChanged points both tag views at the id they report.
        mCallBack = new UserPageCallbacks() {
            @Override
            public void onRefresh() {
                hideBottomFloat(false);
            }

            @Override
            public void onRelease() {
                showBottomFloat();
            }

            @Override
            public void onUserChanged(String id) {
                if (userBottomTagView != null) {
                    userBottomTagView.setUserId(id);
                }
                if (userBottomTagView_B != null) {
                    userBottomTagView_B.setUserId(id);
                }
            }
        };
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // Reads the four extras this page accepts. FOLLOWSOURCE is passed on with follow requests,
        // THISCOVER gives an initial cover, and ISFROMCHAT makes the private-chat buttons close
        // this page instead of opening a chat.
        mUserId = intent.getStringExtra("USERID");
        mFollowSource = intent.getStringExtra("FOLLOWSOURCE");
        mCover = intent.getStringExtra("THISCOVER");
        isFromChat = intent.getBooleanExtra("ISFROMCHAT", false);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Without an id there is nothing to load, so the page closes before any request is sent.
        if (StringUtil.isEmptyOrNull(mUserId)) {
            finish();
            return;
        }
        // The viewer's id is cached once for showEditView. The floating action bar is hidden on
        // one's own page and shown on anyone else's.
        selfUserId = UserCache.getInstance().getCache().userid;
        if (selfUserId.equals(mUserId)) {//self
            if (bottomFloatLL != null) {
                bottomFloatLL.setVisibility(View.INVISIBLE);
            }
        } else {
            if (bottomFloatLL != null) {
                bottomFloatLL.setVisibility(View.VISIBLE);
            }
        }

        // Order matters: initRecentUsers must fill mRecentVisitUsers before refreshData's
        // user-info result reaches refreshRecentUsers, which adds to that list.
        showEditView();
        initRecentUsers();
        refreshData();
        if (roomgiftRL != null) {
            roomgiftRL.init(this);
        }
    }

    /**
     * Runs at startup and on each head pull. It reloads the header data and contribution list and
     * refreshes the selected bottom page.
     */
    private void refreshData() {
        queryUserInfo();
        queryContribution();
        refreshBottom();
    }

    /**
     * Returns true when the tags were already requested, so callers may refresh the existing
     * pages. The first call requests the tags and returns false instead, because the fragments
     * exist only after UserBottomData arrives.
     */
    private boolean checkQueryBottom() {
        if (hasUserBottomTags) {
            return true;
        }
        hasUserBottomTags = true;
        queryBottomTagList();

        return false;
    }

    /**
     * Refreshes the selected page, or the last page when mIndex runs past the list: with two
     * fragments and mIndex 3, index 1 is refreshed. Any exception, for instance from mFragments
     * still being null while tags load, is caught and ignored.
     */
    private void refreshBottom() {
        if (checkQueryBottom()) {
            try {
                if (mIndex > mFragments.size() - 1) {
                    mFragments.get(mFragments.size() - 1).refreshData();
                } else {
                    mFragments.get(mIndex).refreshData();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Stamps the operator with this activity's hashCode, so onUserInfoResult and onOtoInfoResult
     * can tell their own results from those of another open instance of this page showing a
     * different user.
     */
    private void queryUserInfo() {
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
        }
        userHelper.setHashCode(hashCode());
        userHelper.fetchUserById(mUserId);
        // The one-to-one status is fetched only when the layout has a statusView to show it.
        if (statusView != null) {
            userHelper.fetchOtoStatus(mUserId);
        }
        checkUserOnMic();
        checkUserLiveStatus();
        queryPKLevel();
    }

    /**
     * Skipped when the layout has no PK icon. It uses the userHelper created by queryUserInfo, and
     * the answer arrives as PkLevelData in onPkLevelResult.
     */
    private void queryPKLevel() {
        if (iv_pklevel != null) {
            userHelper.queryPkLevel(mUserId, null);
        }
    }

    /**
     * The loader is created once and reused. Its answer arrives as UserGiftPhotoData in
     * onGiftListResult.
     */
    private void queryGiftList() {
        if (giftListHelper == null) {
            giftListHelper = new GiftDataLoader(getApplication());
        }
        giftListHelper.loadMyGifts(mUserId);
    }

    private RankListHelper rankListHelper;

    /**
     * Requests contribution data with the arguments 0 and 3 for this user. The result arrives as
     * ZhuBoTotalContribution in onRankListResult and is passed whole to contributionView.
     */
    private void queryContribution() {
        if (rankListHelper == null) {
            rankListHelper = new RankListHelper(getApplication());
        }
        rankListHelper.loadContribution(0, 3, mUserId);
    }

    /**
     * Creates the operator if no earlier query did. The answer arrives as UserVideoVoiceData in
     * onVoiceResult.
     */
    private void queryVoiceInfo() {
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
        }
        userHelper.fetchVideoVoice(mUserId);
    }

    private void checkUserOnMic() {
    }

    private void checkUserLiveStatus() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Several branches need mUserInfo and return early until it has loaded, so a tap before
        // the first result does nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.contributionView:
                if (mUserInfo == null) {
                    return;
                }
                Intent contintent = new Intent();
                contintent.putExtra("USERID", mUserId);
                PageRegistry.getActivity("USERCONTRIBUTIONACTIVITY").start(this, contintent);
                break;

            case R.id.iv_share:
                PageRegistry.getActivity("SHARECHOOSEACTIVITY").start(this, null);
                break;

            // All three counters open the same friend list: fansLL sends 0, focusLL sends 1 and
            // friendLL sends -1 as FRIENDINDEX, together with the user's haoma and nickname.
            case R.id.fansLL:
            case R.id.focusLL:
            case R.id.friendLL:
                if (mUserInfo == null) {
                    return;
                }
                Intent fansintent = new Intent();
                fansintent.putExtra("USERID", mUserId);
                fansintent.putExtra("ROOMNUMBER", mUserInfo.haoma);
                fansintent.putExtra("NICKNAME", mUserInfo.nickname);
                int friendindex = -1;
                switch (v.getId()) {
                    case R.id.fansLL:
                        friendindex = 0;
                        break;
                    case R.id.focusLL:
                        friendindex = 1;
                        break;
                    case R.id.friendLL:
                        friendindex = -1;
                        break;
                }
                fansintent.putExtra("FRIENDINDEX", friendindex);
                PageRegistry.getActivity("FRIENDLISTACTIVITY").start(this, fansintent);
                break;

            // Five follow controls share one path. followClick picks follow or unfollow from the
            // current flag, and a statistic is recorded either way.
            case R.id.tv_follow:
            case R.id.iv_follow:
            case R.id.userFollowView:
            case R.id.iv_follow_topright:
            case R.id.userFollowView_top:
                followClick();
                StatisticsUploader.getInstance().recordMessage(this, 201, "follow-201");
                break;
            case R.id.tv_private:
            case R.id.iv_private:
                // When this page was opened from a chat, both private buttons only close it
                // instead of starting CHATACTIVITY. Chatting with oneself is refused with a toast.
                if (isFromChat) {
                    finish();
                    return;
                }
                if (mUserInfo == null) {
                    return;
                }
                if (mUserId.equals(UserCache.getInstance().getCache().userid)) {
                    showToastShort(getResources().getString(R.string.private_self_tip));
                    return;
                }
                Intent chatintent = new Intent();
                chatintent.putExtra("USERID", mUserId);
                chatintent.putExtra("NICKNAME", mUserInfo.nickname);
                chatintent.putExtra("AVATER", mUserInfo.avatar);
                PageRegistry.getActivity("CHATACTIVITY").start(this, chatintent);
                StatisticsUploader.getInstance().recordMessage(this, 206, "im-206");
                break;

            case R.id.startcallLL:
                // When room_info has isshow "0", the same state that onUserInfoResult marks with
                // the party_in icon and text, the button enters that room through checkRoomOnMic
                // with a watch intent and an enter intent. Otherwise it starts a paid video call.
                if (roomInfo!=null&&"0".equals(roomInfo.isshow)){
                    Intent intent=new Intent();
                    intent.putExtra("ROOMNUMBER", roomInfo.haoma);
                    intent.putExtra("THISCOVER", roomInfo.live_banner);
                    intent.putExtra("ROOMQUICKSKIP", false);
                    intent.putExtra("VIEWERSOURCE", "userdetail");

                    RoomRequestManager mRoomRequestManager = new RoomRequestManager(this);
                    Intent enterIntent=new Intent();
                    enterIntent.putExtra("USERID", roomInfo.id);
                    mRoomRequestManager.checkRoomOnMic(this,roomInfo.haoma,enterIntent,intent);
                }else {
                    startVideoCall();
                }
                StatisticsUploader.getInstance().recordMessage(this, 207, "1v1-207");
                break;

            case R.id.inviteOtoLL:
                sendOtoInvite(false);
                break;

            case R.id.iv_more:
                showMoreDialog();
                break;

            // Tapping the gift parent hides it and slides the gift panel down by its own height
            // over 150 ms; sendgiftLL reverses this by making the parent visible and animating the
            // panel back to 0.
            case R.id.giftParentRL:
                giftParentRL.setVisibility(View.INVISIBLE);
                roomgiftRL.animateY(roomgiftRL.getViewHeight(), 150);
                break;

            case R.id.sendgiftLL:
                if (mUserInfo == null) {
                    return;
                }
                giftParentRL.setVisibility(View.VISIBLE);
                roomgiftRL.animateY(0, 150);
                break;

            case R.id.iv_voice_call:
                startVoiceCall();
                break;

            case R.id.ugfitListView:
                Intent giftintent = new Intent();
                giftintent.putExtra("USERID", mUserId);
                PageRegistry.getActivity("USERGIFTLISTACTIVITY").start(this, giftintent);
                break;

            case R.id.isshowView:
                Intent playintent=new Intent();
                playintent.putExtra("ROOMNUMBER",mUserInfo.haoma);
                playintent.putExtra("THISCOVER",mUserInfo.live_banner);
                WatchLiveActivity.startFrom(this, playintent);
                break;

            case R.id.iv_edit:
                PageRegistry.getActivity("EDITINFOACTIVITY").start(this,null);
                break;

            case R.id.iv_cover_edit:
                choosePic();
                break;
        }
    }

    /**
     * The only message UserHandler handles: showing the floating bar again after scrolling.
     */
    private static final int MSG_DELAY_SHOW_BOTTOMFLOAT = 0;

    /**
     * Holds the activity through a weak reference and ignores the message once the activity has
     * been collected; otherwise it slides the floating bar back into view.
     */
    private class UserHandler extends Handler {
        private WeakReference<UserInfoActivity> activityRef;

        public UserHandler(UserInfoActivity activity) {
            this.activityRef = new WeakReference<UserInfoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UserInfoActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_DELAY_SHOW_BOTTOMFLOAT:
                    showBottomFloat();
                    break;
            }
        }
    }

    private String selfUserId;

    /**
     * The edit button shows only on one's own page. onOffsetChanged hides it when the header
     * collapses and calls this again on expansion to restore it.
     */
    private void showEditView() {
        if (iv_edit == null) {
            return;
        }
        if (mUserId.equals(selfUserId)) {//self
            iv_edit.setVisibility(View.VISIBLE);
        } else {
            iv_edit.setVisibility(View.GONE);
        }
    }

    private boolean isFromChat;

    /**
     * Chooses unfollow or follow from the cached flag. The new state comes back as FollowUserData,
     * which updates is_follow and redraws the page. The FOLLOWSOURCE extra is sent with follow
     * requests only.
     */
    private void followClick() {
        if (mUserInfo == null) {
            return;
        }
        if (mUserInfo.isFollow()) {
            userHelper.unfollowUser(this, mUserId);
        } else {
            userHelper.followUserWithSource(this, mUserId, mFollowSource);
        }
    }

    /**
     * Loads the stored recent-visit list, replacing a null or empty one with a new list so
     * refreshRecentUsers always has a list to add to.
     */
    private void initRecentUsers() {
        mRecentVisitUsers = RecentVisitUserCache.getCache(getApplication());
        if (ListUtil.isEmptyOrNull(mRecentVisitUsers)) {
            mRecentVisitUsers = new ArrayList<User>();
        }
    }

    /**
     * Puts a newly seen user at the front unless they are already listed or are the viewer, trims
     * one entry from the end when the size exceeds three, and saves the list. For example, [A,B,C]
     * followed by a visit to D becomes [D,A,B,C] and then [D,A,B]. A user who is already listed
     * keeps their position.
     */
    private void refreshRecentUsers(User userInfo) {
        if (!checkUserExist(userInfo)) {
            if (!userInfo.id.equals(UserCache.getInstance().userid)) {//非自己
                mRecentVisitUsers.add(0, userInfo);
            }
        }
        if (mRecentVisitUsers.size() > 3) {
            mRecentVisitUsers.remove(mRecentVisitUsers.size() - 1);
        }
        RecentVisitUserCache.saveCache(getApplication(), mRecentVisitUsers);
    }

    /**
     * Matches users by id only, so a fresher copy of an already-listed user does not replace the
     * stored one.
     */
    private boolean checkUserExist(User userInfo) {
        for (User u : mRecentVisitUsers) {
            if (u.id.equals(userInfo.id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (ivbgLL != null && contentRL != null && parentRL != null) {
            // At full expansion the background view goes on top so the stretched image shows;
            // otherwise the content goes on top. bringChildToFront lays the page out again, and
            // the app bar reports its offset at every layout, so it runs only on a change.
            View front = parentRL.getChildAt(parentRL.getChildCount() - 1);
            if (verticalOffset == 0) {//top
                if (front != ivbgLL) {
                    parentRL.bringChildToFront(ivbgLL);
                }
            } else if (front != contentRL) {
                parentRL.bringChildToFront(contentRL);
            }
        }

        // The head can be pulled only while the app bar is fully expanded, at offset 0.
        pullView.setCanPullHead(verticalOffset == 0);
        // changeTopOff is computed once. Offsets are 0 at full expansion and become more negative
        // as the bar collapses, so "<= changeTopOff" means the header has scrolled past the image
        // height.
        if (changeTopOff == 0) {
            changeTopOff = -getResources().getDimensionPixelOffset(R.dimen.dimen_userdetail_img_h);
        }
        // Past the threshold the compact top bar appears, the back icon switches and the edit
        // button is hidden. Above it the bar hides, the other icon returns and showEditView
        // restores edit on one's own page.
        if (view_top != null) {
            if (verticalOffset <= changeTopOff) {
                view_top.setVisibility(View.VISIBLE);
                iv_back.setImageResource(R.drawable.shape_top_back);
                if (iv_edit != null && iv_edit.getVisibility() == View.VISIBLE) {
                    iv_edit.setVisibility(View.GONE);
                }
            } else {
                view_top.setVisibility(View.INVISIBLE);
                iv_back.setImageResource(R.drawable.shape_top_back_1);
                showEditView();
            }
        }
        if (avatarView_top != null) {
            if (verticalOffset <= changeTopOff) {
                avatarView_top.setVisibility(View.VISIBLE);
            } else {
                avatarView_top.setVisibility(View.INVISIBLE);
            }
        }
        if (userFollowView_top != null) {
            if (verticalOffset <= changeTopOff) {
                userFollowView_top.setVisibility(View.VISIBLE);
            } else {
                userFollowView_top.setVisibility(View.INVISIBLE);
            }
        }
        if (tv_name_top != null) {
            if (verticalOffset <= changeTopOff) {
                tv_name_top.setVisibility(View.VISIBLE);
            } else {
                tv_name_top.setVisibility(View.INVISIBLE);
            }
        }
        // Full expansion shows the floating bar. Any other offset hides it and reschedules the
        // delayed show, so the bar comes back 500 ms after the last offset change, once scrolling
        // stops.
        if (getBottomFloatView() != null) {
            if (verticalOffset == 0) {
                showBottomFloat();
            } else {
                hideBottomFloat(true);
            }
        }

        // Swaps the live background for a snapshot when leaving full expansion, and back again
        // when returning to it.
        showTopDraw(verticalOffset);
    }

    /**
     * Prefers bottomFloatLL and falls back to bottom_btnCL, so hiding and showing work with
     * whichever bar the layout has. Returns null when neither exists, and both callers then do
     * nothing.
     */
    private View getBottomFloatView() {
        if (bottomFloatLL != null) {
            return bottomFloatLL;
        }
        if (bottom_btnCL != null) {
            return bottom_btnCL;
        }
        return null;
    }

    /**
     * Base height for the pull-stretch scale: 0 until the first pull, then the smallest iv_bg
     * height seen.
     */
    private float ivheight = 0;

    /**
     * Voice playback stops as soon as the page is no longer visible, not only when it is
     * destroyed.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (userVoiceView != null) {
            userVoiceView.stopPlay();
        }
    }

    /**
     * With isdelay, any pending show is replaced by one 2 * animdur later, even when the bar is
     * already hidden, which keeps pushing the show back while offsets arrive. The slide moves the
     * bar down by twice its height, so a 60px bar moves 120px.
     */
    private void hideBottomFloat(boolean isdelay) {
        if (getBottomFloatView() == null) {
            return;
        }
        if (isdelay) {
            mHandler.removeMessages(MSG_DELAY_SHOW_BOTTOMFLOAT);
            mHandler.sendEmptyMessageDelayed(MSG_DELAY_SHOW_BOTTOMFLOAT, animdur * 2);
        }
        if (isHideingBottomFloat) {
            return;
        }
        isHideingBottomFloat = true;
        getBottomFloatView().animate().translationY(getBottomFloatView().getHeight() * 2).setDuration(animdur);
    }

    /**
     * Acts only when the bar is hidden, returning it to translation 0 over animdur.
     */
    private void showBottomFloat() {
        if (getBottomFloatView() == null) {
            return;
        }
        if (!isHideingBottomFloat) {
            return;
        }
        isHideingBottomFloat = false;
        getBottomFloatView().animate().translationY(0).setDuration(animdur);
    }

    /**
     * Keeps the info only when it was requested by this instance and is for this user, then
     * redraws so prices and call buttons can be filled in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtoInfoResult(UserOtoInfoData data) {
        if (data.hashCode != hashCode()) {
            return;
        }
        if (mUserId.equals(data.userid)) {
            mOtoInfo = data.info;
            showUserInfo();
        }
    }

    /**
     * For this instance and user: drops the intent cover and clears iv_bg so that showImg derives
     * the cover from the fresh avatar, records the visit, redraws, and requests the bottom tags if
     * that has not happened yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoResult(OtherUserData data) {
        if (data.hashCode != hashCode()) {
            return;
        }
        if (mUserId.equals(data.userid)) {
            mCover = null;
            if (iv_bg != null) {
                ImageLoader.clear(iv_bg);
            }
            mUserInfo = data.user;
            refreshRecentUsers(mUserInfo);
            showUserInfo();
            checkQueryBottom();
            // roomInfo is later read by the startcallLL click. The icon and text of both call
            // buttons, and the visibility of tv_partying, follow its isshow value.
            roomInfo=mUserInfo.room_info;
            if (roomInfo!=null&&"0".equals(roomInfo.isshow)){
                id_ic_in.setImageResource(R.drawable.ic_party_in);
                id_txt_in.setText(getBaseContext().getResources().getString(R.string.party_in));
                id_ic_in2.setImageResource(R.drawable.ic_party_in);
                id_txt_in2.setText(getBaseContext().getResources().getString(R.string.party_in));
                tv_partying.setVisibility(View.VISIBLE);
            }else {
                id_ic_in.setImageResource(R.drawable.ic_startcall_in);
                id_txt_in.setText(getBaseContext().getResources().getString(R.string.oto_start_videocall));
                id_ic_in2.setImageResource(R.drawable.ic_startcall_in);
                id_txt_in2.setText(getBaseContext().getResources().getString(R.string.oto_start_videocall));
                tv_partying.setVisibility(View.GONE);
            }

            // Verified users open on bottom page 0, all others on page 3, when that page exists.
            int index;
            if (mUserInfo.isVerified()) {
                index = 0;
            } else {
                index = 3;
            }
            // The choice is applied only when the fragments already exist and the index fits: with
            // three pages an unverified user leaves the selection unchanged. When the tags arrive
            // later, initBottomBanner selects the item marked selected instead.
            if (mFragments != null && index < mFragments.size()) {
                mIndex = index;
                cb_bottom.setCurrentItem(mIndex);
                mFragments.get(mIndex).setSelected();
            }
        }
    }

    /**
     * Voice call price as text. It is taken from mOtoInfo.voice_money while empty and replaced by
     * the viewer's own cached price whenever the user is unverified.
     */
    private String mVoicePrice;
    private String userOnMicRoom;
    private  RoomInfo roomInfo;

    private void showUserInfo() {
        if (mUserInfo == null) {
            return;
        }
        // One-to-one prices are copied only while the fields are empty, so the first non-empty
        // value stays across later redraws.
        if (mOtoInfo != null) {
            if (StringUtil.isEmptyOrNull(mPrice)) {
                mPrice = mOtoInfo.money;
            }
            if (StringUtil.isEmptyOrNull(mVoicePrice)) {
                mVoicePrice = mOtoInfo.voice_money;
            }
        }
        if (!mUserInfo.isVerified()) {//不是主播，显示自己的
            // For an unverified user the viewer's own cached prices overwrite any earlier value on
            // every redraw, and the anchor-only block becomes invisible.
            mPrice = UserCache.getInstance().getCache().otoprice;
            mVoicePrice = UserCache.getInstance().getCache().otovoiceprice;

            anchorOnlyLL.setVisibility(View.INVISIBLE);
        }
        if (tv_price != null) {
            tv_price.setText(String.format(getResources().getString(R.string.OTO_txt_price_format), mPrice, TxtCache.getCache(App.getInstance()).balance_name));
        }
        if (tv_price_num != null) {
            tv_price_num.setText(mPrice);
        }
        if (tv_price_des != null) {
            tv_price_des.setText(String.format(getResources().getString(R.string.userinfo_price_des), TxtCache.getCache(App.getInstance()).balance_name));
        }

        showImg();

        // An avatar starting with "http" is used as it is. An empty or relative value is replaced
        // by the URL that ApiUrls builds from the user id and update_avatar_time, and the top
        // avatar below follows the same rule.
        if (avatarView != null) {
            if (!StringUtil.isEmptyOrNull(mUserInfo.avatar)) {
                if (mUserInfo.avatar.startsWith("http")) {
                    avatarView.setAvatarUrl(mUserInfo.avatar);
                } else {
                    avatarView.setAvatarUrl(ApiUrls.avatarUrl(mUserInfo.id, mUserInfo.update_avatar_time));
                }
            } else {
                avatarView.setAvatarUrl(ApiUrls.avatarUrl(mUserInfo.id, mUserInfo.update_avatar_time));
            }
            avatarView.setGuiZuLevel(mUserInfo.guizhu);
            avatarView.setVipInfo(mUserInfo.vip_util,mUserInfo.viplevel);
        }
        if (avatarView_top != null) {
            if (!StringUtil.isEmptyOrNull(mUserInfo.avatar)) {
                if (mUserInfo.avatar.startsWith("http")) {
                    avatarView_top.setAvatarUrl(mUserInfo.avatar);
                } else {
                    avatarView_top.setAvatarUrl(ApiUrls.avatarUrl(mUserInfo.id, mUserInfo.update_avatar_time));
                }
            } else {
                avatarView_top.setAvatarUrl(ApiUrls.avatarUrl(mUserInfo.id, mUserInfo.update_avatar_time));
            }
            avatarView_top.setGuiZuLevel(mUserInfo.guizhu);
            avatarView_top.setVipInfo(mUserInfo.vip_util,mUserInfo.viplevel);
        }
        if (tv_number != null) {
            tv_number.setText(mUserInfo.haoma);
        }
        tv_name.setText(mUserInfo.nickname);
        if (tv_name_top != null) {
            tv_name_top.setText(mUserInfo.nickname);
        }
        if (iv_gender != null) {
            iv_gender.setGender(mUserInfo.gender);
        }
        if (tv_role != null) {
            if (StringUtil.isEmptyOrNull(mUserInfo.role)) {
                tv_role.setVisibility(View.GONE);
            } else {
                tv_role.setVisibility(View.VISIBLE);
                tv_role.setText(mUserInfo.role);
            }

        }
        if (levelView != null) {
            levelView.setLevel(mUserInfo.rank_id);
        }
        if (levelViewAnchor != null) {
            levelViewAnchor.setLevel(mUserInfo.anchor_rank_id);
        }
        if (userFollowView != null) {
            userFollowView.setData(mUserInfo.isFollow());
        }
        if (userFollowView_top != null) {
            userFollowView_top.setData(mUserInfo.isFollow());
        }
        if (mUserInfo.isFollow()) {
            if (tv_follow != null) {
                tv_follow.setText(getResources().getString(R.string.user_follow_on));
            }

        } else {
            if (tv_follow != null) {
                tv_follow.setText(getResources().getString(R.string.user_follow_no));
            }

        }
        if (tv_fannum != null) {
            tv_fannum.setText(mUserInfo.fans_num);
        }
        if (tv_friendnum != null) {
            tv_friendnum.setText(mUserInfo.haoyou_num);
        }
        if (tv_favnum != null) {
            tv_favnum.setText(mUserInfo.follow_num);
        }
        if (tv_cost != null) {
            tv_cost.setWanText(mUserInfo.total_send_gift);
        }
        // The gift list is requested again on every redraw, and its result fills ugfitListView
        // through onGiftListResult.
        if (ugfitListView != null) {
            ugfitListView.setActivity(this);
            queryGiftList();
        }
        if (tv_sumary != null) {
            tv_sumary.setSummary(mUserInfo.summary);
        }
        // The voice view is given the user, reset, and its voice info requested again;
        // onVoiceResult fills it in when the answer arrives.
        showUserVoiceInfo();
        if (userVoiceView != null) {
            userVoiceView.reset();
            queryVoiceInfo();
        }
        if (biaoqianView != null) {
            biaoqianView.setHobbys(mUserInfo.hobby);
        }
        if (isshowView != null) {
            if (mUserInfo.isLiving()) {
                isshowView.setVisibility(View.VISIBLE);
            } else {
                isshowView.setVisibility(View.INVISIBLE);
            }
        }
        // Existing bottom fragments receive the new user object as well, because they were built
        // with whatever mUserInfo was at that time, possibly null.
        if (!ListUtil.isEmptyOrNull(mFragments)) {
            for (UserBottomFragment fragment : mFragments) {
                fragment.setUserInfo(mUserInfo);
            }
        }

        if (tv_time_online != null) {
            tv_time_online.setText(mUserInfo.getFormatOnlineTime1());
        }
        if (tv_distance != null) {
            tv_distance.setText(String.format(getResources().getString(R.string.befriend_distanceformat), mUserInfo.getFormatDistance1()));
        }
        if (tv_success_rate != null) {
            tv_success_rate.setText(mUserInfo.onetoone_success_percent);
        }
        if (iv_role != null) {
            iv_role.setRole(mUserInfo.getUserRole());
        }
        // The shop age row shows only when getUserRole returns 4.
        if (shopageLL != null) {
            if (4 == mUserInfo.getUserRole()) {
                shopageLL.setVisibility(View.VISIBLE);
                if (tv_shopage != null) {
                    tv_shopage.setText(mUserInfo.getShopAge());
                }
            } else {
                shopageLL.setVisibility(View.GONE);
            }
        }
        if (statusView != null) {
            statusView.setStatus(mUserInfo.isOtoFree(), !mUserInfo.isOTOOn());
        }
        // For a bar type other than 1, a verified user gets the video call button, shown when a
        // price exists, and others get the invite button. Type 1 hides the whole bar when viewer
        // and user share the same verified flag. Otherwise a verified user gets voice, gift and
        // video buttons, each price-gated except gift, and an unverified user gets only the
        // invite. So a verified viewer on a verified user's page sees no bar.
        if (bottom_btnCL != null) {
            if (bottom_btnCL.getAttrs().getType() != 1) {
                if (mUserInfo.isVerified()) {
                    if (startcallLL != null) {
                        if (StringUtil.isEmptyOrNull(mPrice)) {
                            startcallLL.setVisibility(View.GONE);
                        } else {
                            startcallLL.setVisibility(View.VISIBLE);
                        }
                    }
                    if (inviteOtoLL != null) {
                        inviteOtoLL.setVisibility(View.GONE);
                    }
                    iv_anchor.setVisibility(View.VISIBLE);
                } else {
                    if (startcallLL != null) {
                        startcallLL.setVisibility(View.GONE);
                    }
                    if (inviteOtoLL != null) {
                        inviteOtoLL.setVisibility(View.VISIBLE);
                    }
                    iv_anchor.setVisibility(View.GONE);
                }
            } else {
                UserCache userCache = UserCache.getInstance().getCache();
                if (mUserInfo.isVerified() == userCache.isVerified()) {
                    bottom_btnCL.setVisibility(View.INVISIBLE);
                } else {
                    if (mUserInfo.isVerified()) {
                        if (iv_voice_call != null) {
                            if (StringUtil.isEmptyOrNull(mVoicePrice)) {
                                iv_voice_call.setVisibility(View.GONE);
                            } else {
                                iv_voice_call.setVisibility(View.VISIBLE);
                            }
                        }
                        sendgiftLL.setVisibility(View.VISIBLE);
                        if (inviteOtoLL != null) {
                            inviteOtoLL.setVisibility(View.GONE);
                        }

                        if (startcallLL != null) {
                            if (StringUtil.isEmptyOrNull(mPrice)) {
                                startcallLL.setVisibility(View.GONE);
                            } else {
                                startcallLL.setVisibility(View.VISIBLE);
                            }
                        }
                        iv_anchor.setVisibility(View.VISIBLE);
                    } else {
                        iv_anchor.setVisibility(View.GONE);
                        if (iv_voice_call != null) {
                            iv_voice_call.setVisibility(View.GONE);
                        }
                        sendgiftLL.setVisibility(View.GONE);
                        if (inviteOtoLL != null) {
                            inviteOtoLL.setVisibility(View.VISIBLE);
                        }
                        if (startcallLL != null) {
                            startcallLL.setVisibility(View.GONE);
                        }
                    }
                    bottom_btnCL.setVisibility(View.VISIBLE);
                }
            }

        }

        // The VIP icon shows when viplevel parses to a value above 0.
        if (iv_vip != null) {
            int vip = Integer.valueOf(mUserInfo.viplevel);
            if (vip > 0) {
                iv_vip.setVisibility(View.VISIBLE);
            } else {
                iv_vip.setVisibility(View.GONE);
            }
        }
    }

    private void showUserVoiceInfo() {
        if (userVoiceView != null && mUserInfo != null) {
            userVoiceView.setUser(mUserInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceResult(UserVideoVoiceData data) {
        // Ignores results for other users and empty payloads, and passes the radio intro and time
        // to the voice view.
        if (data.userid.equals(mUserId)) {
            VideoVoiceData voiceData = data.data;
            if (voiceData == null) {
                return;
            }
            if (userVoiceView != null) {
                userVoiceView.setVoiceInfo(mUserId, voiceData.user.radio_intro, voiceData.user.radio_time);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserOnMicResult(UserOnMicData data) {
        if (data.userid.equals(mUserId)) {
            // The stored room is cleared first, so a result without info leaves it null.
            userOnMicRoom = null;
            UserOnMicResponse.UserMicInfo info = data.info;
            if (info != null) {
                userOnMicRoom = info.roomnumber;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserStatusResult(UserStatusData data) {
        // A living status shows isshowView and an on-mic status hides it; any other status leaves
        // it as it was.
        if (data.userid.equals(mUserId)) {
            userOnMicRoom = null;
            UserLiveStatusResponse info = data.status;
            if (info != null) {
                userOnMicRoom = info.roomnumber;
            }
            if (data.status.isLiving()) {
                isshowView.setVisibility(View.VISIBLE);
            } else if (data.status.isOnMic()) {
                isshowView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private UploadHelper fileUpLoadHelper;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 3) {
                cropImage(mTakePhoto);
            } else if (requestCode == 2) {
                String path = SysUtil.getRealpathFromUri(this, data.getData());
                cropImage(path);
            } else if (requestCode == 9) {
                changedPath = data.getStringExtra("PICPATH");
                saveCover();
            }
        }
    }

    /**
     * Path of the cropped cover returned by the crop screen and passed to saveCover.
     */
    private String changedPath;

    /**
     * Uploads only when the crop screen returned a non-empty path.
     */
    private void saveCover() {
        if (!StringUtil.isEmptyOrNull(changedPath)) {
            upLoadCover(changedPath);
        }
    }

    private void upLoadCover(String multImagePath) {
        if (fileUpLoadHelper == null) {
            fileUpLoadHelper = new UploadHelper(getApplication());
        }
        fileUpLoadHelper.uploadCover(this, multImagePath);
    }

    private String mTakePhoto;

    /**
     * The temp file is named by the current milliseconds, so each shot gets a new file. The path
     * is kept in mTakePhoto because onActivityResult reads it from there for request 3.
     */
    private void takeCamera() {
        mTakePhoto = StoragePaths.tempDir + DateUtil.getCurrentMS() + ".jpg";
        File imgFile = new File(mTakePhoto);
        SysUtil.startCamera(this, imgFile, 3);
    }

    /**
     * The crop result comes back to onActivityResult with request code 9 and carries the cropped
     * path as PICPATH.
     */
    private void cropImage(String path) {
        Intent intent = new Intent(this, ImageCropActivity.class);
        intent.putExtra("PICPATH", path);
        intent.putExtra("TYPE", 0);
        startActivityForResult(intent, 9);
    }

    private PhotoSourceDialog mPhotoTypeDialog;

    private RxPermissions rxPermissions;

    /**
     * The camera opens only when the CAMERA permission is granted; a denial or an error does
     * nothing.
     */
    private void requestPermission() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        rxPermissions.request("android.permission.CAMERA")
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean granted) {
                        if (granted) {
                            takeCamera();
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
     * The dialog is built once and reused. The camera choice asks for permission first, and the
     * album choice opens the picker.
     */
    private void chooseCoverPhotoType() {
        if (mPhotoTypeDialog == null) {
            mPhotoTypeDialog = new PhotoSourceDialog(this);
            mPhotoTypeDialog.setListener(new PhotoSourceDialog.PhotoSourceListener() {
                @Override
                public void onCameraClick() {
                    requestPermission();
                }

                @Override
                public void onAlbumClick() {
                    choosePic();
                }
            });
        }
        mPhotoTypeDialog.show();
    }

    /**
     * Request code 2 routes the picked image's real path to cropImage.
     */
    private void choosePic() {
        SysUtil.choosePhoto(this, 2);
    }

    private GiftDataLoader giftListHelper;

    private ConfirmDialog commonDialog;
    /**
     * Video call price as text. An empty value hides the video call button, and startVideoCall
     * compares it numerically with the balance.
     */
    private String mPrice;
    /**
     * Drawing-cache snapshot of ivbgRL shown while the header is collapsed; releaseTopDraw
     * recycles it.
     */
    private Bitmap mTopDrawBM;

    private void goCharge() {
    }

    /**
     * The dialog is built once. OK opens BALANCEACTIVITY, both buttons dismiss it, and it is not
     * shown again while it is already on screen.
     */
    private void showRechargeDialog() {
        if (commonDialog == null) {
            commonDialog = new ConfirmDialog(this, R.style.dialog, new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onButtonClick(View view) {
                    switch (view.getId()) {
                        case R.id.ll_cancel:
                            commonDialog.dismiss();
                            break;
                        case R.id.tv_ok:
                            PageRegistry.getActivity("BALANCEACTIVITY").start(UserInfoActivity.this, null);
                            commonDialog.dismiss();
                            break;
                    }
                }
            }, getResources().getString(R.string.commen_tip1), getResources().getString(R.string.commen_tip2), getResources().getString(R.string.commen_cancle1), "", getResources().getString(R.string.commen_ok1));
        }
        if (!commonDialog.isShowing()) {
            commonDialog.show();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * A swipe keeps mIndex, the fragment's selected state and both tag bars in step with the
     * pager.
     */
    @Override
    public void onPageSelected(int position) {
        mIndex = position;
        if (mFragments != null) {
            mFragments.get(mIndex).setSelected();
        }
        if (userBottomTagView != null) {
            userBottomTagView.setSelectedIndex(position);
        }
        if (userBottomTagView_B != null) {
            userBottomTagView_B.setSelectedIndex(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Cover priority: a non-empty mCover, from the intent or an earlier call, wins. Otherwise,
     * once mUserInfo exists, an http avatar is used, or the avatar URL built by ApiUrls. Nothing
     * loads while both are missing.
     */
    private void showImg() {
        if (mUserInfo != null) {
            if (StringUtil.isEmptyOrNull(mCover)) {
                if (StringUtil.isEmptyOrNull(mUserInfo.avatar)) {
                    mCover = ApiUrls.avatarUrl(mUserInfo.id, mUserInfo.update_avatar_time);
                } else if (mUserInfo.avatar.startsWith("http")) {
                    mCover = mUserInfo.avatar;
                } else {
                    mCover = ApiUrls.avatarUrl(mUserInfo.id, mUserInfo.update_avatar_time);
                }
            }
        }
        if (!StringUtil.isEmptyOrNull(mCover)) {
            ImageLoader.loadImage(this, iv_bg, ApiUrls.imageUrl(mCover));
        }
    }

    /**
     * Passes the dynamic total only while the page is active and only for this user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(UserDyanmicListStatus status) {
        if (!mUserId.equals(status.userid)) {
            return;
        }

        if (!isActive) {
            return;
        }
        notifyUserProfileDynamic(status.dynamic_totalnum);
    }

    /**
     * Only the first UserProfileFragment among the pages receives the count; nothing happens
     * before the pages exist.
     */
    private void notifyUserProfileDynamic(String count) {
        if (ListUtil.isEmptyOrNull(mFragments)) {
            return;
        }
        for (UserBottomFragment f : mFragments) {
            if (f instanceof UserProfileFragment) {
                ((UserProfileFragment) f).setDynamicNum(count);
                break;
            }
        }
    }

    private String mFollowSource;

    private void queryGuardUsers() {
        if (roomUserListHelper == null) {
            roomUserListHelper = new RoomUserListHelper(getApplication());
        }
        roomUserListHelper.queryGuardList(mUserInfo.haoma);
    }

    private UserBottomTagHelper homeTopListHelper;
    /**
     * Most recent visited users, newest first; see refreshRecentUsers.
     */
    private ArrayList<User> mRecentVisitUsers;
    /**
     * Selected bottom page, set by the item marked selected, by swipes, by tag taps and by the
     * verified-user rule.
     */
    private int mIndex;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoResult(NotifyUserData data) {
        if (!isActive) {
            return;
        }
        // When the changed cache belongs to this user, that is on one's own page, the new
        // live_banner is copied and the cover reloaded. mCover is cleared first so that showImg
        // rebuilds it.
        if (mUserId.equals(data.userCache.userid)) {
            if (mUserInfo == null) {
                return;
            }
            mCover = null;
            if (iv_bg != null) {
                ImageLoader.clear(iv_bg);
            }
            mUserInfo.live_banner = data.userCache.live_banner;
            showImg();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftListResult(UserGiftPhotoData data) {
        if (!isActive) {
            return;
        }
        // The gifts are laid out for the list view's current width.
        if (mUserId.equals(data.userid)) {
            if (ugfitListView != null) {
                ugfitListView.setGifts(data.gifts, ugfitListView.getWidth());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        // This handler does not compare hashCodes, so any follow change for this user updates
        // is_follow and redraws the page.
        if (mUserId.equals(data.userid) && mUserInfo != null) {
            mUserInfo.is_follow = data.isfollow;
            showUserInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPkLevelResult(UserOperator.PkLevelData data) {
        // A user with no PK rank gets an empty icon, which hides the PK icon.
        if (iv_pklevel != null && TextUtils.equals(mUserId, data.userid)) {
            if (StringUtil.isEmptyOrNull(data.icon)) {
                iv_pklevel.setVisibility(View.GONE);
            } else {
                ImageLoader.loadImage(this, iv_pklevel, ApiUrls.imageUrl(data.icon));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRankListResult(ZhuBoTotalContribution data) {
        if (contributionView == null) {
            return;
        }
        // Every ZhuBoTotalContribution delivered while the page is active replaces the list shown.
        if (!isActive) {
            return;
        }
        contributionView.setData(data.list);
    }

    /**
     * Creates the operator if needed. The invite button passes false for needTip.
     */
    private void sendOtoInvite(boolean needTip) {
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
        }
        userHelper.inviteOneToOne(this, mUserId, needTip);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        if (!isActive) {
            return;
        }
        // A tag tap moves the pager to the tapped position, marks that fragment selected and
        // records a statistic for positions 0 to 3.
        mIndex = data.position;
        cb_bottom.setCurrentItem(mIndex);
        mFragments.get(mIndex).setSelected();
        switch (mIndex) {
            case 0:
                StatisticsUploader.getInstance().recordMessage(this, 202, "skill-202");
                break;
            case 1:
                StatisticsUploader.getInstance().recordMessage(this, 203, "photo-203");
                break;
            case 2:
                StatisticsUploader.getInstance().recordMessage(this, 204, "video-204");
                break;
            case 3:
                StatisticsUploader.getInstance().recordMessage(this, 205, "personal-205");
                break;
        }

    }

    /**
     * 获取底部标签列表
     */
    private void queryBottomTagList() {
        // The result arrives as UserBottomData in onGetTopList.
        if (homeTopListHelper == null) {
            homeTopListHelper = new UserBottomTagHelper(getApplication(), this);
        }
        homeTopListHelper.queryTags();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(UserBottomData data) {
        if (!isActive) {
            return;
        }
        // Both tag bars and the pager are built from the same items, so a tag's position matches a
        // page position only when every item produced a fragment.
        if (userBottomTagView != null) {
            userBottomTagView.setItems(this, data.items);
        }
        if (userBottomTagView_B != null) {
            userBottomTagView_B.setItems(this, data.items);
        }

        initBottomBanner(data.items);

    }

    /**
     * Each known item type maps to one fragment class, and items of an unknown type get no page.
     * mIndex takes the index of the last item marked selected.
     */
    private void initBottomBanner(ArrayList<UserBottomItem> items) {
        if (mFragments == null) {
            mFragments = new ArrayList<>();
        }

        for (int i = 0; i < items.size(); i++) {
            UserBottomItem item = items.get(i);
            if (item.selected) {
                mIndex = i;
            }
            UserBottomFragment f = null;
            if ("normal".equals(item.type)) {
                f = new UserDynamicFragment();
            } else if ("picdynamic".equals(item.type)) {
                f = new UserDynamicPicFragment();
            } else if ("videodynamic".equals(item.type)) {
                f = new UserDynamicVideoFragment();
            } else if ("profile".equals(item.type)) {
                f = new UserProfileFragment();
            } else if ("littlevideodynamic".equals(item.type)) {
                f = new UserLittleVideoFragment();
            } else if ("userskill".equals(item.type)) {
                f = new UserSkillFragment();
            }

            // Pages share the pull layout and app bar, receive the callbacks, and receive
            // mUserInfo, which may still be null here; showUserInfo hands them the user later.
            if (f != null) {
                f.setPullView(pullView);
                f.setUserId(mUserId);
                f.setListTopView(appbar);
                f.setDefaultSelected(item.selected);
                f.setNeedShowItem(isshowView == null);
                f.setActivityCallBack(mCallBack);
                f.setUserInfo(mUserInfo);
                mFragments.add(f);
            }

        }
        mAdapter = new UserBottomFragmentAdapter(this, getSupportFragmentManager(), mFragments);
        cb_bottom.setAdapter(mAdapter);
        // The offscreen limit equals the page count, so every page stays alive once it has been
        // built.
        cb_bottom.getViewPager().setOffscreenPageLimit(mFragments.size());
        cb_bottom.setCurrentItem(mIndex);
        mFragments.get(mIndex).setSelected();
    }

    /**
     * Shown only after user info has loaded. It is built once, and its blacklist and report
     * actions target mUserId.
     */
    private void showMoreDialog() {
        if (mUserInfo == null) {
            return;
        }
        if (mMoreDialog == null) {
            mMoreDialog = new MoreDialog(this);
            mMoreDialog.setListener(new MoreDialog.MoreDialogListener() {
                @Override
                public void onBlacklist() {
                    userHelper.addBlacklist(UserInfoActivity.this, mUserId);
                }

                @Override
                public void onReport() {
                    userHelper.reportUser(UserInfoActivity.this, mUserId);
                }
            });
        }
        mMoreDialog.show();
    }

    private MoreDialog mMoreDialog;

    /**
     * On leaving full expansion, ivbgRL is captured once into a drawing-cache bitmap, shown in
     * iv_top_draw, and the live view hidden. On returning to offset 0 the snapshot is dropped and
     * the live view shown. isDrawTop keeps each step to one run per transition.
     */
    private void showTopDraw(int verticalOffset) {
        if (iv_top_draw == null) {
            return;
        }
        if (ivbgRL == null) {
            return;
        }
        if (verticalOffset == 0) {
            if (isDrawTop) {
                isDrawTop = false;
                iv_top_draw.setImageBitmap(null);
                releaseTopDraw();
                iv_top_draw.setVisibility(View.INVISIBLE);
                ivbgRL.setVisibility(View.VISIBLE);
            }
        } else {
            if (isDrawTop == false) {
                isDrawTop = true;
                ivbgRL.setDrawingCacheEnabled(true);
                ivbgRL.buildDrawingCache(false);
                mTopDrawBM = ivbgRL.getDrawingCache(false);
                iv_top_draw.setImageBitmap(mTopDrawBM);
                iv_top_draw.setVisibility(View.VISIBLE);
                ivbgRL.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Recycles the captured bitmap if one exists and destroys ivbgRL's drawing cache. It also runs
     * in onDestroy, where nothing may have been captured.
     */
    private void releaseTopDraw() {
        if (mTopDrawBM != null) {
            if (!mTopDrawBM.isRecycled()) {
                mTopDrawBM.recycle();
            }
            mTopDrawBM = null;
        }
        if (ivbgRL != null) {
            ivbgRL.destroyDrawingCache();
        }
    }


    private void sendGift(String toUserId, String giftId, String count) {
        // The room request manager is created on the first gift and reused for later ones.
        if (roomHelper == null) {
            roomHelper = new RoomRequestManager(this);
        }
        roomHelper.sendGift(toUserId, giftId, count);
    }

    /**
     * Needs both user info and one-to-one info, refuses calling oneself, then compares the balance
     * with mPrice. A zero balance, a balance below the price, or a value that does not parse opens
     * the recharge dialog: balance 50 against price 60 fails, 60 against 60 passes, and 0 against
     * 0 fails.
     */
    private void startVideoCall() {
        if (mUserInfo == null) {
            return;
        }
        if (mOtoInfo == null) {
            return;
        }
        if (mUserId.equals(UserCache.getInstance().getCache().userid)) {
            showToastShort(getResources().getString(R.string.OTO_tip_7));
            return;
        }
        boolean canGo = false;
        long userbalance = 0;
        long onePrice = 0;
        try {
            userbalance = Long.parseLong(UserCache.getInstance().getCache().balance);
            onePrice = Long.parseLong(mPrice);
            if ((userbalance >= onePrice) && (userbalance != 0)) {
                canGo = true;
            }
        } catch (NumberFormatException e) {
        }
        if (!canGo) {
            showRechargeDialog();
            return;
        }
        // The live page receives the price text with the balance name appended, the user, mode 5
        // and the user's haoma.
        Intent intent = new Intent();
        intent.putExtra("PRICE", mPrice + TxtCache.getCache(getApplication()).balance_name);
        intent.putExtra("USERINFO", mUserInfo);
        intent.putExtra("MODE2", 5);
        intent.putExtra("ROOMNUMBER", mUserInfo.haoma);
        WatchLiveActivity.startFrom(this, intent);
        overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
    }

    /**
     * Same checks as the video call but against mVoicePrice and without the non-zero balance rule,
     * so a balance of 0 passes when the voice price is 0. The ONLYVOICE extra is added to the same
     * launch.
     */
    private void startVoiceCall() {
        if (mUserInfo == null) {
            return;
        }
        if (mOtoInfo == null) {
            return;
        }
        if (mUserId.equals(UserCache.getInstance().getCache().userid)) {
            showToastShort(getResources().getString(R.string.OTO_tip_8));
            return;
        }
        boolean canGo = false;
        long userbalance = 0;
        long onePrice = 0;
        try {
            userbalance = Long.parseLong(UserCache.getInstance().getCache().balance);
            onePrice = Long.parseLong(mVoicePrice);
            if (userbalance >= onePrice) {
                canGo = true;
            }
        } catch (NumberFormatException e) {
        }
        if (!canGo) {
            showRechargeDialog();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("PRICE", mVoicePrice + TxtCache.getCache(getApplication()).balance_name);
        intent.putExtra("USERINFO", mUserInfo);
        intent.putExtra("MODE2", 5);
        intent.putExtra("ROOMNUMBER", mUserInfo.haoma);
        intent.putExtra("ONLYVOICE", true);
        WatchLiveActivity.startFrom(this, intent);
        overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserVoiceViewShowEvent(UserVoiceViewShowEvent event) {
        // When the voice view reports that it is shown, the summary text is hidden.
        if (tv_sumary != null) {
            tv_sumary.setVisibility(View.GONE);
        }
    }


    @Override
    public void finish() {
        super.finish();
    }
}
