/*
 * Plays one video post at a time, full screen, inside a three-page vertical pager: the middle page
 * holds the player and its controls, and the outer pages show the covers of the posts above and
 * below. A post is chosen through setDynamicItem or by swiping, and showMainView then shows its
 * cover, prepares the side panels once, and asks for the post details and like state. Answers
 * arrive as EventBus events and are filtered by the current post id or by this fragment's
 * hashCode. The detail answer reloads the neighbour covers, starts playback and unlocks scrolling.
 * Gifts, comments, likes, follows, reports, sharing and a paid one-to-one call go through helper
 * managers that reply through events.
 */
package com.bratetix.commonapp.module.dynamic.largescreen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.dynamic.CheckLikeData;
import com.bratetix.commonapp.module.dynamic.DynamicDetailData;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.comments.AddCommentOK;
import com.bratetix.commonapp.module.dynamic.comments.CommentPostHelper;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.module.message.chat.GiftSendHttpResult;
import com.bratetix.commonapp.module.room.RoomRequestManager;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.module.room.extra.ScreenBgBitmapData;
import com.bratetix.commonapp.module.room.viewer.video.VideoAnchorAvatar;
import com.bratetix.commonapp.module.room.viewer.video.VideoRoomActivity;
import com.bratetix.commonapp.module.room.viewer.video.dialog.ReportVideoDialog;
import com.bratetix.commonapp.module.network.WifiStatusTipDialog;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.module.user.UserOtoInfoData;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonapp.pojo.user.OtoInfoResponse;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.BitmapCache;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.layout.AttrConstraintLayout;
import com.bratetix.commonapp.widget.view.edit.EditParentView;
import com.bratetix.commonapp.widget.view.edit.EditStateListener;
import com.bratetix.commonapp.widget.view.roomgift.GiftReceUser;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonapp.widget.view.roomlux.LuxGiftView;
import com.bratetix.commonapp.widget.view.roomlux.path.PathImageTouchView;
import com.bratetix.commonapp.widget.view.showinggift.ShowingGiftRL;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.detail.biaoqian.BiaoQianView;
import com.bratetix.commonapp.widget.view.videocomment.CommentListRL;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.live.entity.SGGInfo;
import com.ksyun.media.player.KSYHardwareDecodeWhiteList;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;

import app.dialog.ConfirmDialog;
import app.stats.StatisticsUploader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.BitmapUtil;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;
import lib.util.SysUtil;
import lib.viewpager.VerticalViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoPlayFragment extends BaseFragment implements ViewPager.OnPageChangeListener,View.OnTouchListener {

    private VerticalViewPager viewPager;
    private CoverPagerAdapter mAdapter;
    /**
     * Cover URL slots for the pages: index 0 is the post above and index 2 the post below. Index 1
     * is never read, because the middle page is the player.
     */
    private ArrayList<String> mCovers;
    /**
     * Stays -1 until the first onPageSelected, so scroll-state changes before any selection are
     * ignored.
     */
    private int mPagerPosition = -1;
    private FrameLayout parentFL;
    private RelativeLayout roomviewRL;
    private ShowingGiftRL showingGiftRL;
    private LuxGiftView luxGiftView;
    private KSYTextureView vv_live;
    /**
     * Zero until the first startVideo; once it is positive, the player already holds a source and
     * must be stopped and reset before it gets a new one.
     */
    private int playcount = 0;
    /**
     * Set by the prepared listener and cleared by stopVideo; onResumed restarts playback only
     * while this is true.
     */
    private boolean isPrepared = false; // 是否准备就绪
    private View touchView;
    private RelativeLayout parentRL;
    private ImageView iv_close;
    private ImageView iv_share;
    private ImageView iv_like,iv_gift,iv_comment;
    private RoomGiftRL roomgiftRL;
    private EditParentView editParentView;
    /**
     * Filled only by onUserInfoResult; the private-chat button and the video call do nothing while
     * it is null.
     */
    private User mRoomUser;
    private PathImageTouchView pathImageTouchView;
    /**
     * Price text taken from mOtoInfo.money; startVideoCall parses it as a long.
     */
    private String mPrice;
    private ImageView iv_report;
    private ImageView iv_private;
    private AttrConstraintLayout videoCL;
    private OtoInfoResponse mOtoInfo;
    private ImageView iv_anchor;
    private ReportVideoDialog reportVideoTip;
    private AvatarView avatarViewMin;
    private EditText et_comment;
    private TextView tv_publish;
    public ImageView iv_cover;
    private TextView tv_like_num,tv_comment_num;
    private LinearLayout editLL;
    private LinearLayout infoLL;
    private CommentListRL commentListRL;
    private View v_screenbg;
    private Bitmap mCloseBitmap;
    private WifiStatusTipDialog wifiStatusTip;
    private TextView tv_nick;
    private RoomRequestManager roomHelper;
    private BiaoQianView biaoqianView;
    private TextView tv_about_me;
    private LinearLayout commentLL;
    private ExecutorService mExecutorService;
    /**
     * Makes initRoomViews a one-time step, although showMainView runs again for every post.
     */
    private boolean initedRoomView = false;
    private VideoAnchorAvatar anchorAvatar;
    private ImageView iv_topCover;
    private ImageView iv_bottomCover;
    private DynamicManager dynamicListHelper;
    /**
     * Null between a swipe and the next detail answer; most click handlers return early while it
     * is null.
     */
    private DynamicItem mDynamic;
    /**
     * The event handlers call equals on mDynamicId, so it has to be set before matching events
     * arrive.
     */
    private String mDynamicId,mVideoCover,mVideoPath;
    /**
     * Lets queryDynamicDetail render a post passed in by setDynamicItem right away, on its first
     * call only.
     */
    private boolean isFirstQueryDynamic = true;
    public TextView tv_content;
    private CommentPostHelper commentlistHelper;
    private ConfirmDialog commonDialog;
    /**
     * True when a post has just been chosen; the detail handler uses it up once to re-centre the
     * pager, reload the neighbour covers and start the video.
     */
    private boolean isNewDynamic=true;
    /**
     * Becomes true when the bottom cover page is built; setDynamicItem calls showMainView directly
     * only after that, and pagerInited does nothing once it is set.
     */
    private boolean isPagerInited = false;
    /**
     * When true, the host activity is cast to VideoRoomActivity, both for the close button and
     * when playback is ready.
     */
    private boolean isFromVideoRoom;
    /**
     * The last like-check result for the current post; doLike does nothing until it exists.
     */
    private CheckLikeData checkLikeData;
    private UserOperator userHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Pairs with the unregister call in onDestroy; every @Subscribe method below receives
        // events for as long as the fragment is alive.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_viewerroom_pager);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        viewPager = (VerticalViewPager) findViewById(R.id.viewPager);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Three empty placeholders give the pager its top, current and bottom pages; the outer
        // covers are loaded again with real URLs once the details arrive.
        mCovers = new ArrayList<>();
        mCovers.add("");
        mCovers.add("");
        mCovers.add("");
        mAdapter = new CoverPagerAdapter(getActivity(), mCovers);
        viewPager.setAdapter(mAdapter);
        // Starting on the middle page means a swipe in either direction lands on a neighbour page.
        viewPager.setCurrentItem(1);
        // Keeps all three pages attached whichever page is current, so the middle page with the
        // player is not destroyed while an outer cover is visible.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Only records the page; the post switch waits until the scroll settles in
        // onPageScrollStateChanged.
        mPagerPosition = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        // Nothing has been selected yet, so there is no settled page to act on.
        if (mPagerPosition==-1) {
            return;
        }
        // Acts only once the pager is idle, so the switch happens after the swipe animation has
        // finished.
        if (i==ViewPager.SCROLL_STATE_IDLE){
            if (mPagerPosition!=1){
                // Without details the neighbour ids are unknown, so the pager snaps back to the
                // player page.
                if (mDynamic==null){
                    viewPager.setCurrentItem(1);
                    return;
                }
                // Page 0 stands for the post above; when post_top is empty there is nothing to
                // move to.
                if (mPagerPosition == 0&&StringUtil.isEmptyOrNull(mDynamic.post_top)){
                    viewPager.setCurrentItem(1);
                    return;
                }
                if (mPagerPosition==2&&StringUtil.isEmptyOrNull(mDynamic.post_bottom)){
                    viewPager.setCurrentItem(1);
                    return;
                }
                // The neighbour becomes current; for example, settling on page 0 with post_top "A"
                // sets mDynamicId to "A" and the cover to post_top_img.
                if (mPagerPosition == 0){
                    mDynamicId = mDynamic.post_top;
                    mVideoCover=mDynamic.post_top_img;
                }else if (mPagerPosition==2){
                    mDynamicId = mDynamic.post_bottom;
                    mVideoCover=mDynamic.post_bottom_img;
                }
                // Clearing mDynamic makes the next detail answer render the new post in full, and
                // isNewDynamic makes it re-centre the pager without animation and restart the
                // video.
                mDynamic=null;
                isNewDynamic=true;
                showMainView();
            }
        }
    }

    /**
     * Builds the three fixed pages. The middle page inflates the player layout and triggers the
     * one-time setup, and the outer pages are cover images whose ImageViews are kept so they can
     * be reloaded later.
     */
    private class CoverPagerAdapter extends PagerAdapter {
        private Context mContext;
        private ArrayList<String> mCovers;

        public CoverPagerAdapter(Context context, ArrayList<String> covers) {
            mContext = context;
            mCovers = covers;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object returned by instantiateItem is the page view itself, so it can be removed
            // directly.
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // view stays null only for positions outside 0 to 2, which getCount never produces.
            View view = null;
            if (position == 1) {
                // parentFL keeps the inflated player page; findMainView looks up every control
                // inside it.
                view = LayoutInflater.from(mContext).inflate(R.layout.fragment_videoplay, null);
                parentFL = view.findViewById(R.id.parentFL);
                pagerInited();
            } else if (position == 0||position==2) {
                String url = mCovers.get(position);
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_room_cover, null);
                ImageView cover = view.findViewById(R.id.iv_cover);
                // On the first pass mCovers holds empty strings; the real neighbour covers are
                // loaded in the detail handler.
                ImageLoader.load(mContext, cover, ApiUrls.imageUrl(url), R.drawable.place_loading);
                if (position == 0) {
                    iv_topCover = cover;
                }
                if (position == 2){
                    iv_bottomCover = cover;
                    // Building the bottom page marks the pager as ready for direct showMainView
                    // calls.
                    isPagerInited = true;
                }
            }
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            // Always three pages: previous cover, player, next cover.
            return 3;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Runs from building the middle page: it finds the views, applies the status-bar padding,
     * wires the listeners, then shows whatever post id was set before the pager existed. If no id
     * was set, the detail and like queries return early on the empty id.
     */
    private void pagerInited(){
        if (isPagerInited){
            return;
        }
        findMainView();
        setStatusBar(parentFL);
        initMainView();
        setMainMainListener();
        if (luxGiftView!=null) {
            luxGiftView.resumeAnimation();
        }
        showMainView();
    }

    /**
     * Looks up every control on the player page. iv_private, iv_report, videoCL, infoLL,
     * commentLL, biaoqianView, tv_nick, tv_about_me and pathImageTouchView are null-checked where
     * used, so they are treated as optional in the layout.
     */
    private void findMainView() {
        vv_live = parentFL.findViewById(R.id.vv_live);
        iv_close = parentFL.findViewById(R.id.iv_close);
        iv_share = parentFL.findViewById(R.id.iv_share);
        roomgiftRL = parentFL.findViewById(R.id.roomgiftRL);
        editParentView = parentFL.findViewById(R.id.editParentView);
        roomviewRL = parentFL.findViewById(R.id.roomviewRL);
        touchView = parentFL.findViewById(R.id.touchView);
        showingGiftRL = parentFL.findViewById(R.id.showingGiftRL);
        luxGiftView = parentFL.findViewById(R.id.luxGiftView);
        parentRL = parentFL.findViewById(R.id.parentRL);
        avatarViewMin = parentFL.findViewById(R.id.avatarViewMin);
        et_comment = parentFL.findViewById(R.id.et_comment);
        tv_publish = parentFL.findViewById(R.id.tv_publish);
        iv_cover = parentFL.findViewById(R.id.iv_cover);
        tv_content = parentFL.findViewById(R.id.tv_content);
        editLL = parentFL.findViewById(R.id.editLL);
        iv_gift = parentFL.findViewById(R.id.iv_gift);
        iv_like = parentFL.findViewById(R.id.iv_like);
        iv_comment = parentFL.findViewById(R.id.iv_comment);
        iv_private = parentFL.findViewById(R.id.iv_private);
        tv_like_num = parentFL.findViewById(R.id.tv_like_num);
        tv_comment_num = parentFL.findViewById(R.id.tv_comment_num);
        anchorAvatar = parentFL.findViewById(R.id.anchorAvatar);
        infoLL = parentFL.findViewById(R.id.infoLL);
        commentListRL = parentFL.findViewById(R.id.commentListRL);
        v_screenbg = parentFL.findViewById(R.id.v_screenbg);
        tv_nick = parentFL.findViewById(R.id.tv_nick);
        iv_report = parentFL.findViewById(R.id.iv_report);
        pathImageTouchView = parentFL.findViewById(R.id.pathImageTouchView);
        commentLL = parentFL.findViewById(R.id.commentLL);
        tv_about_me = parentFL.findViewById(R.id.tv_about_me);
        biaoqianView = parentFL.findViewById(R.id.biaoqianView);
        videoCL = parentFL.findViewById(R.id.videoCL);
        iv_anchor = parentFL.findViewById(R.id.iv_anchor);
    }

    /**
     * The close button is shown only when the host is the video room, which has a doClose to call.
     */
    private void initMainView() {
        if (commentLL!=null) {
            commentLL.setVisibility(View.VISIBLE);
        }
        if (isFromVideoRoom){
            if (iv_close!=null){
                iv_close.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setMainMainListener() {

        // Runs once the asynchronous prepare from startVideo completes.
        vv_live.setOnPreparedListener(player -> {
            isPrepared = true;
            // Frames with width at least equal to height are fitted whole, and taller frames are
            // cropped to fill; for example 1280x720 is fitted and 720x1280 fills the screen.
            if (player.getVideoWidth()>=player.getVideoHeight()){
                vv_live.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            }else {
                vv_live.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            }
            // When the fragment is not active, playback is left to onResumed, which starts it
            // because isPrepared is now true.
            if (isActive) {
                vv_live.start();
            }
            vv_live.setLooping(true);
            showScreenBg();
            // The cover hides after a short delay, so it stays over the player until the first
            // frames are drawn.
            hideCover();
            if (isFromVideoRoom){
                ((VideoRoomActivity)getActivity()).doRoomInitOk();
            }
            // The mobile-data tip is checked only after the player is ready, so cancelling it can
            // stop playback that has already begun.
            checkNetIs4G();
        });

        // All of these route to onClick, which dispatches on the view id.
        iv_close.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_like.setOnClickListener(this);
        iv_gift.setOnClickListener(this);
        iv_comment.setOnClickListener(this);
        if (iv_private!=null) {
            iv_private.setOnClickListener(this);
        }
        if (iv_report!=null) {
            iv_report.setOnClickListener(this);
        }
        if (videoCL!=null) {
            videoCL.setOnClickListener(this);
        }
        // The full-screen touch layer closes the gift panel when a finger lifts; see onTouch.
        touchView.setOnTouchListener(this);
        tv_publish.setOnClickListener(this);
        if (pathImageTouchView!=null) {
            // Doodle gifts are drawn on this view and then sent with the touched user id and the
            // gift count.
            pathImageTouchView.setListener(new PathImageTouchView.PathImageListener() {
                @Override
                public void onSendGift(String touserid, String nickname, String giftid, int giftcount, int combo, ArrayList<ArrayList<Float>> clicks) {
                    super.onSendGift(touserid, nickname, giftid, giftcount, combo, clicks);
                    sendGift(touserid, giftid, String.valueOf(giftcount));
                }

                @Override
                public void onDismiss() {
                    super.onDismiss();
                }
            });
        }

        // The avatar opens the author's profile, and the follow button sends a follow request
        // whose answer arrives in onFollowUserResult.
        anchorAvatar.setListener(new VideoAnchorAvatar.AnchorAvatarListener() {
            @Override
            public void onAvatarClick() {
                super.onAvatarClick();
                if (mDynamic==null){
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("USERID", mDynamic.getUser_id());
                PageRegistry.getActivity("USERINFOACTIVITY").start(getActivity(), intent);
                StatisticsUploader.getInstance().recordMessage(getContext(), 21, "anchor_page-21");
            }

            @Override
            public void onFollowClick() {
                followAnchor();
                StatisticsUploader.getInstance().recordMessage(getContext(), 22, "follow-22");
            }
        });
        if (infoLL!=null) {
            infoLL.setOnClickListener(this);
        }

        // The gift panel's sends fall back to the post author when no recipient is given.
        roomgiftRL.setListener(new RoomGiftRL.RoomGiftListener() {
            @Override
            public void onClose() {
                super.onClose();
            }

            @Override
            public void onSendGift(String touserid, String nickname, String giftid, int giftcount, int combo, String suid, String ticket) {
                super.onSendGift(touserid, nickname, giftid, giftcount, combo, suid, ticket);
                if (mDynamic==null){
                    return;
                }
                String toUserId = touserid;
                if (StringUtil.isEmptyOrNull(toUserId)){
                    toUserId=mDynamic.getUser_id();
                }
                sendGift(toUserId,giftid,String.valueOf(giftcount));
            }

            @Override
            public void onTuYaGift(Gift gift, String fromName, String toname, ArrayList<GiftReceUser> receivers) {
                super.onTuYaGift(gift, fromName, toname, receivers);
                showTuYaView(gift, fromName, toname, receivers);
            }
        });

        // The comment bar follows the soft keyboard: its bottom margin is the keyboard height, and
        // 0 when the keyboard hides.
        editParentView.setEditListener(new EditStateListener() {
            @Override
            public void onKeyboardHide() {
                super.onKeyboardHide();
                setEditLLBottom(0);
            }

            @Override
            public void onKeyboardShow(int softHeight) {
                super.onKeyboardShow(softHeight);
                setEditLLBottom(softHeight);
            }
        });

    }

    /**
     * The cast requires editLL to sit in a RelativeLayout; for example, an 800 px keyboard gives
     * an 800 px bottom margin.
     */
    private void setEditLLBottom(int h){
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) editLL.getLayoutParams();
        lp.bottomMargin = h;
        editLL.setLayoutParams(lp);
    }


    /**
     * Only likes and never unlikes. The button is disabled until onAddComment or onNotifyDynamic
     * re-enables it, and the call relies on dynamicListHelper having been created by an earlier
     * query.
     */
    private void doLike() {
        if (checkLikeData==null){
            return;
        }
        if (!checkLikeData.islike) {
            iv_like.setEnabled(false);
            dynamicListHelper.starDynamic((BaseActivity) getActivity(), mDynamicId);
        }
    }



    /**
     * The list receives the edit bar and the pager, so it can manage both while it is open.
     */
    private void showComment() {
        if (commentListRL!=null) {
            commentListRL.setEditLL(editLL);
            commentListRL.show(viewPager);
        }
    }

    /**
     * Posts the typed text for the current post id, then hides the keyboard and clears the field;
     * success comes back as AddCommentOK.
     */
    private void doAddComment() {
        if (commentlistHelper == null) {
            commentlistHelper = new CommentPostHelper(getActivity().getApplication());
        }
        String com = et_comment.getText().toString();
        commentlistHelper.addComment((BaseActivity) getActivity(), mDynamicId, com, null);
        hideSoftInput(et_comment);
        et_comment.setText("");
    }


    /**
     * The recipient is set again on every tap, so after a swipe the panel targets the new post's
     * author.
     */
    private void giftClick() {
        if (mDynamic==null){
            return;
        }
        roomgiftRL.setToUser(mDynamic.getUser_id(),mDynamic.user.nickname);
        if (roomgiftRL.isShowing()) {
            roomgiftRL.hide();
        } else {
            roomgiftRL.show();
        }
    }

    /**
     * Initialises the gift panels and the gift animation bus registration once per fragment. When
     * roomgiftRL is missing, it only repeats the view lookup.
     */
    private void initRoomViews() {
        if (initedRoomView) {
            return;
        }
        initedRoomView = true;
        if (roomgiftRL != null) {
            roomgiftRL.init((BaseActivity) getActivity());
            showingGiftRL.init();
            showingGiftRL.setGiftHeight(DisplayUtil.dip2px(120.0F, getActivity()));
            luxGiftView.registerBus();
        } else {
            findMainView();
        }
    }


    @Override
    public void onDestroy() {
        // Unregistering first stops events from reaching views that are about to be released.
        EventBus.getDefault().unregister(this);
        if (vv_live != null) {
            // stop then release frees the player for good; it cannot be used after this.
            vv_live.stop();
            vv_live.release();
        }
        // Stops the background pool used for bitmap decoding and drops the reference.
        if (mExecutorService!=null){
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
            mExecutorService=null;
        }
        releaseRoomViews();
        releaseBitmaps();
        super.onDestroy();
    }

    private void releaseRoomViews() {
        if (roomgiftRL != null) {
            roomgiftRL.release();
        }

        if (showingGiftRL != null) {
            showingGiftRL.release();
        }
        if (luxGiftView != null) {
            luxGiftView.releaseAll();
        }
        if (commentListRL!=null) {
            commentListRL.release();
        }
    }

    /**
     * The bitmap is recycled only if it is still live, and the field is cleared so it is not
     * recycled twice.
     */
    private void releaseBitmaps() {
        if (mCloseBitmap != null) {
            if (!mCloseBitmap.isRecycled()) {
                mCloseBitmap.recycle();
            }
            mCloseBitmap = null;
        }
    }

    /**
     * Runs the onStop steps on pause as well, so animations and playback halt as soon as the
     * fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        onStop();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (luxGiftView != null) {
            luxGiftView.pauseAnimation();
        }

        if (vv_live != null) {
            vv_live.pause();
        }

    }

    /**
     * Restarts playback only for a prepared player; before preparation finishes, the prepared
     * listener starts it instead.
     */
    @Override
    protected void onResumed() {
        super.onResumed();
        if (luxGiftView != null) {
            luxGiftView.resumeAnimation();
        }
        if (vv_live != null && isPrepared) {
            vv_live.start();
        }
    }

    /**
     * The request manager is created on first use; the result comes back as GiftSendHttpResult in
     * onGiftResult.
     */
    private void sendGift(String touserid, String giftid, String giftcount) {

        if (roomHelper == null) {
            roomHelper = new RoomRequestManager((BaseActivity) getActivity());
        }
        roomHelper.sendGift(touserid, giftid, giftcount);
    }

    private void showTuYaView(Gift gift, String fromName, String toname, ArrayList<GiftReceUser> receivers) {
        if (pathImageTouchView == null) {
            return;
        }
        pathImageTouchView.show(gift, fromName, toname, receivers);
    }

    /**
     * The dialog is built once. Confirming calls notify4GTipTime on the user cache, and cancelling
     * stops the video and clears isPrepared, so onResumed will not restart it.
     */
    private void show4GTip() {
        if (wifiStatusTip == null) {
            wifiStatusTip = new WifiStatusTipDialog(getActivity());
            wifiStatusTip.setListener(new WifiStatusTipDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    UserCache.getInstance().getCache().notify4GTipTime();
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    stopVideo();
                }
            });
        }
        wifiStatusTip.show();
    }



    /**
     * The listener is created once but reads mDynamicId when the report is sent, so it always
     * reports the post being shown at that moment.
     */
    private void reportVideo() {
        if (StringUtil.isEmptyOrNull(mDynamicId)) {
            return;
        }
        if (reportVideoTip == null) {
            reportVideoTip = new ReportVideoDialog(getActivity());
            reportVideoTip.setListener(new ReportVideoDialog.ReportListener() {
                @Override
                public void onReport(String result) {
                    super.onReport(result);
                    if (dynamicListHelper==null){
                        dynamicListHelper = new DynamicManager(getActivity().getApplication());
                    }
                    dynamicListHelper.reportDynamicWithReason((BaseActivity) getActivity(),mDynamicId,result);
                }
            });
        }
        reportVideoTip.show();
    }

    /**
     * Hides the cover 500 ms after preparation, through the base class's delayed handler.
     */
    private void hideCover() {
        runAbsHandler(new Runnable() {
            @Override
            public void run() {
                iv_cover.setVisibility(View.GONE);
            }
        }, 500);
    }

    /**
     * Scrolling stays locked from here until the detail answer unlocks it, so a second swipe
     * cannot start before the new post is loaded.
     */
    private void showMainView() {
        viewPager.setCanScroll(false);
        showCover();
        editParentView.setEditView(et_comment);
        initRoomViews();
        showSelfInfo();
        refreshData();
    }

    /**
     * Both requests answer through events: DynamicDetailData and CheckLikeData.
     */
    private void refreshData() {
        queryDynamicDetail();
        checkIsLike();
    }


    /**
     * Answers that arrive late for an earlier post fail the id check and are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynanmicDetialResult(DynamicDetailData data) {
        if ((data.dynamic != null) && (data.dynamicid.equals(mDynamicId))) {
            // The first answer for a post fills the header; later answers, such as refreshes after
            // a comment, only replace the data and counts.
            if (mDynamic==null){
                mDynamic = data.dynamic;
                showDynamic();
            }else {
                mDynamic=data.dynamic;
            }
            checkNumShow();

            mVideoPath=mDynamic.vod_id;
            // Runs once per chosen post: it snaps back to the middle page, replaces both neighbour
            // covers, starts the video and unlocks scrolling.
            if (isNewDynamic){
                isNewDynamic=false;
                viewPager.setCurrentItem(1, false);
                // Clearing first cancels any load still pending on the reused cover view before
                // the new URL is set.
                ImageLoader.clear(iv_topCover);
                ImageLoader.load(this,iv_topCover,ApiUrls.imageUrl(mDynamic.post_top_img),R.drawable.place_loading);
                ImageLoader.clear(iv_bottomCover);
                ImageLoader.load(this,iv_bottomCover,ApiUrls.imageUrl(mDynamic.post_bottom_img),R.drawable.place_loading);
                startVideo();
                viewPager.setCanScroll(true);
            }
            // The author's verified state controls the anchor badge.
            User user = mDynamic.user;
            Log.d("主播状态","状态："+user.isVerified());
            if (user.isVerified()){
                iv_anchor.setVisibility(View.VISIBLE);
            }else {
                iv_anchor.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Skipped while no post id is set; the answer arrives in onCheckResult.
     */
    private void checkIsLike() {
        if (StringUtil.isEmptyOrNull(mDynamicId)) {
            return;
        }
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicManager(getActivity().getApplication());
        }
        dynamicListHelper.checkIsLiked(mDynamicId);
    }


    /**
     * Shows the comment and like counts exactly as the server sent them.
     */
    private void checkNumShow() {
        tv_comment_num.setText(mDynamic.comment_num);
        tv_like_num.setText(mDynamic.like_num);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseBitmapData(ScreenBgBitmapData data) {
    }

    private void loadScreenBgBitmap() {
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
                mCloseBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.room_common_bg);
                //通知背景图出来
                EventBus.getDefault().post(new ScreenBgBitmapData());
            }
        });
    }

    /**
     * Turns the background behind the video black once playback is ready.
     */
    private void showScreenBg() {
        if (v_screenbg!=null) {
            v_screenbg.setBackgroundColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Shows the viewer's own avatar, noble level and VIP details from the user cache next to the
     * comment box.
     */
    private void showSelfInfo() {
        UserCache cache = UserCache.getInstance().getCache();
        avatarViewMin.setAvatarUrl(cache.avatar);
        avatarViewMin.setGuiZuLevel(cache.guizhu);
        avatarViewMin.setVipInfo(cache.vip_util, cache.viplevel);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_like:
                // Likes are ignored until the post details have loaded.
                if (mDynamic!=null) {
                    doLike();
                }
                break;
            case R.id.iv_gift:
                giftClick();
                break;
            case R.id.iv_close:
                if (isFromVideoRoom){
                    ((VideoRoomActivity)getActivity()).doClose();
                }
                break;
            case R.id.tv_publish:
                doAddComment();
                break;
            case R.id.iv_comment:
                showComment();
                break;
            case R.id.iv_report:
                reportVideo();
                break;
            case R.id.iv_share:
                // Sharing needs the author's number and nickname, so it waits for the details.
                if (mDynamic==null){
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("ROOMNUMBER", mDynamic.user.haoma);
                intent.putExtra("NICKNAME", mDynamic.user.nickname);
                // Defaults the share picture to the video cover; post_share_image replaces it
                // below when it is set.
                intent.putExtra("SHAREPIC", ApiUrls.imageUrl(mVideoCover));
                if (mDynamic!=null) {
                    // Optional title, description, URL and picture are added only when they are
                    // non-empty.
                    if (!StringUtil.isEmptyOrNull(mDynamic.post_share_name)) {
                        intent.putExtra("SHARETITLE", mDynamic.post_share_name);
                    }
                    if (!StringUtil.isEmptyOrNull(mDynamic.post_share_desc)) {
                        intent.putExtra("SHAREDES", mDynamic.post_share_desc);
                    }
                    if (!StringUtil.isEmptyOrNull(mDynamic.post_share_url)) {
                        intent.putExtra("SHAREURL", mDynamic.post_share_url);
                    }
                    if (!StringUtil.isEmptyOrNull(mDynamic.post_share_image)) {
                        intent.putExtra("SHAREPIC", ApiUrls.imageUrl(mDynamic.post_share_image));
                    }
                }
                intent.putExtra("DYNAMICID", mDynamicId);
                // MODE 4 is the share mode this page passes to the share chooser.
                intent.putExtra("MODE", 4);
                PageRegistry.getActivity("SHARECHOOSEACTIVITY").start(getActivity(), intent);
                break;
            case R.id.infoLL:
                if (mDynamic==null){
                    return;
                }
                Intent userIntent = new Intent();
                userIntent.putExtra("USERID", mDynamic.getUser_id());
                PageRegistry.getActivity("USERINFOACTIVITY").start(getActivity(), userIntent);
                break;
            case R.id.videoCL:
                startVideoCall();
                StatisticsUploader.getInstance().recordMessage(getContext(), 23, "1v1-23");
                break;
            case R.id.iv_private:
                // Private chat needs the profile fetched by queryUserInfo.
                if (mRoomUser==null){
                    return;
                }
                Intent priIntent = new Intent();
                priIntent.putExtra("USERID", mRoomUser.id);
                priIntent.putExtra("NICKNAME",mRoomUser.nickname);
                priIntent.putExtra("AVATER",mRoomUser.avatar);
                PageRegistry.getActivity("CHATACTIVITY").start(getActivity(), priIntent);
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch is consumed because the method returns true. Lifting or cancelling a touch
        // closes the gift panel if it is open.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (roomgiftRL.isShowing()) {
                    roomgiftRL.hide();
                }
                break;
        }
        return true;
    }

    /**
     * Creates a cached thread pool on first use; onDestroy shuts it down.
     */
    private ExecutorService thisExeService() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        return mExecutorService;
    }

    /**
     * The tip appears only off Wi-Fi and when the user cache's shouldShow4GTip allows it.
     */
    protected final void checkNetIs4G() {
        if (!SysUtil.isWifi(getActivity())) {
            if (UserCache.getInstance().getCache().shouldShow4GTip()) {
                show4GTip();
            }
        }
    }

    /**
     * Delivered on a background thread. Any successful gift result with a valid gift id is added
     * to the gift display and the animation view, with no check on the post.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onGiftResult(GiftSendHttpResult data) {
        if (data.success) {
            SGGInfo info = new SGGInfo();
            info.setGiftid(data.giftid);
            if (info.isValiedGift()) {
                showingGiftRL.addGift(info);
                luxGiftView.playGiftInfo(info);
            }
        }
    }

    /**
     * Also creates the shared DynamicManager that doLike and reportVideo use later.
     */
    private void queryDynamicDetail() {
        if (StringUtil.isEmptyOrNull(mDynamicId)){
            return;
        }
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicManager(getActivity().getApplication());
        }
        // On the first query, a full item passed to setDynamicItem is shown at once, before the
        // network answer arrives.
        if (isFirstQueryDynamic) {
            isFirstQueryDynamic = false;
            if (mDynamic!=null) {
                showDynamic();
                checkNumShow();
            }
        }
        // Extra one-to-one details are requested only when the layout has the tag view.
        boolean needQueryOto = false;
        if (biaoqianView != null) {
            needQueryOto = true;
        }
        dynamicListHelper.loadDynamicDetailWithOption((BaseActivity) getActivity(), mDynamicId, needQueryOto);
    }

    /**
     * Fills the header from mDynamic, and for layouts with a video-call button it also fetches the
     * author's profile and call status.
     */
    private void showDynamic() {
        if (needOto()) {
            queryUserInfo();
        }
        tv_content.setText(mDynamic.content);
        anchorAvatar.setUserInfo(mDynamic.user);
        if (tv_nick!=null) {
            tv_nick.setText(mDynamic.user.nickname);
        }
        commentListRL.setDynamicId(mDynamicId, (BaseActivity) getActivity());
        boolean iszhubo = UserCache.getInstance().getCache().userid.equals(mDynamic.getUser_id());
        checkYinXiang();
        if (tv_about_me!=null) {
            tv_about_me.setText(mDynamic.user.nickname);
        }
    }

    /**
     * Tagging requests with this fragment's hashCode lets onUserInfoResult and onOtoInfoResult
     * drop answers meant for other screens.
     */
    private void queryUserInfo() {
        if (userHelper == null) {
            userHelper = new UserOperator(getActivity().getApplication());
        }
        userHelper.setHashCode(hashCode());
        userHelper.fetchUserById(mDynamic.user.id);
        userHelper.fetchOtoStatus(mDynamic.user.id);
    }

    /**
     * Both this handler and the next call showOtoInfo, because the two answers can arrive in
     * either order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoResult(OtherUserData data) {
        if (data.hashCode != hashCode()) {
            return;
        }
        mRoomUser = data.user;
        showOtoInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtoInfoResult(UserOtoInfoData data) {
        if (data.hashCode != hashCode()) {
            return;
        }
        mOtoInfo = data.info;
        showOtoInfo();
    }

    /**
     * Only layouts that contain the video-call button need the profile and call-status lookups.
     */
    private boolean needOto() {
        if (videoCL == null) {
            return false;
        }
        return true;
    }

    /**
     * Waits for the profile. With show type 0, the call button is visible only for a verified
     * author with a non-empty price; otherwise it is INVISIBLE and keeps its space.
     */
    private void showOtoInfo() {
        if (mRoomUser == null) {
            return;
        }
        if (mOtoInfo != null) {
            mPrice = mOtoInfo.money;
        }
        if (videoCL != null) {
            if (videoCL.getAttrs().getShowType() == 0) {
                if (mRoomUser.isVerified()) {
                    if (StringUtil.isEmptyOrNull(mPrice)) {
                        videoCL.setVisibility(View.INVISIBLE);
                    } else {
                        videoCL.setVisibility(View.VISIBLE);
                    }
                } else {
                    videoCL.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Requires both the call status and the profile. Calls to the viewer's own post show a tip
     * instead.
     */
    private void startVideoCall() {
        if (mOtoInfo == null) {
            return;
        }
        if (mRoomUser == null) {
            return;
        }
        if (mDynamic.user.id.equals(UserCache.getInstance().getCache().userid)) {
            showToastShort(getResources().getString(R.string.OTO_tip_7));
            return;
        }
        try {
            // For example, balance "50" and price "100" open the recharge dialog, and a
            // non-numeric value in either one does too.
            long balance = Long.parseLong(UserCache.getInstance().getCache().balance);
            long price = Long.parseLong(mPrice);
            if (balance < price) {
                showRechargeDialog();
                return;
            }
        } catch (NumberFormatException e) {
            showRechargeDialog();
            return;
        }
        Intent intent = new Intent();
        // The price extra is the price text followed by the currency name from the text cache.
        intent.putExtra("PRICE", mPrice + TxtCache.getCache(getActivity().getApplication()).balance_name);
        intent.putExtra("USERINFO", mRoomUser);
        intent.putExtra("MODE2", 5);
        intent.putExtra("ROOMNUMBER", mRoomUser.haoma);
        WatchLiveActivity.startFrom(getActivity(), intent);
        getActivity().overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
    }

    /**
     * The dialog is built once. Cancel only dismisses it, and OK opens the balance page before
     * dismissing it.
     */
    private void showRechargeDialog() {
        if (commonDialog == null) {
            commonDialog = new ConfirmDialog(getContext(), R.style.dialog, new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onButtonClick(View vid) {
                    switch (vid.getId()) {
                        case R.id.ll_cancel:
                            commonDialog.dismiss();
                            break;
                        case R.id.tv_ok:
                            PageRegistry.getActivity("BALANCEACTIVITY").start(getActivity(), null);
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

    /**
     * Passes the author's tag list to the tag view only when that view exists in the layout.
     */
    private void checkYinXiang(){
        if (biaoqianView!=null) {
            if (mDynamic!=null) {
                biaoqianView.setYingXiang(mDynamic.getYinxiang());
                showTvAboutMe(!ListUtil.isEmptyOrNull(mDynamic.getYinxiang()));
            }else {
                showTvAboutMe(false);
            }
        }
    }

    private void showTvAboutMe(boolean show){
    }


    /**
     * Shows the chosen post's cover over the player until hideCover removes it after preparation.
     */
    private void showCover(){
        ImageLoader.load(this,iv_cover,ApiUrls.imageUrl(mVideoCover),R.drawable.place_loading);
        iv_cover.setVisibility(View.VISIBLE);
    }

    private void startVideo(){
        // Nothing happens until the detail answer has supplied vod_id as the path.
        if (StringUtil.isEmptyOrNull(mVideoPath)){
            return;
        }
        // A player that already holds a source is stopped and reset first, because a new data
        // source cannot be set on it as it is.
        if (playcount>0) {
            stopVideo();
            vv_live.reset();
        }
        try {
            // On failure the method returns before preparing, so no playback starts for this post.
            vv_live.setDataSource(mVideoPath);
        } catch (IOException e) {
            Log.e("VideoPlayFragment", "setDataSource failed: " + mVideoPath, e);
            return;
        }
        // Hardware decoding is chosen only when the whitelist status equals 12 and the device
        // supports H.264 or H.265.
        if (KSYHardwareDecodeWhiteList.getInstance().getCurrentStatus() == 12) {
            if (KSYHardwareDecodeWhiteList.getInstance().supportHardwareDecodeH264()) {
                vv_live.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_HARDWARE);
            }
            if (KSYHardwareDecodeWhiteList.getInstance().supportHardwareDecodeH265()) {
                vv_live.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_HARDWARE);
            }
        }
        // Starts in crop mode; the prepared listener picks the final mode once the frame size is
        // known.
        vv_live.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        vv_live.setTimeout(5, 30);
        vv_live.setRotateDegree(0);
        // Preparation is asynchronous and continues in the prepared listener; playcount then marks
        // the player as used.
        vv_live.prepareAsync();
        playcount=1;
    }

    /**
     * Clearing isPrepared keeps onResumed from restarting a stopped player.
     */
    private void stopVideo(){
        if (vv_live!=null) {
            vv_live.stop();
            isPrepared = false;
        }
    }


    /**
     * Entry point with a full item. Before the pager is ready it only stores the values, and
     * pagerInited shows them later.
     */
    public void setDynamicItem(DynamicItem item){
        this.mDynamic=item;
        mVideoCover=mDynamic.getVideoCover();
        mDynamicId=mDynamic.id;
        if (isPagerInited){
            showMainView();
        }
    }

    /**
     * Read when the views are set up and again when playback is ready, so it should be set before
     * the pager is built.
     */
    public void setFromVideoRoom(boolean fromVideoRoom) {
        this.isFromVideoRoom = fromVideoRoom;
    }

    /**
     * Id-only entry point; it leaves any earlier mDynamic in place until the details arrive.
     */
    public void setDynamicItem(String id,String cover){
        this.mVideoCover=cover;
        this.mDynamicId=id;
        if (isPagerInited){
            showMainView();
        }
    }

    /**
     * A confirmed comment or like for this post reloads the details and like state, and re-enables
     * the like button that doLike disabled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddComment(AddCommentOK ok) {
        if (mDynamicId.equals(ok.dynamicid)) {
            refreshData();
            iv_like.setEnabled(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyDynamic(NotifyDynamicData data) {
        if (mDynamicId.equals(data.dynamicId)) {
            refreshData();
            iv_like.setEnabled(true);
        }
    }

    /**
     * Applies the new follow flag to the local author, redraws the avatar and shows a toast
     * matching the new state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUserResult(FollowUserData data) {
        if (mDynamic==null){
            return;
        }
        if (data.userid.equals(mDynamic.getUser_id())) {
            User user = mDynamic.user;
            user.is_follow = data.isfollow;
            anchorAvatar.setUserInfo(user);
            if (mDynamic.user.isFollow()) {
                showToastShort(R.string.follow_user_hint);
            } else {
                showToastShort(R.string.follow_user_fail_hint);
            }
        }
    }

    /**
     * Sends the follow request with source "3"; the answer arrives in onFollowUserResult.
     */
    private void followAnchor() {
        if (mDynamic==null){
            return;
        }
        if (userHelper == null) {
            userHelper = new UserOperator(getActivity().getApplication());
        }
        userHelper.followUserWithSource((BaseActivity) getActivity(), mDynamic.getUser_id(), "3");
    }

    /**
     * Returns true when the layout has no comment list; otherwise the comment list's canGoBack
     * result decides.
     */
    public boolean onBackPressed(){
        if (commentListRL==null){
            return true;
        }
        return commentListRL.canGoBack();
    }

    /**
     * Stores the result for doLike and swaps the like icon between its on and off bitmaps.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckResult(CheckLikeData data) {
        if (mDynamicId.equals(data.dynamicid)) {
            checkLikeData=data;
            if (checkLikeData.islike) {
                iv_like.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.watch_video_like_on));
            } else {
                iv_like.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.watch_video_like_no));
            }
        }

    }


}
