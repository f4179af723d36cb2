/*
 * Shows one user's profile inside a three-page vertical pager, where the middle page holds the
 * profile and the top and bottom pages only show covers of neighbouring users. Swiping to an outer
 * page swaps mUserId for that neighbour and reloads everything into the same middle page. Requests
 * go out through UserOperator, RankListHelper, GiftDataLoader and DynamicManager, and results come
 * back as EventBus events whose handlers drop anything not matching the current mUserId or
 * arriving while inactive. Swiping stays disabled until both the user info and the neighbour info
 * have arrived, tracked by hasGetMainInfo and hasGetSlideInfo. An intro video plays in a
 * KSYTextureView that the voice/video switch and the activity lifecycle pause, restart or stop.
 */
package com.bratetix.commonapp.module.oto.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.ranklist.RankListHelper;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.DynamicRecyclerHelper;
import com.bratetix.commonapp.module.dynamic.UserDyanmicListStatus;
import com.bratetix.commonapp.module.dynamic.event.DeleteDynamicData;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.module.gift.GiftDataLoader;
import com.bratetix.commonapp.module.rank.data.ZhuBoTotalContribution;
import com.bratetix.commonapp.module.room.RoomRequestManager;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.module.user.UserOtoInfoData;
import com.bratetix.commonapp.module.user.dialog.MoreDialog;
import com.bratetix.commonapp.module.user.gift.InfoGiftListView;
import com.bratetix.commonapp.module.user.gift.UserGiftPhotoData;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.pojo.livelist.RoomInfo;
import com.bratetix.commonapp.pojo.user.OtoInfoResponse;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.live.StatusView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.GenderAgeView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonapp.widget.view.user.SummaryView;
import com.bratetix.commonapp.widget.view.user.contribution.ContributionSimpleView;
import com.bratetix.commonapp.widget.view.user.detail.biaoqian.BiaoQianView;
import com.bratetix.commonapp.widget.view.user.detail.uservoice.UserVoiceView;
import com.bratetix.commonapp.widget.view.user.oto.InfoVideoVoiceSwitch;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYHardwareDecodeWhiteList;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.melsaria.rphy.pickme.widget.activity.NewCallActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.dialog.ConfirmDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;
import lib.util.StringUtil;
import lib.viewpager.VerticalViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.util.StringUtils;

public class OtoUserInfoActivity extends BaseRouterActivity implements AppBarLayout.OnOffsetChangedListener, ViewPager.OnPageChangeListener {

    private DynamicManager dynamicListHelper;
    private RankListHelper rankListHelper;
    private GiftDataLoader giftListHelper;
    /**
     * Three empty placeholders, one per pager page, matching the fixed count of 3 returned by the
     * adapter.
     */
    private ArrayList<String> mCovers;
    private View parentView;
    private ImageView iv_back;
    private VerticalViewPager viewPager;
    private ImageView iv_more;
    private MyRecyclerView rv_list;
    private ArrayList<DynamicItem> mList;
    private DynamicRecyclerHelper dynamicListViewHelper;
    private AppBarLayout appbar;
    private PullLayout pullView;
    private TextView tv_name;
    private GenderView iv_gender;
    private TextView tv_oto;
    private SummaryView tv_sumary;
    private LevelView levelView;
    private TextView tv_follow;
    private TextView tv_private;
    private ContributionSimpleView contributionView;
    private String mUserId;
    private TextView tv_fannum;
    private ImageView iv_bg;
    private InfoGiftListView ugfitListView;

    private OtoUserInfoPagerAdapter mAdapter;
    private int mPagerPosition = -1;// 默认未初始化状态

    private String mCover;
    private OtoInfoResponse mOtoInfo;
    private TextView tv_price;
    private UserOperator userHelper;
    private LoadMoreListener listLoadMoreListener;
    private StatusView statusView;
    private InfoVideoVoiceSwitch ivvSwitch;
    private ImageView iv_cover;
    private ImageView iv_cover_voice;
    private KSYTextureView vv_video;
    /**
     * Set only in onPrepared and cleared by stopVideo and startVideo, so pauseVideo and
     * restartVide do nothing while the player is not prepared.
     */
    private boolean isVideoPrapared = false;
    private View iv_voice_call;
    private View startcallLL;
    private BiaoQianView biaoqianView;
    private RoomInfo roomInfo;
    private ImageView id_ic_in;
    private TextView id_txt_in;
    private RxPermissions rxPermissions;
    private ConfirmDialog commonDialog;
    private MoreDialog mMoreDialog;
    private User mUserInfo;
    private TextView tv_name_top;
    private AvatarView avatarView_top;

    private View iv_next;
    /**
     * Smallest height of iv_bg seen during pulls, used as the base for the zoom scale; 0 means not
     * yet measured.
     */
    private float ivheight;
    private ImageView iv_private;
    private String mPrice;
    private String mVoicePrice;
    private UserVoiceView userVoiceView;
    private ImageView iv_cover_blur;
    private GenderAgeView genderAgeView;
    private CardView voice_coverCV;
    /**
     * Neighbour ids and covers from the slide-info event; nulled after each swipe so a second
     * swipe waits for fresh data.
     */
    private ScrollUserInfo mScrollUser;
    private ImageView iv_topCover;
    private ImageView iv_bottomCover;
    /**
     * True until the first matching user-info result for the current mUserId; that result then
     * snaps the pager to the middle page and starts the video.
     */
    private boolean isNewUser = true;
    /**
     * Together with hasGetSlideInfo, both are reset by queryUserInfo and whichever result arrives
     * second calls showSlidInfo to re-enable swiping.
     */
    private boolean hasGetMainInfo = false;
    private boolean hasGetSlideInfo = false;
    private String mFollowSource;
    private final int STARTPAGE = 0;
    private final int pageNum = 100;
    /**
     * Page index sent with each dynamic query; STARTPAGE on refresh, recomputed from the list size
     * on load-more.
     */
    private int pageNo = 0;
    private LinearLayout fansLL;
    /**
     * Set when the bottom cover page is instantiated; pagerInited returns early once it is true.
     */
    private boolean isPagerInited = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate means events posted during the base class's creation
        // steps already reach this activity; onDestroy unregisters.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_viewerroom_pager);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        viewPager = findViewById(R.id.viewPager);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Depends on onGetIntent having already stored USERID; without an id nothing can be
        // queried, so the activity closes.
        if (StringUtil.isEmptyOrNull(mUserId)) {
            finish();
            return;
        }

        mCovers = new ArrayList<>();
        mCovers.add("");
        mCovers.add("");
        mCovers.add("");
        // Page 1 is the profile page and the start position; an offscreen limit of 3 with only 3
        // pages keeps every page alive, so iv_topCover, iv_bottomCover and the profile views stay
        // attached.
        mAdapter = new OtoUserInfoPagerAdapter(this, mCovers);
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(1);
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mUserId = intent.getStringExtra("USERID");
        mPrice = intent.getStringExtra("PRICE");
        mFollowSource = intent.getStringExtra("FOLLOWSOURCE");
        mCover = intent.getStringExtra("THISCOVER");
    }

    /**
     * Builds the three pages: cover-only pages at 0 and 2 whose image views are kept in fields for
     * showSlidInfo, and the profile layout at 1 which triggers the main view setup.
     */
    private class OtoUserInfoPagerAdapter extends PagerAdapter {
        private ArrayList<String> covers;
        private Context context;

        public OtoUserInfoPagerAdapter(Context context, ArrayList<String> covers) {
            this.context = context;
            this.covers = covers;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = null;

            // The outer pages publish their ImageView into iv_topCover or iv_bottomCover so
            // showSlidInfo can clear them later.
            if (position == 0 || position == 2) {
                String url = covers.get(position);
                view = LayoutInflater.from(context).inflate(R.layout.layout_room_cover, null);
                ImageView iv_cover = view.findViewById(R.id.iv_cover);
                if (position==0){
                    iv_topCover=iv_cover;
                }
                if (position==2){
                    iv_bottomCover=iv_cover;
                    isPagerInited=true;
                }

            } else if (position == 1) {
                // The profile page is inflated here rather than in onSetContentView, so every
                // profile view lookup goes through parentView.
                view = LayoutInflater.from(context).inflate(R.layout.activity_otouserinfo, null);
                parentView = view;
                pagerInited();

            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Runs the profile setup in order: find views, apply status bar, preload cover and pull
     * settings, wire listeners, then fire the first refresh.
     */
    private void pagerInited() {
        if (isPagerInited){
            return;
        }
        findMainView();
        setStatusBar(parentView);
        initMainView();
        setMainMainListener();
        showMainView();
    }

    /**
     * Looks up all profile widgets inside parentView; many callers null-check these, so the layout
     * may omit some of them.
     */
    private void findMainView() {
        iv_back = parentView.findViewById(R.id.iv_back);
        iv_more = parentView.findViewById(R.id.iv_more);
        appbar = parentView.findViewById(R.id.appbar);
        pullView = parentView.findViewById(R.id.pullView);
        rv_list = parentView.findViewById(R.id.rv_list);
        tv_name = parentView.findViewById(R.id.tv_name);
        iv_gender = parentView.findViewById(R.id.iv_gender);
        tv_oto = parentView.findViewById(R.id.tv_oto);
        tv_sumary = parentView.findViewById(R.id.tv_sumary);
        levelView = parentView.findViewById(R.id.levelView);
        tv_follow = parentView.findViewById(R.id.tv_follow);
        tv_private = parentView.findViewById(R.id.tv_private);
        contributionView = parentView.findViewById(R.id.contributionView);
        tv_fannum = parentView.findViewById(R.id.tv_fannum);
        fansLL = parentView.findViewById(R.id.fansLL);
        iv_bg = parentView.findViewById(R.id.iv_bg);
        ugfitListView = parentView.findViewById(R.id.ugfitListView);
        tv_price = parentView.findViewById(R.id.tv_price);
        tv_name_top = parentView.findViewById(R.id.tv_name_top);
        iv_private = parentView.findViewById(R.id.iv_private);
        avatarView_top = parentView.findViewById(R.id.avatarView_top);
        statusView = parentView.findViewById(R.id.statusView);
        iv_cover = parentView.findViewById(R.id.iv_cover);
        iv_cover_voice = parentView.findViewById(R.id.iv_cover_voice);
        userVoiceView = parentView.findViewById(R.id.userVoiceView);
        ivvSwitch = parentView.findViewById(R.id.ivvSwitch);
        vv_video = parentView.findViewById(R.id.vv_video);

        voice_coverCV = parentView.findViewById(R.id.voice_coverCV);
        iv_cover_blur = parentView.findViewById(R.id.iv_cover_blur);
        genderAgeView = parentView.findViewById(R.id.genderAgeView);
        biaoqianView = parentView.findViewById(R.id.biaoqianView);

        startcallLL = parentView.findViewById(R.id.startcallLL);
        iv_voice_call = parentView.findViewById(R.id.iv_voice_call);
        iv_next = parentView.findViewById(R.id.iv_next);
        id_ic_in = parentView.findViewById(R.id.id_ic_in);
        id_txt_in = parentView.findViewById(R.id.id_txt_in);
    }

    /**
     * Loads the cover passed in (or the neighbour's cover after a swipe) into the video cover, the
     * voice cover and a blurred background before the server data arrives, and configures the pull
     * layout for footer-only pulls on rv_list.
     */
    private void initMainView() {
        if (!StringUtil.isEmptyOrNull(mCover)) {
            if (iv_cover != null) {
                ImageLoader.loadImage(this, iv_cover, ApiUrls.imageUrl(mCover));
                iv_cover.setVisibility(View.VISIBLE);
            }
            if (iv_cover_voice != null) {
                ImageLoader.loadImage(this, iv_cover_voice, ApiUrls.imageUrl(mCover));
            }
            if (iv_cover_blur != null) {
                ImageLoader.loadBlurImage(this, iv_cover_blur, ApiUrls.imageUrl(mCover));
            }
        }

        if (pullView != null) {
            pullView.setNeedHeader(false);
            pullView.setPullableView(rv_list);
            pullView.setCanPullFoot(false);
            pullView.setDelayDist(150.0F);
        }
    }

    /**
     * Routes all clicks to onClick, connects pull-to-load, the background zoom, the voice/video
     * switch and the player's prepared callback.
     */
    private void setMainMainListener() {
        if (appbar != null) {
            appbar.addOnOffsetChangedListener(this);
        }
        if (iv_more != null) {
            iv_more.setOnClickListener(this);
        }
        iv_back.setOnClickListener(this);
        if (tv_follow != null) {
            tv_follow.setOnClickListener(this);
        }
        if (tv_private != null) {
            tv_private.setOnClickListener(this);
        }
        if (fansLL != null) {
            fansLL.setOnClickListener(this);
        }
        if (tv_oto != null) {
            tv_oto.setOnClickListener(this);
        }
        if (iv_next != null) {
            iv_next.setOnClickListener(this);
        }
        if (contributionView != null) {
            contributionView.setOnClickListener(this);
        }

        if (pullView != null) {
            pullView.setPullListener(new PullLayout.PullListener() {
                @Override
                public void onFooting(PullLayout pullLayout) {
                    loadmoreData();
                }

                @Override
                public void onHeading(PullLayout pullLayout) {
                    refreshData();
                }

                @Override
                public void onPulling(float dist) {
                    super.onPulling(dist);
                    // ivheight keeps the smallest height observed, so a height already enlarged by
                    // a pull never becomes the base.
                    int h = iv_bg.getHeight();
                    if (ivheight == 0) {
                        ivheight = h;
                    } else if (ivheight > h) {
                        ivheight = h;
                    }
                    iv_bg.setPivotY(0);
                    iv_bg.setPivotX(iv_bg.getWidth() * 0.5f);
                    // Scales from the top centre by (base + dist) / base; with a base of 300 and a
                    // pull of 150 the image grows to 1.5 times in both directions.
                    iv_bg.setScaleY((ivheight + dist) / ivheight);
                    iv_bg.setScaleX((dist + ivheight) / ivheight);
                }
            });
        }
        if (iv_private != null) {
            iv_private.setOnClickListener(this);
        }

        if (avatarView_top != null) {
            avatarView_top.setOnClickListener(this);
        }
        if (iv_voice_call != null) {
            iv_voice_call.setOnClickListener(this);
        }
        if (startcallLL != null) {
            startcallLL.setOnClickListener(this);
        }
        if (ivvSwitch != null) {
            ivvSwitch.setListener(new InfoVideoVoiceSwitch.SwitchListener() {
                @Override
                public void onSwitchVideo() {
                    // Video mode resumes the prepared player, stops any voice intro and hides the
                    // voice cover and blur.
                    super.onSwitchVideo();
                    restartVide();
                    userVoiceView.stopPlay();
                    voice_coverCV.setVisibility(View.INVISIBLE);
                    iv_cover_blur.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onSwitchVoice() {
                    super.onSwitchVoice();
                    pauseVideo();
                    voice_coverCV.setVisibility(View.VISIBLE);
                    iv_cover_blur.setVisibility(View.VISIBLE);
                }
            });
        }
        if (vv_video != null) {
            vv_video.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    // Playback loops, but starts only in video mode; in voice mode it stays paused
                    // until the switch or onResumed restarts it.
                    isVideoPrapared = true;
                    vv_video.setLooping(true);
                    if (ivvSwitch != null) {
                        if (ivvSwitch.isVideoMode()) {
                            vv_video.start();
                        } else {
                            vv_video.pause();
                        }
                    } else {
                        vv_video.start();
                    }
                    hideCover();
                }
            });
        }
    }

    /**
     * Hides the static cover through runAbsHandler after the player becomes ready.
     */
    private void hideCover() {
        runAbsHandler(new Runnable() {
            @Override
            public void run() {
                iv_cover.setVisibility(View.GONE);
            }
        }, 500);
    }

    private void showMainView() {
        if (userVoiceView != null) {
            userVoiceView.reset();
        }
        refreshData();
    }

    /**
     * Creates the list helper once and binds it to mList and rv_list; later refreshes reuse the
     * same adapter and list object.
     */
    private void initDynamicList() {

        if (mList == null) {
            mList = new ArrayList<DynamicItem>();
        }
        if (dynamicListViewHelper == null) {
            dynamicListViewHelper = new DynamicRecyclerHelper(this);
            dynamicListViewHelper.setModule(7);
            dynamicListViewHelper.setItems(mList);
            dynamicListViewHelper.setRecyclerView(rv_list);
            dynamicListViewHelper.setBottomHeightView(appbar);
            dynamicListViewHelper.setLoadMoreListener(newLoadMoreListener());
            dynamicListViewHelper.setListHelper(dynamicListHelper);
            dynamicListViewHelper.initAdapters();
        }
    }

    /**
     * Caches one listener so repeated initDynamicList calls would not create new ones.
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
     * Does nothing before the first queryDynamic has created dynamicListHelper; the next page
     * comes from DynamicManager.countDynamicPages on the current list.
     */
    private void loadmoreData() {
        if (dynamicListHelper == null) {
            return;
        }
        pageNo = DynamicManager.countDynamicPages(mList, pageNum);
        queryDynamic();
    }

    /**
     * Locks swiping and the next button until showSlidInfo unlocks them, then reloads user info,
     * contribution and the dynamic list from the first page.
     */
    private void refreshData() {
        viewPager.setCanScroll(false);
        if (iv_next != null) {
            iv_next.setEnabled(false);
        }
        pageNo = STARTPAGE;
        queryUserInfo();
        queryContribution();
        queryDynamic();
    }

    /**
     * Only queried when the layout contains contributionView; the result arrives in
     * onRankListResult.
     */
    private void queryContribution() {
        if (contributionView != null) {
            if (rankListHelper == null) {
                rankListHelper = new RankListHelper(getApplication());
            }
            rankListHelper.loadContribution(0, 3, mUserId);
        }
    }

    /**
     * Clears both arrival flags first so showSlidInfo waits for fresh results for the current
     * user, then tags the helper with this activity's hashCode, which the slide-info handler
     * checks.
     */
    private void queryUserInfo() {
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
        }
        hasGetMainInfo = false;
        hasGetSlideInfo = false;
        userHelper.setHashCode(hashCode());
        userHelper.fetchUserById(mUserId);
        // The status request is only made when the layout has a statusView to show it.
        if (statusView != null) {
            userHelper.fetchOtoStatus(mUserId);
        }
        userHelper.fetchSlideInfo(mUserId);
    }

    /**
     * Called from showUserInfo, so every user-info result, including follow updates, reloads the
     * gift list; results land in onGiftListResult.
     */
    private void queryGiftList() {
        if (ugfitListView != null) {
            if (giftListHelper == null) {
                giftListHelper = new GiftDataLoader(getApplication());
            }
            giftListHelper.loadMyGifts(mUserId);
        }
    }

    //查询动态
    private void queryDynamic() {
        // Skipped entirely when the layout has no rv_list, which leaves dynamicListHelper null and
        // also turns loadmoreData into a no-op.
        if (rv_list != null) {
            if (dynamicListHelper == null) {
                dynamicListHelper = new DynamicManager(getApplication());
            }
            initDynamicList();
            dynamicListHelper.loadUserDynamics(pageNo, pageNum, mUserId);
        }
    }

    //显示上下滑动切换信息
    private void showSlidInfo() {
        ImageLoader.clear(this.iv_topCover);
        ImageLoader.clear(this.iv_bottomCover);
        viewPager.setCanScroll(true);
        iv_next.setEnabled(true);
        hasGetSlideInfo = false;
    }

    //显示用户信息
    private void showUserInfo() {
        if (this.mUserInfo == null) {
            return;
        }
        // Cover images are reloaded only when the server banner differs from the current cover,
        // avoiding a reload of what initMainView already showed.
        if (StringUtil.isEmptyOrNull(mCover)||(!mCover.equals(mUserInfo.live_banner))) {
            mCover = this.mUserInfo.live_banner;
            if (iv_cover != null) {
                ImageLoader.loadImage(this, iv_cover, ApiUrls.imageUrl(mCover));
            }
            if (iv_cover_voice != null) {
                ImageLoader.loadImage(this, iv_cover_voice, ApiUrls.imageUrl(mCover));
            }
            if (iv_cover_blur != null) {
                ImageLoader.loadBlurImage(this, iv_cover_blur, ApiUrls.imageUrl(mCover));
            }
        }
        if (userVoiceView != null) {
            userVoiceView.setVoiceInfo(mUserId, this.mUserInfo.radio_intro);
        }
        // Prices from the intent or from the one-to-one info result take precedence; the user
        // record only fills them when still empty.
        if (StringUtil.isEmptyOrNull(mPrice)) {
            mPrice = this.mUserInfo.onetoone_money;
        }
        if (StringUtil.isEmptyOrNull(mVoicePrice)) {
            mVoicePrice = this.mUserInfo.onetoone_voice_money;
        }

        if (iv_bg != null) {
            iv_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadImage(this, iv_bg, ApiUrls.imageUrl(mUserInfo.live_banner));
        }
        if (tv_name != null) {
            tv_name.setText(this.mUserInfo.nickname);
        }
        if (iv_gender != null) {
            iv_gender.setGender(this.mUserInfo.gender);
        }
        if (levelView != null) {
            levelView.setLevel(this.mUserInfo.rank_id);
        }
        showPrice();
        if (tv_follow != null) {
            if (this.mUserInfo.isFollow()) {
                tv_follow.setText(getResources().getString(R.string.user_follow_on));
            } else {
                tv_follow.setText(getResources().getString(R.string.user_follow_no));
            }
        }
        if (tv_fannum != null) {
            tv_fannum.setText(this.mUserInfo.fans_num);
        }
        if (ugfitListView != null) {
            ugfitListView.setActivity(this);
            queryGiftList();
        }
        if (tv_sumary != null) {
            tv_sumary.setSummary(this.mUserInfo.summary);
        }

        if (avatarView_top != null) {
            // An empty avatar or one not starting with "http" is replaced by the URL built from
            // the user id and avatar update time; a full URL is used as is.
            if (StringUtils.isEmpty(mUserInfo.avatar)) {
                avatarView_top.setAvatarUrl(ApiUrls.avatarUrl(this.mUserInfo.id, this.mUserInfo.update_avatar_time));
            } else {
                if (mUserInfo.avatar.startsWith("http")) {
                    avatarView_top.setAvatarUrl(mUserInfo.avatar);
                } else {
                    avatarView_top.setAvatarUrl(ApiUrls.avatarUrl(this.mUserInfo.id, this.mUserInfo.update_avatar_time));
                }
            }
            avatarView_top.setGuiZuLevel(mUserInfo.guizhu);
            avatarView_top.setVipInfo(mUserInfo.vip_util, mUserInfo.viplevel);
        }

        if (tv_name_top != null) {
            tv_name_top.setText(this.mUserInfo.nickname);
        }
        if (userVoiceView != null) {
            userVoiceView.setUser(this.mUserInfo);
        }
        if (biaoqianView != null) {
            biaoqianView.setYingXiang(this.mUserInfo.yinxiang);
        }
        if (genderAgeView != null) {
            genderAgeView.setAge(mUserInfo.age);
            genderAgeView.setGender(mUserInfo.gender);
        }
    }

    /**
     * Formats mPrice with the cached balance name; it may run before any price is known, as both
     * showUserInfo and onOtoInfoResult call it.
     */
    private void showPrice() {
        if (tv_price != null) {
            tv_price.setText(String.format(getResources().getString(R.string.OTO_txt_price_format), this.mPrice, TxtCache.getCache(App.getApp()).balance_name));
        }
    }

    /**
     * Follows or unfollows based on the current state; the new state comes back through
     * onFollowUser, which redraws the label.
     */
    private void followClick() {
        if (mUserInfo == null) {
            return;
        }
        if (this.mUserInfo.isFollow()) {//已关注，需要取消关注
            userHelper.unfollowUser(this, mUserId);
        } else {//未关注，需要加关注
            userHelper.followUser(this, mUserId);
        }
    }

    /**
     * Needs loaded user info; the dialog and its listener are created once and reused, acting on
     * whatever mUserId is current when a button is pressed.
     */
    private void showMoreDialog() {
        if (mUserInfo == null) {
            return;
        }
        if (mMoreDialog == null) {
            mMoreDialog = new MoreDialog(this);
            mMoreDialog.setListener(new MoreDialog.MoreDialogListener() {


                @Override
                public void onBlacklist() {//拉黑
                    userHelper.addBlacklist(OtoUserInfoActivity.this, mUserId);
                }

                @Override
                public void onReport() {//举报
                    userHelper.reportUser(OtoUserInfoActivity.this, mUserId);
                }

            });
        }
        mMoreDialog.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Opens the full user page, passing both the id and the loaded user object, which may
            // still be null at this point.
            case R.id.avatarView_top:
                Intent aintent = new Intent();
                aintent.putExtra("USERID", mUserId);
                aintent.putExtra("USERINFO", mUserInfo);
                PageRegistry.getActivity("USERINFOACTIVITY").start(this, aintent);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_more:
                showMoreDialog();
                break;
            case R.id.tv_follow:
                followClick();
                break;
            case R.id.iv_private:
            // Both private-message views open the chat page; chatting with oneself is blocked by
            // comparing against the cached own user id.
            case R.id.tv_private:
                if (mUserInfo == null) {
                    return;
                }
                if (mUserId.equals(UserCache.getInstance().getCache().userid)) {
                    showToastShort(getResources().getString(R.string.private_self_tip));
                    return;
                }
                Intent cintent = new Intent();
                cintent.putExtra("USERID", mUserId);
                cintent.putExtra("NICKNAME", mUserInfo.nickname);
                cintent.putExtra("AVATER", mUserInfo.avatar);
                PageRegistry.getActivity("CHATACTIVITY").start(this, cintent);
                break;
            case R.id.fansLL:
                if (mUserInfo == null) {
                    return;
                }
                Intent fintent = new Intent();
                fintent.putExtra("USERID", mUserId);
                fintent.putExtra("ROOMNUMBER", mUserInfo.haoma);
                fintent.putExtra("NICKNAME", mUserInfo.nickname);
                fintent.putExtra("FRIENDINDEX", 0);
                PageRegistry.getActivity("FRIENDLISTACTIVITY").start(this, fintent);
                break;

            case R.id.iv_voice_call:
                startVoiceCall();
                break;
            case R.id.contributionView:

                if (mUserInfo == null) {
                    return;
                }
                Intent clintent = new Intent();
                clintent.putExtra("USERID", mUserId);
                PageRegistry.getActivity("USERCONTRIBUTIONACTIVITY").start(this, clintent);
                break;
            // When the user's room_info has isshow "0" (the same check that shows the party icon
            // in onUserInfoResult), the tap goes through checkRoomOnMic to enter the room;
            // otherwise it starts a video call.
            case R.id.tv_oto:
            case R.id.startcallLL:
                if (roomInfo != null && "0".equals(roomInfo.isshow)) {
                    Intent intent = new Intent();
                    intent.putExtra("ROOMNUMBER", roomInfo.haoma);
                    intent.putExtra("THISCOVER", roomInfo.live_banner);
                    intent.putExtra("ROOMQUICKSKIP", false);
                    intent.putExtra("VIEWERSOURCE", "uservideo");
                    RoomRequestManager roomRequestManager = new RoomRequestManager(this);
                    Intent userInfoIntent = new Intent();
                    userInfoIntent.putExtra("USERID", roomInfo.id);
                    roomRequestManager.checkRoomOnMic(this, roomInfo.haoma, userInfoIntent, intent);
                    break;
                }
                startVideoCall();
                break;
            case R.id.iv_next:
                // Jumping to page 2 makes onPageScrollStateChanged treat the tap like a swipe to
                // the bottom neighbour; the button is disabled until the next showSlidInfo.
                iv_next.setEnabled(false);
                viewPager.setCurrentItem(2);
                break;
        }
    }

    /**
     * Needs loaded user info and refuses to call oneself; then compares the cached balance with
     * the voice price.
     */
    private void startVoiceCall() {
        if (mUserInfo == null) {
            return;
        }
        if (mUserId.equals(UserCache.getInstance().getCache().userid)) {
            showToastShort(getResources().getString(R.string.OTO_tip_8));
            return;
        }

        try {
            // Long.parseLong throws NumberFormatException on null or non-numeric text, so a
            // missing price or balance ends in the catch branch.
            long balance = Long.parseLong(UserCache.getInstance().getCache().balance);
            long price = Long.parseLong(mVoicePrice);
            // When the balance is below the price, or either value fails to parse, the permission
            // request path runs instead of launching the voice room.
            if (balance < price) {
                requestPermission();
                return;
            }
        } catch (NumberFormatException e) {
            requestPermission();
            return;
        }

        // Launches the live room in voice-only mode with the price text, user record and room
        // number; the alpha animations replace the default transition.
        Intent intent = new Intent();
        intent.putExtra("PRICE", mVoicePrice + TxtCache.getCache(this.getApplication()).balance_name);
        intent.putExtra("USERINFO", mUserInfo);
        intent.putExtra("MODE2", 5);
        intent.putExtra("ROOMNUMBER", mUserInfo.haoma);
        intent.putExtra("ONLYVOICE", true);
        WatchLiveActivity.startFrom(this, intent);
        overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
    }

    /**
     * Asks for camera and microphone together; RxPermissions emits a single boolean that is true
     * only when every requested permission is granted.
     */
    private void requestPermission() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        rxPermissions.request("android.permission.CAMERA",
                "android.permission.RECORD_AUDIO")
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Boolean granted) {
                        if (granted) {
                            onPermissionOk();
                        } else {
                            showToastShort(getResources().getString(R.string.Permission_tip_camera_audio_failure));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Opens the call screen with the user's avatar, nickname and full record; reached only from
     * the permission callback.
     */
    private void onPermissionOk() {
        Intent intent = new Intent(OtoUserInfoActivity.this, NewCallActivity.class);
        intent.putExtra("avatar", mUserInfo.avatar);
        intent.putExtra("nickname", mUserInfo.nickname);
        intent.putExtra("USERINFO", mUserInfo);
        startActivity(intent);
    }

    /**
     * Builds the confirm dialog once; cancel dismisses it and OK opens the balance page before
     * dismissing.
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
                            PageRegistry.getActivity("BALANCEACTIVITY").start(OtoUserInfoActivity.this, null);
                            commonDialog.dismiss();
                            break;
                    }
                }
            }, getResources().getString(R.string.commen_tip1),
                    getResources().getString(R.string.commen_tip2),
                    getResources().getString(R.string.commen_cancle1),
                    "", getResources().getString(R.string.commen_ok1));
        }
        if (!commonDialog.isShowing()) {
            commonDialog.show();
        }

    }

    /**
     * Mirrors startVoiceCall but uses the video price and also treats a zero balance like an
     * insufficient one before reaching getAnchorStatus.
     */
    private void startVideoCall() {
        if (mUserInfo == null) {
            return;
        }
        if (mUserId.equals(UserCache.getInstance().getCache().userid)) {
            showToastShort(getResources().getString(R.string.OTO_tip_7));
            return;
        }


        try {
            long balance = Long.parseLong(UserCache.getInstance().getCache().balance);
            long price = Long.parseLong(mPrice);
            if (balance < price || balance == 0) {//余额不足
                requestPermission();
                return;
            }
        } catch (NumberFormatException e) {
            requestPermission();
            return;
        }
        getAnchorStatus(mUserInfo);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Only records the position; all switching logic waits for the scroll to settle in
     * onPageScrollStateChanged.
     */
    @Override
    public void onPageSelected(int position) {
        mPagerPosition = position;
    }

    /**
     * When the pager settles on an outer page, it either bounces back to the middle (no neighbour
     * info, or no neighbour in that direction) or makes that neighbour the current user and
     * reloads.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (mPagerPosition == -1) {
            return;
        }
        if (state == ViewPager.SCROLL_STATE_IDLE && mPagerPosition != 1) {
            if (mScrollUser == null) {
                viewPager.setCurrentItem(1);
                return;
            }
            if (mPagerPosition == 0 && StringUtil.isEmptyOrNull(mScrollUser.user_top)) {
                viewPager.setCurrentItem(1);
                return;

            }
            if (mPagerPosition == 2 && StringUtil.isEmptyOrNull(mScrollUser.user_bottom)) {
                viewPager.setCurrentItem(1);
                return;
            }

            // Page 0 takes the top neighbour and page 2 the bottom one; for example settling on
            // page 0 with user_top "A" sets mUserId to "A" and its cover, and the later user-info
            // result for "A" snaps the pager back to page 1 without animation.
            if (mPagerPosition == 0) {
                mUserId = mScrollUser.user_top;
                mCover = mScrollUser.user_top_img;
            } else if (mPagerPosition == 2) {
                mUserId = mScrollUser.user_bottom;
                mCover = mScrollUser.user_bottom_img;
            }
            // Clearing the neighbour info forces a bounce-back on any further swipe until the new
            // user's slide info arrives.
            mScrollUser = null;
            isNewUser = true;
            initMainView();//根据新索引显示
            refreshData();//根据新索引刷新
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses in video mode and also pauses unconditionally, then stops. onResumed prepares
        // again, and playback restarts only in video mode.
        boolean isHide = ivvSwitch != null && ivvSwitch.isVoiceMode();
        if (!isHide) {
            pauseVideo();
        }
        if (vv_video != null) {
            vv_video.pause();
        }
        stopVideo();
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // In voice mode the video stays paused; otherwise a still-prepared player is started
        // again.
        boolean isHide = ivvSwitch != null && ivvSwitch.isVoiceMode();
        if (!isHide) {
            restartVide();
        }
        // The video is prepared again only for a user already shown; a new user's video is started
        // by onUserInfoResult instead.
        if (vv_video != null && mUserInfo != null && !isNewUser) {
            startVideo(mUserInfo.video_name);
        }
    }

    /**
     * Pauses without releasing, so restartVide can resume from the same point while the player
     * stays prepared.
     */
    private void pauseVideo() {
        if (isVideoPrapared) {
            if (vv_video != null) {
                vv_video.pause();
            }
        }
    }

    private void restartVide() {
        if (isVideoPrapared) {
            if (vv_video != null) {
                vv_video.start();
            }
        }
    }

    /**
     * Clears the prepared flag before stopping so later pause or restart calls are ignored until
     * the next prepareAsync completes.
     */
    private void stopVideo() {
        isVideoPrapared = false;
        if (vv_video != null) {
            vv_video.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is stopped and released here because it is owned by this activity for its
        // whole life.
        if (vv_video != null) {
            vv_video.stop();
            vv_video.release();
        }
        if (userVoiceView != null) {
            userVoiceView.stopPlay();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 关注用户
     *
     * @param followUserData
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData followUserData) {
        // Only the currently shown user is updated, and only after its info has loaded; the full
        // redraw also refreshes the follow label.
        if (mUserId.equals(followUserData.userid) && mUserInfo != null) {
            mUserInfo.is_follow = followUserData.isfollow;
            showUserInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoResult(OtherUserData otherUserData) {
        // The userid check drops responses for a previous user that arrive after a swipe has
        // changed mUserId.
        if (!isActive) {
            return;
        }
        if (mUserId.equals(otherUserData.userid)) {
            mUserInfo = otherUserData.user;
            showUserInfo();
            // The first result for a user snaps to the middle page without animation and starts
            // that user's video.
            if (isNewUser) {
                isNewUser = false;
                viewPager.setCurrentItem(1, false);//进入后再载入视频
                startVideo(mUserInfo.video_name);
            }

            // If the slide info arrived first, this second arrival unlocks swiping.
            hasGetMainInfo = true;
            if (hasGetSlideInfo) {
                showSlidInfo();
            }

            roomInfo = mUserInfo.room_info;
            // Room info decides the call button look: isshow "0" shows the party entry, anything
            // else the video-call entry, matching the branch in onClick.
            if (roomInfo != null && "0".equals(roomInfo.isshow)) {
                id_ic_in.setImageResource(R.drawable.ic_party_in);
                id_txt_in.setText(getBaseContext().getResources().getString(R.string.party_in));
            } else {
                id_ic_in.setImageResource(R.drawable.ic_startcall_in);
                id_txt_in.setText(getBaseContext().getResources().getString(R.string.oto_start_videocall));
            }

        }

    }

    /**
     * Receives the video name despite the parameter name; an empty value stops playback and leaves
     * the cover visible.
     */
    private void startVideo(String live_banner) {
        if (StringUtil.isEmptyOrNull(live_banner)) {
            stopVideo();
            return;
        }
        if (vv_video == null) {
            return;
        }
        // The player is reset before setting a new source so a previous user's stream is dropped;
        // readiness is reported through onPrepared.
        isVideoPrapared = false;
        vv_video.reset();
        try {
            vv_video.setDataSource(live_banner);
        } catch (IOException e) {
        }
        // Hardware decoding is chosen only when the whitelist reports the checked status and
        // supports H.264 or H.265; otherwise the player keeps its default decode mode.
        if (KSYHardwareDecodeWhiteList.getInstance().getCurrentStatus() == 12) {
            if (KSYHardwareDecodeWhiteList.getInstance().supportHardwareDecodeH264()) {
                vv_video.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_HARDWARE);
            }
            if (KSYHardwareDecodeWhiteList.getInstance().supportHardwareDecodeH265()) {
                vv_video.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_HARDWARE);
            }
        }
        vv_video.setVideoScalingMode(2);
        vv_video.setTimeout(5, 30);
        vv_video.prepareAsync();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoResult(SlideUserStatus status) {
        if (status.hashCode == hashCode()) {
            if (status.userid.equals(mUserId)) {
                // Without data the flag stays false, so swiping remains locked for this user.
                if (status.data == null) {
                    return;
                }
                mScrollUser = new ScrollUserInfo();
                mScrollUser.user_top = status.data.user_top;
                mScrollUser.user_top_img = status.data.user_top_upload_cover;
                mScrollUser.user_bottom = status.data.user_bottom;
                mScrollUser.user_bottom_img = status.data.user_bottom_upload_cover;
                // If user info already arrived, this second arrival unlocks swiping.
                hasGetSlideInfo = true;
                if (hasGetMainInfo) {
                    showSlidInfo();
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftListResult(UserGiftPhotoData userGiftPhotoData) {
        if (!isActive) {
            return;
        }
        // The gifts are laid out using the list view's current width.
        if (mUserId.equals(userGiftPhotoData.userid)) {
            if (ugfitListView != null) {
                ugfitListView.setGifts(userGiftPhotoData.gifts, ugfitListView.getWidth());
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtoInfoResult(UserOtoInfoData userOtoInfo) {
        if (!isActive) {
            return;
        }
        if (mUserId.equals(userOtoInfo.userid)) {
            // Updates the online/free status and resolves the prices before redrawing the price
            // label.
            mOtoInfo = userOtoInfo.info;
            if (statusView != null) {
                statusView.setStatus(mOtoInfo.isOtoFree(), mOtoInfo.isOtoOffLine());
            }
            // Any non-empty money from this result replaces the current price, so an intent PRICE
            // of "20" with money "30" ends as "30", while empty money keeps "20"; the voice price
            // is only filled when still empty.
            if (StringUtil.isEmptyOrNull(mPrice)) {
                mPrice = mOtoInfo.money;
            }
            if (!StringUtil.isEmptyOrNull(mOtoInfo.money)) {
                mPrice = mOtoInfo.money;
            }

            if (StringUtil.isEmptyOrNull(mVoicePrice)) {
                mVoicePrice = mOtoInfo.voice_money;
            }
            showPrice();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(UserDyanmicListStatus dyanmicListStatus) {
        // Results are not filtered by user id; the helper merges them into mList using pageNo,
        // where STARTPAGE means replace rather than append.
        if (!isActive) {
            return;
        }
        dynamicListViewHelper.applyLoadResult(pullView, mList, pageNo, pageNum, STARTPAGE, dyanmicListStatus.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRankListResult(ZhuBoTotalContribution zhuBoTotalContribution) {
        if (!isActive) {
            return;
        }
        contributionView.setData(zhuBoTotalContribution.list);
    }

    /**
     * Pull-to-refresh from the head is allowed only while the app bar is fully expanded, at offset
     * 0.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        pullView.setCanPullHead(i == 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData deleteDynamicData) {
        if (ListUtil.isEmptyOrNull(mList)) {
            return;
        }
        // The loop breaks right after removing, which keeps the for-each iterator from being
        // advanced over a modified list; footer pulls are then turned off.
        for (DynamicItem item : mList) {
            try {
                if (item.id.equals(deleteDynamicData.id)) {
                    mList.remove(item);
                    dynamicListViewHelper.notifyDataChanged();
                    pullView.setCanPullFoot(false);
                    break;
                }
            } catch (Exception e) {

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData notifyDynamicData) {
        if (ListUtil.isEmptyOrNull(mList)) {
            return;
        }
        // Counts are stored as strings, so they are parsed before the event's values are added; a
        // parse failure lands in the catch and leaves the item unchanged.
        for (DynamicItem item : mList) {
            try {
                if (item.id.equals(notifyDynamicData.dynamicId)) {
                    int like_num = Integer.valueOf(item.like_num);
                    int comment_num = Integer.valueOf(item.comment_num);
                    item.like_num = like_num + notifyDynamicData.like_num + "";
                    item.comment_num = comment_num + notifyDynamicData.comment_num + "";
                    // The like, collect and buy flags are copied only when the event carries a
                    // non-empty value, so partial updates keep the other flags.
                    if (!StringUtil.isEmptyOrNull(notifyDynamicData.islike)) {
                        item.iszan = notifyDynamicData.islike;
                    }
                    if (!StringUtil.isEmptyOrNull(notifyDynamicData.iscollect)) {
                        item.is_collect = notifyDynamicData.iscollect;
                    }
                    if (!StringUtil.isEmptyOrNull(notifyDynamicData.isbuy)) {
                        item.is_buy = notifyDynamicData.isbuy;
                    }

                    dynamicListViewHelper.notifyDataChanged();
                    break;
                }
            } catch (Exception e) {

            }
        }
    }
}
