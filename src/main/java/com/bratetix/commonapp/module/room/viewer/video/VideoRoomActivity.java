/*
 * Shows one short video from a dynamic post inside a viewer room, with room features such as
 * gifts, red packs, fly messages, likes, comments, reports and one-to-one calls layered over a KSY
 * texture player. Setup picks one of three modes: a VideoPlayFragment when a flavour flag is on, a
 * single room layout, or a three-page vertical pager whose middle page holds the room layout and
 * whose outer pages lead to neighbouring posts. The base-class hooks set usePager, find views,
 * bind listeners and call oncreate, which shows the cover, connects the room socket, prepares the
 * player and queries post data; in pager mode this work waits until the middle page exists and the
 * screen height is measured. Swipes on touchView are locked to one direction and slide the gift
 * panel or web layers, while socket callbacks and EventBus results update balances, counts and
 * overlays. Fly-message formatting runs on a lazily created thread pool that onDestroy shuts down.
 */
package com.bratetix.commonapp.module.room.viewer.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.dynamic.CheckLikeData;
import com.bratetix.commonapp.module.dynamic.DynamicDetailData;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.comments.AddCommentOK;
import com.bratetix.commonapp.module.dynamic.comments.CommentPostHelper;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.module.dynamic.largescreen.VideoPlayFragment;
import com.bratetix.commonapp.module.message.chat.GiftSendHttpResult;
import com.bratetix.commonapp.module.room.RoomRequestManager;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.module.room.dialog.redpack.HongBaoQiangTip;
import com.bratetix.commonapp.module.room.extra.RoomUIInfoChangeData;
import com.bratetix.commonapp.module.room.extra.ScreenBgBitmapData;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.module.room.viewer.video.dialog.ReportVideoDialog;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.module.user.NotifyUserData;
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
import com.bratetix.commonapp.widget.activity.share.RedPackShareResult;
import com.bratetix.commonapp.widget.view.edit.EditParentView;
import com.bratetix.commonapp.widget.view.edit.EditStateListener;
import com.bratetix.commonapp.widget.view.live.StatusView;
import com.bratetix.commonapp.widget.view.redpack.FaHongBaoRL;
import com.bratetix.commonapp.widget.view.redpack.RedPackFramLayout;
import com.bratetix.commonapp.widget.view.redpack.ServiceRedPackFramLayout;
import com.bratetix.commonapp.widget.view.roomadv.FloatAdvFL;
import com.bratetix.commonapp.widget.view.roomflymsg.FlyMsgItem;
import com.bratetix.commonapp.widget.view.roomflymsg.NormalFlyMsgView;
import com.bratetix.commonapp.widget.view.roomgame.RoomWebRL;
import com.bratetix.commonapp.widget.view.roomgame.Touch;
import com.bratetix.commonapp.widget.view.roomgift.GiftReceUser;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonapp.widget.view.roomlux.LuxGiftView;
import com.bratetix.commonapp.widget.view.roomlux.path.PathImageTouchView;
import com.bratetix.commonapp.widget.view.showinggift.ShowingGiftRL;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.videocomment.CommentListRL;
import com.bratetix.commonbase.util.FragmentSwitcher;
import com.bratetix.live.entity.AlertInfo;
import com.bratetix.live.entity.CostumFlyMsgExtra;
import com.bratetix.live.entity.HBFInfo;
import com.bratetix.live.entity.HBQInfo;
import com.bratetix.live.entity.SANInfo;
import com.bratetix.live.entity.SFMInfo;
import com.bratetix.live.entity.SGGInfo;
import com.bratetix.live.entity.WelcomInfo;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYHardwareDecodeWhiteList;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.BitmapUtil;
import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.StringUtil;
import lib.viewpager.VerticalViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoRoomActivity extends ViewerActivity implements View.OnTouchListener, ViewPager.OnPageChangeListener {
    /**
     * Set only in pager mode; in the single-layout and fragment modes it stays null.
     */
    private VerticalViewPager viewPager;
    /**
     * The player surface is found inside parentFL, so it stays null in fragment mode and, in pager
     * mode, until the middle page has been inflated and checkPagerInited has run.
     */
    private KSYTextureView vv_live;
    private UserCache mUserInfo;
    /**
     * Comes from the VIDEOPATH extra, or from mDynamic.vod_id when that extra is empty; if both
     * are empty, startVideo returns at once and no playback starts.
     */
    private String mVideoPath;
    private String mVideoCover;//封面
    private String mDynamicId;//视频的动态ID
    private DynamicItem mDynamic;//随动态此处一起传递过来
    /**
     * True only when mDynamic names a post above or below this one; it decides between the pager
     * layout and the plain room layout and steers every later setup hook.
     */
    private boolean usePager = false;
    /**
     * Holds exactly three entries in page order: the top neighbour's cover, an empty placeholder
     * for the middle room page, and the bottom neighbour's cover.
     */
    private ArrayList<String> mCovers;
    private CoverPagerAdapter mAdapter;
    /**
     * Stays false until the pager first reports page 1 as selected; before that, page selections
     * are ignored, so the initial positioning on the middle page does not jump to a neighbour.
     */
    private boolean isRoomReady = false;
    /**
     * Set to 1 after each prepare and lowered by stopVideo; startVideo resets the player only when
     * it is above zero, so the first start skips stop and reset.
     */
    private int playcount = 0;

    private FrameLayout parentFL;
    /**
     * Set in onPrepared; onResumed restarts playback only when this is true, so resuming before
     * the first prepare does not start an unprepared player.
     */
    private boolean isPrepared = false;
    /**
     * Latest like state for this activity from onCheckResult; doLike does nothing until it
     * arrives, and its islike flag chooses between star and unstar.
     */
    private CheckLikeData checkLikeData;
    private DynamicManager dynamicListHelper;
    private EditParentView editParentView;
    private RoomWebRL roomWebRL;
    private RoomGiftRL roomgiftRL;
    private RelativeLayout roomviewRL;
    private View touchView;
    /**
     * Created on first use by thisExeService and shut down and cleared in onDestroy.
     */
    private ExecutorService mExecutorService;
    private Bitmap mCloseBitmap;
    /**
     * Points of the current gesture in arrival order, each with x, y and a millisecond timestamp;
     * the first and last entries give the net displacement and the duration, and the list is
     * cleared when the gesture ends.
     */
    private ArrayList<Touch> mTouches;
    /**
     * Duration in milliseconds passed to every panel and layer animation that finishes a swipe.
     */
    private long viewAniTime = 150;
    /**
     * Once a move gesture has been classified, this stays true so the direction flags below stay
     * fixed until clearTouch at the end of the gesture.
     */
    private boolean lockXY = false;
    /**
     * These four direction flags are written together by lockXY, which sets at most one of them to
     * true; onTouch checks them in the order right, left, down, up.
     */
    private boolean moveDown = false;
    private boolean moveUp = false;
    private boolean moveLeft = false;
    private boolean moveRight = false;
    /**
     * True while the room view has been pushed off to the right by one touchView width; the left
     * and right swipe handlers read and write it.
     */
    private boolean hasTransViewRight = false;
    /**
     * True while the game web layer has been pushed off to the right; used only while roomWebRL
     * reports the full-screen game state.
     */
    private boolean hasTransGameRight = false;
    /**
     * True means the gift panel sits translated down by its own height, that is, hidden; it starts
     * true, becomes false when an upward swipe or giftClick shows the panel, and becomes true
     * again when a downward swipe hides it.
     */
    private boolean hasTransViewDown = true;
    /**
     * Distance thresholds in touch pixels: a swipe that travels at least this far along its locked
     * axis is completed regardless of speed, as doneTransView* test with OFF_MOVE_X for horizontal
     * and OFF_MOVE_Y for vertical swipes.
     */
    private float OFF_MOVE_X = 150;
    private float OFF_MOVE_Y = 150;
    private RoomUIInfoChangeData roomUIInfoChangeData;
    private HongBaoQiangTip hongBaoQiangTip;
    /**
     * Last red-pack grab result for the current user; the grab dialog shows it, and the share
     * result handler reports or credits it afterwards.
     */
    private HBQInfo mHoldHBQInfo;
    /**
     * Id of the red pack most recently tapped; it fills in the sid of a grab result that comes
     * back without one.
     */
    private String hbUid;
    private NormalFlyMsgView roomFlyMsgFL;
    private ShowingGiftRL showingGiftRL;
    private LuxGiftView luxGiftView;
    private RelativeLayout parentRL;
    private RedPackFramLayout redpackFL;
    private ServiceRedPackFramLayout serviceredpackFL;
    private FaHongBaoRL faHongBaoRL;
    private FloatAdvFL floatAdvFL;
    private AvatarView avatarViewMin;
    private EditText et_comment;
    private TextView tv_publish;
    public ImageView iv_cover;
    private ReportVideoDialog reportVideoTip;
    public TextView tv_content;
    private LinearLayout editLL;
    private NotifyUserData notifyUserData;
    private ImageView iv_gift;
    private ImageView iv_like;
    private ImageView iv_comment;
    private ImageView iv_oto;
    private ImageView iv_private;
    private TextView tv_like_num;
    private TextView tv_comment_num;
    private VideoAnchorAvatar anchorAvatar;
    private CommentListRL commentListRL;
    private UserOperator userHelper;
    private LinearLayout infoLL;
    private View v_screenbg;
    private TextView tv_haomapre;
    private TextView tv_roomnumber;
    private StatusView otoStatusView;
    private TextView tv_nick;
    /**
     * One-to-one call info for the post's author from onOtoInfoResult; the call button does
     * nothing while it is null.
     */
    private OtoInfoResponse mOtoInfo;
    /**
     * Profile of the post's author, filled by onUserInfoResult and needed by the call and
     * private-chat buttons.
     */
    private User mRoomUser;
    private ImageView iv_report;
    private PathImageTouchView pathImageTouchView;
    private LinearLayout commentLL;
    private ImageView iv_likers;
    private CommentPostHelper commentlistHelper;
    /**
     * Lets queryDynamicDetail show an intent-supplied dynamic at once only on its first call;
     * later refreshes wait for the loaded result instead.
     */
    private boolean isFirstQueryDynamic = true;
    private FragmentSwitcher fragmentManager;
    private VideoPlayFragment videoPlayFragment;
    /**
     * isHeightMesured, isPagerInit and isPagerInited gate the deferred pager setup: the first two
     * record the two preconditions, and the third makes sure the setup runs only once.
     */
    private boolean isHeightMesured = false;
    private boolean isPagerInit = false;
    private boolean isPagerInited = false;
    private ImageView iv_share;
    private ImageView iv_close;
    /**
     * Avatar URL per sender id for fly messages; it is filled from worker threads, so it is only
     * read and written inside the synchronized getUserAvatar.
     */
    private HashMap<String, String> mAvatars;
    private AlertInfo mAlertInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // isVideoRoom and the fragment are set before super.onCreate so that any hook the base
        // class runs during it already sees them; every hook below first checks videoPlayFragment
        // to decide its mode.
        isVideoRoom = true;
        if (getResources().getBoolean(R.bool.flav_videoroom_fragment)) {
            fragmentManager = new FragmentSwitcher(this, R.id.framelayout);
            videoPlayFragment = new VideoPlayFragment();
            videoPlayFragment.setFromVideoRoom(true);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        if (videoPlayFragment != null) {
            setContentView(R.layout.activity_videoroom_fragment);
            return;
        }
        if (mDynamic != null) {
            if (StringUtil.isEmptyOrNull(mDynamic.post_top) && StringUtil.isEmptyOrNull(mDynamic.post_bottom)) {
                setContentView(R.layout.activity_videoroom);
                usePager = false;
            } else {
                setContentView(R.layout.activity_viewerroom_pager);
                usePager = true;
            }
        } else {
            setContentView(R.layout.activity_videoroom);
            usePager = false;
        }

    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        if (videoPlayFragment != null) {
            return;
        }
        if (usePager) {
            viewPager = (VerticalViewPager) findViewById(R.id.viewPager);
        } else {
            parentFL = (FrameLayout) findViewById(R.id.parentFL);
            mainPagerFindView(parentFL);
        }

    }

    /**
     * Looks up every room view inside the given frame rather than the whole activity, so the same
     * code serves both the plain layout and the page the adapter inflates. Several of these views
     * are null-checked where they are used, so a layout may leave them out.
     */
    private void mainPagerFindView(FrameLayout view) {
        parentFL = view;
        vv_live = (KSYTextureView) parentFL.findViewById(R.id.vv_live);
        iv_close = (ImageView) parentFL.findViewById(R.id.iv_close);
        iv_share = (ImageView) parentFL.findViewById(R.id.iv_share);
        roomgiftRL = (RoomGiftRL) parentFL.findViewById(R.id.roomgiftRL);
        editParentView = (EditParentView) parentFL.findViewById(R.id.editParentView);
        roomWebRL = (RoomWebRL) parentFL.findViewById(R.id.roomWebRL);
        roomviewRL = (RelativeLayout) parentFL.findViewById(R.id.roomviewRL);
        touchView = parentFL.findViewById(R.id.touchView);
        roomFlyMsgFL = (NormalFlyMsgView) parentFL.findViewById(R.id.roomFlyMsgFL);
        showingGiftRL = (ShowingGiftRL) parentFL.findViewById(R.id.showingGiftRL);
        luxGiftView = (LuxGiftView) parentFL.findViewById(R.id.luxGiftView);
        parentRL = (RelativeLayout) parentFL.findViewById(R.id.parentRL);
        redpackFL = (RedPackFramLayout) parentFL.findViewById(R.id.redpackFL);
        serviceredpackFL = (ServiceRedPackFramLayout) parentFL.findViewById(R.id.serviceredpackFL);
        faHongBaoRL = (FaHongBaoRL) parentFL.findViewById(R.id.faHongBaoRL);
        floatAdvFL = (FloatAdvFL) parentFL.findViewById(R.id.floatAdvFL);
        avatarViewMin = (AvatarView) parentFL.findViewById(R.id.avatarViewMin);
        et_comment = (EditText) parentFL.findViewById(R.id.et_comment);
        tv_publish = (TextView) parentFL.findViewById(R.id.tv_publish);
        iv_cover = (ImageView) parentFL.findViewById(R.id.iv_cover);
        tv_content = (TextView) parentFL.findViewById(R.id.tv_content);
        editLL = (LinearLayout) parentFL.findViewById(R.id.editLL);
        iv_gift = (ImageView) parentFL.findViewById(R.id.iv_gift);
        iv_like = (ImageView) parentFL.findViewById(R.id.iv_like);
        iv_comment = (ImageView) parentFL.findViewById(R.id.iv_comment);
        iv_oto = (ImageView) parentFL.findViewById(R.id.iv_oto);
        iv_private = (ImageView) parentFL.findViewById(R.id.iv_private);
        tv_like_num = (TextView) parentFL.findViewById(R.id.tv_like_num);
        tv_comment_num = (TextView) parentFL.findViewById(R.id.tv_comment_num);
        anchorAvatar = (VideoAnchorAvatar) parentFL.findViewById(R.id.anchorAvatar);
        infoLL = (LinearLayout) parentFL.findViewById(R.id.infoLL);
        commentListRL = (CommentListRL) parentFL.findViewById(R.id.commentListRL);
        v_screenbg = parentFL.findViewById(R.id.v_screenbg);
        tv_haomapre = (TextView) parentFL.findViewById(R.id.tv_haomapre);
        tv_roomnumber = (TextView) parentFL.findViewById(R.id.tv_roomnumber);
        otoStatusView = (StatusView) parentFL.findViewById(R.id.otoStatusView);
        tv_nick = (TextView) parentFL.findViewById(R.id.tv_nick);
        iv_report = (ImageView) parentFL.findViewById(R.id.iv_report);
        pathImageTouchView = (PathImageTouchView) parentFL.findViewById(R.id.pathImageTouchView);
        commentLL = (LinearLayout) parentFL.findViewById(R.id.commentLL);
        iv_likers = (ImageView) parentFL.findViewById(R.id.iv_likers);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (videoPlayFragment != null) {
            return;
        }
        if (!usePager) {
            initMainView();
        }
    }

    private void initMainView() {
        TxtCache cache = TxtCache.getCache(getApplication());
        // The label before the room number comes from the cached text resources, so its wording
        // follows the server-supplied text cache.
        tv_haomapre.setText(cache.usernumber_name);
        if (tv_roomnumber != null) {
            tv_roomnumber.setText(mRoomNumber);
        }
        if (commentLL != null) {
            commentLL.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        mUserInfo = UserCache.getInstance().getCache();
        if (videoPlayFragment != null) {
            fragmentManager.showFragmentSimple(videoPlayFragment);
            if (mDynamic != null) {
                videoPlayFragment.setDynamicItem(mDynamic);
            } else {
                videoPlayFragment.setDynamicItem(mDynamicId, mVideoCover);
            }
            return;
        }
        if (usePager) {
            mCovers = new ArrayList<>();
            // mDynamic is non-null here because usePager can only become true when a dynamic was
            // passed in.
            mCovers.add(mDynamic.post_top_img);
            mCovers.add("");
            mCovers.add(mDynamic.post_bottom_img);
            mAdapter = new CoverPagerAdapter(this, mCovers);
            viewPager.setAdapter(mAdapter);
            // Opening on the middle page leaves a neighbour cover one swipe away in each
            // direction; this selection does not navigate, because isRoomReady is still false.
            viewPager.setCurrentItem(1);//1是中间的
        } else {
            oncreate();
        }
    }


    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        if (videoPlayFragment != null) {
            return;
        }
        super.onSetListener(savedInstanceState);
        if (usePager) {
            viewPager.setOnPageChangeListener(this);
        } else {
            setMainViewListener();
        }
    }

    /**
     * Requires mainPagerFindView to have run, since it dereferences the close, share, like, gift,
     * comment, publish and touch views without checks; the remaining views are optional.
     */
    private void setMainViewListener() {
        iv_close.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_like.setOnClickListener(this);
        iv_gift.setOnClickListener(this);
        iv_comment.setOnClickListener(this);
        if (iv_oto != null) {
            iv_oto.setOnClickListener(this);
        }
        if (iv_private != null) {
            iv_private.setOnClickListener(this);
        }
        if (iv_report != null) {
            iv_report.setOnClickListener(this);
        }
        if (iv_likers != null) {
            iv_likers.setOnClickListener(this);
        }
        tv_publish.setOnClickListener(this);
        touchView.setOnTouchListener(this);
        if (pathImageTouchView != null) {
            // A drawn-path gift goes over the room socket with its points when a socket helper
            // exists; otherwise it falls back to a plain HTTP gift with only recipient, id and
            // count, and the path points are dropped.
            pathImageTouchView.setListener(new PathImageTouchView.PathImageListener() {
                @Override
                public void onSendGift(String toid, String toname, String giftid, int count, int timelong, ArrayList<ArrayList<Float>> points) {
                    super.onSendGift(toid, toname, giftid, count, timelong, points);
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendGiftWithRoad(giftid, count, timelong, toid, toname, mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber, points);
                    } else {
                        sendGift(toid, giftid, String.valueOf(count));
                    }
                }

                @Override
                public void onDismiss() {
                    super.onDismiss();
                }
            });
        }
        // Tapping the avatar opens the anchor's profile; the follow button's result comes back as
        // FollowUserData in onFollowUserResult.
        anchorAvatar.setListener(new VideoAnchorAvatar.AnchorAvatarListener() {
            @Override
            public void onAvatarClick() {
                super.onAvatarClick();
                Intent intent = new Intent();
                intent.putExtra("USERID", mRoomInfo.userid);
                PageRegistry.getActivity("USERINFOACTIVITY").start(VideoRoomActivity.this, intent);
            }

            @Override
            public void onFollowClick() {
                followAnchor();
            }
        });
        if (infoLL != null) {
            infoLL.setOnClickListener(this);
        }
        // Sending a red pack needs the socket helper; the group choice is sent as "1" or "0", and
        // without a socket the request is not sent.
        faHongBaoRL.setListener(new FaHongBaoRL.FaHongBaoListener() {
            @Override
            public void onSend(String uid, String totalyue, boolean isgoup, String words) {
                super.onSend(uid, totalyue, isgoup, words);
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendHongbaoFa(mRoomNumber, uid, isgoup ? "1" : "0", totalyue, words);
                }
            }
        });
        // The tapped pack's id is kept in hbUid before the grab request so onTakeRedPackResult can
        // fill in a result that has no sid; the service red-pack layer below does the same.
        redpackFL.setListener(new RedPackFramLayout.RedPackListener() {
            @Override
            public void onTakeRedPack(String uid) {
                hbUid = uid;
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendHongbaoQiang(mRoomNumber, uid, true);
                }

            }
        });
        serviceredpackFL.setListener(new ServiceRedPackFramLayout.ServiceRedPackListener() {
            @Override
            public void onTakeRedPack(String uid) {
                hbUid = uid;
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendHongbaoQiang(mRoomNumber, uid, true);
                }
            }
        });
        // Only fly messages that carry a target room number navigate; the others ignore taps.
        roomFlyMsgFL.setListener(new NormalFlyMsgView.FlyMsgListener() {
            @Override
            public void onFlyMsgClick(FlyMsgItem flyMsgItem) {
                if (!StringUtil.isEmptyOrNull(flyMsgItem.skiproomnumber)) {
                    skipToRoom(flyMsgItem.skiproomnumber);
                }
            }
        });
        // Runs once prepareAsync finishes. Videos at least as wide as they are tall use scaling
        // mode 1 and taller ones use mode 2, so a 1280x720 clip gets mode 1 and a 720x1280 clip
        // gets mode 2. Playback then starts and loops, the screen background turns black, the
        // cover fades after a delay, and the base class is told the room is ready.
        vv_live.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                isPrepared = true;
                if (iMediaPlayer.getVideoWidth() >= iMediaPlayer.getVideoHeight()) {
                    //宽大于高的视频
                    vv_live.setVideoScalingMode(1);
                } else {
                    vv_live.setVideoScalingMode(2);
                }
                vv_live.start();
                vv_live.setLooping(true);
                showScreenBg();
                hideCover();
                roomInitOK();
                checkNetIs4G();
            }
        });
        roomgiftRL.setListener(new RoomGiftRL.RoomGiftListener() {
            @Override
            public void onFaHongBaoClick() {
                super.onFaHongBaoClick();
                showFaHongBao();
            }

            @Override
            public void onSendGift(String userid_choose, String nickname, String giftid, int giftcount, int isdanhao, String label, String labeltype) {
                super.onSendGift(userid_choose, nickname, giftid, giftcount, isdanhao, label, labeltype);
                // An empty recipient from the panel falls back to the room owner's id and
                // nickname, so a gift with no explicit choice goes to the anchor.
                String userid = userid_choose;
                if (StringUtil.isEmptyOrNull(userid)) {
                    userid = mRoomInfo.userid;
                }
                String username = nickname;
                if (StringUtil.isEmptyOrNull(username)) {
                    username = mRoomInfo.nickname;
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendGiftSimple(giftid, giftcount, isdanhao, userid, username, mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber);
                } else {
                    sendGift(userid, giftid, String.valueOf(giftcount));
                }

            }

            @Override
            public void onTuYaGift(Gift gift, String selfid, String receId, ArrayList<GiftReceUser> receusers) {
                super.onTuYaGift(gift, selfid, receId, receusers);
                showTuYaView(gift, selfid, receId, receusers);
            }
        });

        // Keeps the comment bar above the soft keyboard by setting its bottom margin to the
        // keyboard height and back to zero when it hides.
        editParentView.setEditListener(new EditStateListener() {
            @Override
            public void onKeyboardShow(int height) {
                super.onKeyboardShow(height);
                setEditLLBottom(height);
            }

            @Override
            public void onKeyboardHide() {
                super.onKeyboardHide();
                setEditLLBottom(0);
            }
        });
    }


    private void setEditLLBottom(int height) {
        // The cast needs editLL to sit inside a RelativeLayout; any other parent would make it
        // fail.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editLL.getLayoutParams();
        params.bottomMargin = height;
        editLL.setLayoutParams(params);
    }

    private void sendGift(String userid, String giftid, String count) {
        // Lazily creates the HTTP request helper so this path works even when no socket helper
        // exists.
        if (roomHelper == null) {
            roomHelper = new RoomRequestManager(this);
        }
        roomHelper.sendGift(userid, giftid, count);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mVideoPath = intent.getStringExtra("VIDEOPATH");
        mDynamicId = intent.getStringExtra("DYNAMICID");
        mVideoCover = intent.getStringExtra("VIDEOCOVER");
        mDynamic = (DynamicItem) intent.getSerializableExtra("DYNAMIC");
        if (StringUtil.isEmptyOrNull(mVideoPath) && mDynamic != null) {
            mVideoPath = mDynamic.vod_id;
        }
    }

    /**
     * Shared setup for both room modes, in this order: show the cover so the screen is not blank
     * before the first frame, wire the comment field to the keyboard watcher, initialise the
     * overlays, configure the socket fully before connect, then start the player and fetch post
     * data.
     */
    private void oncreate() {
        showCover();
        editParentView.setEditView(et_comment);
        initRoomViews();
        if (roomConnectHelper != null) {
            roomConnectHelper.setNickname(mUserInfo.nickname);
            roomConnectHelper.setWsUrl(ApiUrls.websocket1v1Url);
            roomConnectHelper.setRoomNumber(mRoomNumber);
            roomConnectHelper.setToken(mUserInfo.token);
            roomConnectHelper.setUserId(mUserInfo.userid);
            roomConnectHelper.setUserNumber(mUserInfo.usernumber);
            roomConnectHelper.connect();
        }
        showSelfInfo();
        startVideo();
        refreshData();
    }

    /**
     * Initialises each overlay before it can receive socket events; fly messages are kept between
     * 70 dp from the top and 90 dp from the bottom, and showing gifts are 120 dp tall.
     */
    private void initRoomViews() {
        roomgiftRL.init(this);
        roomWebRL.init(this, roomviewRL);
        roomWebRL.setRoomInfo(null);
        roomFlyMsgFL.init();
        roomFlyMsgFL.setBottomY(DisplayUtil.dip2px(90, this));
        roomFlyMsgFL.setTopY(DisplayUtil.dip2px(70, this));
        showingGiftRL.init();
        showingGiftRL.setGiftHeight(DisplayUtil.dip2px(120, this));
        serviceredpackFL.init();
        redpackFL.init();
        floatAdvFL.setActivity(this);
        anchorAvatar.setUserInfo(mRoomInfo);
        if (tv_nick != null) {
            tv_nick.setText(mRoomInfo.nickname);
        }
        // The comment list is bound to this post's id, so it needs mDynamicId from the intent.
        commentListRL.setDynamicId(mDynamicId, this);
        luxGiftView.init();
        mRoomNumber.equals(mUserInfo.usernumber);
    }

    /**
     * Fills the small self avatar from the shared user cache; the avatar URL includes the avatar
     * update time.
     */
    private void showSelfInfo() {
        UserCache cache = UserCache.getInstance().getCache();
        avatarViewMin.setAvatarUrl(ApiUrls.avatarUrl(cache.userid, cache.update_avatar_time));
        avatarViewMin.setGuiZuLevel(cache.guizhu);
        avatarViewMin.setVipInfo(cache.vip_util, cache.viplevel);
    }

    /**
     * Empty path means nothing is prepared and the cover stays visible. A second start stops and
     * resets the player first so a new data source can be set. If setting the source throws, the
     * method returns before prepare and leaves the cover shown.
     */
    private void startVideo() {
        if (StringUtil.isEmptyOrNull(mVideoPath)) {
            return;
        }
        if (this.playcount > 0) {
            stopVideo();
            vv_live.reset();
        }
        try {
            vv_live.setDataSource(mVideoPath);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // Hardware decoding is chosen only when the device whitelist reports status 12 and
        // supports H.264 or H.265; otherwise the player keeps its default decode mode.
        if (KSYHardwareDecodeWhiteList.getInstance().getCurrentStatus() == 12) {
            // 机型白名单中的机型支持硬解码h264或h265
            if (KSYHardwareDecodeWhiteList.getInstance().supportHardwareDecodeH264()) {
                // 机型支持硬解码h264
                vv_live.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_HARDWARE);
            }
            if (KSYHardwareDecodeWhiteList.getInstance().supportHardwareDecodeH265()) {
                // 机型支持硬解码h265
                vv_live.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_HARDWARE);
            }
        }
        vv_live.setVideoScalingMode(2);
        vv_live.setTimeout(5, 30);
        // Preparation is asynchronous; playback starts in the prepared listener, not here, and
        // playcount is set so the next call takes the reset path.
        vv_live.prepareAsync();
        playcount = 1;
    }

    /**
     * Lowers playcount so that, after one prepare and one stop, it returns to zero and startVideo
     * skips the reset.
     */
    private void stopVideo() {
        if (vv_live != null) {
            vv_live.stop();
            playcount--;
        }
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        if (roomWebRL != null) {
            roomWebRL.resume();
        }
        if (luxGiftView != null) {
            luxGiftView.resumeAnimation();
        }
        if (vv_live != null && isPrepared) {
            vv_live.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        boolean back = true;
        if (videoPlayFragment != null) {
            back = videoPlayFragment.onBackPressed();
        } else {
            if (commentListRL != null && !commentListRL.canGoBack()) {
                back = false;
            }
        }
        if (back) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_share:
                Intent intent = new Intent();
                intent.putExtra("ROOMNUMBER", mRoomNumber);
                intent.putExtra("SHOWTITLE", mRoomInfo.showtitle);
                intent.putExtra("NICKNAME", mRoomInfo.nickname);
                intent.putExtra("SHAREPIC", ApiUrls.imageUrl(mVideoCover));
                if (mDynamic != null) {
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
                intent.putExtra("MODE", 4);
                PageRegistry.getActivity("SHARECHOOSEACTIVITY").start(this, intent);
                break;
            case R.id.iv_close:
                doClose();
                break;
            case R.id.tv_publish:
                doAddComment();
                break;
            case R.id.iv_like:
                if (mDynamic != null) {
                    doLike();
                }
                break;
            case R.id.iv_comment:
                showComment();
                break;
            case R.id.iv_likers:
                Intent intent1 = new Intent();
                intent1.putExtra("DYNAMICID", mDynamicId);
                PageRegistry.getActivity("DYNAMICLIKERSACTIVITY").start(VideoRoomActivity.this, intent1);
                break;
            case R.id.iv_oto:
                // A one-to-one call needs both the author's call info and profile. It is refused
                // when the author is the current user, or when the balance is below the price: a
                // balance of "50" against a price of "100" shows tip 6, and an unparseable number
                // shows the same tip. Otherwise it opens a 1v1 room with the author and closes
                // this screen.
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
                    long myyue = Long.parseLong(UserCache.getInstance().getCache().balance);
                    if (myyue < Long.parseLong(mOtoInfo.money)) {
                        showToastLong(getResources().getString(R.string.OTO_tip_6));
                        return;
                    }
                } catch (NumberFormatException e) {
                    showToastLong(getResources().getString(R.string.OTO_tip_6));
                    return;
                }
                Intent intent2 = new Intent();
                intent2.putExtra("PRICE", mOtoInfo.money + TxtCache.getCache(getApplication()).balance_name);
                intent2.putExtra("USERINFO", mRoomUser);
                intent2.putExtra("MODE2", WatchLiveActivity.MODE2_1V1);
                intent2.putExtra("ROOMNUMBER", mRoomUser.haoma);
                WatchLiveActivity.startFrom(this, intent2);
                overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
                finish();
                break;
            case R.id.iv_private:
                if (mRoomUser == null) {
                    return;
                }
                Intent intent3 = new Intent();
                intent3.putExtra("USERID", mRoomUser.id);
                intent3.putExtra("NICKNAME", mRoomUser.nickname);
                intent3.putExtra("AVATER", mRoomUser.avatar);
                PageRegistry.getActivity("CHATACTIVITY").start(VideoRoomActivity.this, intent3);
                break;
            case R.id.iv_report:
                reportVideo();
                break;
            case R.id.iv_gift:
                giftClick();
                break;
            case R.id.infoLL:
                Intent intent4 = new Intent();
                intent4.putExtra("USERID", mRoomInfo.userid);
                PageRegistry.getActivity("USERINFOACTIVITY").start(VideoRoomActivity.this, intent4);
                break;
        }
    }

    /**
     * The typed text is sent as is and the field is cleared and the keyboard hidden at once,
     * without waiting for the result, which arrives as AddCommentOK.
     */
    private void doAddComment() {
        if (commentlistHelper == null) {
            commentlistHelper = new CommentPostHelper(getApplication());
        }
        String comment = et_comment.getText().toString();
        commentlistHelper.addComment(this, mDynamicId, comment, null);
        hideSoftInput(et_comment);
        et_comment.setText("");
    }

    /**
     * The like button stays disabled until an AddCommentOK or NotifyDynamicData event for this
     * post enables it again, which blocks double taps while a request is pending.
     * dynamicListHelper exists here because checkLikeData is only set after checkIsLike has
     * created it.
     */
    private void doLike() {
        if (checkLikeData == null) {
            return;
        }
        iv_like.setEnabled(false);
        if (checkLikeData.islike) {
            dynamicListHelper.unstarDynamic(this, mDynamicId);
        } else {
            dynamicListHelper.starDynamic(this, mDynamicId);
        }
    }

    /**
     * The report dialog is built once and reused; each chosen reason is reported for the current
     * post id.
     */
    private void reportVideo() {
        if (StringUtil.isEmptyOrNull(mDynamicId)) {
            return;
        }
        if (reportVideoTip == null) {
            reportVideoTip = new ReportVideoDialog(VideoRoomActivity.this);
            reportVideoTip.setListener(new ReportVideoDialog.ReportListener() {
                @Override
                public void onReport(String reason) {
                    super.onReport(reason);
                    if (dynamicListHelper == null) {
                        dynamicListHelper = new DynamicManager(getApplication());
                    }
                    dynamicListHelper.reportDynamicWithReason(VideoRoomActivity.this,mDynamicId,reason);
                }
            });
        }
        reportVideoTip.show();
    }

    /**
     * Toggles the gift panel: hidden goes to shown, shown goes to hidden, both through the
     * programmatic path with no gesture data.
     */
    private void giftClick() {
        if (hasTransViewDown) {
            doneTransViewUp();
        } else {
            doneTransViewDown();
        }
    }

    /**
     * Closes the gift panel first so the drawing surface is not covered, then opens it for the
     * chosen gift and recipients.
     */
    private void showTuYaView(Gift gift, String selfid, String receId, ArrayList<GiftReceUser> receusers) {
        if (pathImageTouchView == null) {
            return;
        }
        doneTransViewDown();
        pathImageTouchView.show(gift, selfid, receId, receusers);
    }

    private void showComment() {
        commentListRL.setEditLL(editLL);
        commentListRL.show(viewPager);
    }

    @Override
    protected void onDestroy() {
        if (vv_live != null) {
            vv_live.stop();
            vv_live.release();
        }
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }
        releaseRoomViews();
        releaseBitmaps();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (luxGiftView != null) {
            luxGiftView.clearQueue();
        }
        if (this.vv_live != null) {
            this.vv_live.pause();
        }
    }

    private void releaseBitmaps() {
        if (mCloseBitmap != null) {
            if (!mCloseBitmap.isRecycled()) {
                mCloseBitmap.recycle();
            }
            mCloseBitmap = null;
        }
    }

    private void releaseRoomViews() {
        if (roomgiftRL != null) {
            roomgiftRL.release();
        }
        if (roomWebRL != null) {
            roomWebRL.release();
        }
        if (roomFlyMsgFL != null) {
            roomFlyMsgFL.release();
        }
        if (showingGiftRL != null) {
            showingGiftRL.release();
        }
        if (luxGiftView != null) {
            luxGiftView.releaseAll();
        }
        if (serviceredpackFL != null) {
            serviceredpackFL.release();
        }
        if (redpackFL != null) {
            redpackFL.release();
        }
        if (commentListRL != null) {
            commentListRL.release();
        }
    }

    private void showFaHongBao() {
        faHongBaoRL.show(this, mUserInfo);
    }

    /**
     * Reloads the post detail and the like state together; the results arrive through
     * onDynanmicDetialResult and onCheckResult.
     */
    private void refreshData() {
        queryDynamicDetail();
        checkIsLike();
    }

    private void checkIsLike() {
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicManager(getApplication());
        }
        // Tags the request with this activity's hash so that onCheckResult keeps only the answers
        // meant for this instance and ignores those for other screens sharing the event bus.
        dynamicListHelper.setListHash(hashCode());
        dynamicListHelper.checkIsLiked(mDynamicId);
    }

    /**
     * On the first call an intent-supplied dynamic is shown at once while the detail load runs;
     * later calls only start the load.
     */
    private void queryDynamicDetail() {
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicManager(getApplication());
        }
        if (isFirstQueryDynamic) {
            isFirstQueryDynamic = false;
            if (mDynamic != null) {
                showDynamic();
            }
        }
        dynamicListHelper.loadDynamicDetail(VideoRoomActivity.this, mDynamicId);
    }

    /**
     * Prepares to leave for another room without finishing this one: it reports the room ready,
     * stops and releases the player and disconnects the socket so two streams do not run together.
     */
    private void quickSkipPre() {
        roomInitOK();
        stopVideo();
        vv_live.release();
        if (roomConnectHelper != null) {
            roomConnectHelper.disconnect();
        }
    }

    /**
     * Author info and call status are requested only when the layout shows a call status view.
     */
    private void showDynamic() {
        if (otoStatusView != null) {
            queryUserInfo();
        }
        tv_content.setText(mDynamic.content);
        tv_comment_num.setText(mDynamic.comment_num);
        tv_like_num.setText(mDynamic.like_num);
    }

    /**
     * Two requests for the post's author; their answers arrive in onUserInfoResult and
     * onOtoInfoResult, which both match on mDynamic.user.id.
     */
    private void queryUserInfo() {
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
        }
        userHelper.fetchUserById(mDynamic.user.id);
        userHelper.fetchOtoStatus(mDynamic.user.id);
    }

    /**
     * Follows the anchor with source code "3"; the outcome updates the avatar through
     * onFollowUserResult.
     */
    private void followAnchor() {
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
        }
        userHelper.followUserWithSource(this, mRoomInfo.userid, "3");
    }

    @Override
    protected void onLayoutShowed() {
        super.onLayoutShowed();
        if (videoPlayFragment != null) {
            return;
        }
        if (usePager) {
            mesureScreenHeight(viewPager);
            isHeightMesured = true;
            checkPagerInited();
        } else {
            mesureScreenHeight(editParentView);
        }
    }

    /**
     * Runs from both onLayoutShowed and the adapter's middle page; whichever comes second does the
     * deferred setup. For example, if the page is inflated first, isPagerInit becomes true and
     * nothing happens until layout sets isHeightMesured. isPagerInited keeps the setup from
     * running twice if the page is inflated again.
     */
    private void checkPagerInited() {
        if (isHeightMesured && isPagerInit && !isPagerInited) {
            isPagerInited = true;
            mainPagerFindView(parentFL);
            setStatusBar(parentFL);
            initMainView();
            setMainViewListener();
            if (luxGiftView != null) {
                luxGiftView.resumeAnimation();
            }
            oncreate();
        }

    }

    /**
     * Leaves the stream and socket shut down and opens the target room with the quick-skip flag;
     * this activity is not finished here.
     */
    private void skipToRoom(String roomnumber) {
        quickSkipPre();
        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER", roomnumber);
        intent.putExtra("ROOMQUICKSKIP", true);
        WatchLiveActivity.startFrom(this, intent);
        overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
    }

    /**
     * The dialog is created once and reused, and each time it is shown with the latest grab
     * result; its share button opens the share picker in mode 5.
     */
    private void showHBQDialog() {
        if (hongBaoQiangTip == null) {
            hongBaoQiangTip = new HongBaoQiangTip(VideoRoomActivity.this);
            hongBaoQiangTip.setListener(new HongBaoQiangTip.HongBaoQiangListener() {
                @Override
                public void onShareClick() {
                    super.onShareClick();
                    Intent intent = new Intent();
                    intent.putExtra("ROOMNUMBER", mRoomNumber);
                    intent.putExtra("SHOWTITLE", mRoomInfo.showtitle);
                    intent.putExtra("NICKNAME", mRoomInfo.nickname);
                    intent.putExtra("MODE", 5);
                    PageRegistry.getActivity("SHARECHOOSEACTIVITY").start(VideoRoomActivity.this, intent);
                }
            });
        }
        hongBaoQiangTip.setInfo(mHoldHBQInfo);
        hongBaoQiangTip.show();
    }

    private void showAnchorInfoActivity() {
        Intent intent = new Intent();
        intent.putExtra("USERID", mRoomInfo.userid);
        PageRegistry.getActivity("USERINFOACTIVITY").start(this, intent);
        overridePendingTransition(R.anim.activity_in_rtl, R.anim.activity_out_stay);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckResult(CheckLikeData data) {
        if (data.hashCode == hashCode()) {
            checkLikeData = data;
            if (data.islike) {
                iv_like.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.watch_video_like_on));
            } else {
                iv_like.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.watch_video_like_no));
            }
        }
    }

    /**
     * A null dynamic for this id closes the screen. A first result
     * for this id fills in the texts. Later results only replace the data and leave the shown
     * counts unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynanmicDetialResult(DynamicDetailData data) {
        if (data.dynamicid.equals(mDynamicId)) {
            if (data.dynamic == null) {
                finish();
            } else if (mDynamic == null) {
                mDynamic = data.dynamic;
                showDynamic();
            } else {
                mDynamic = data.dynamic;
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.touchView) {
            if (mRoomInfo == null) {
                return true;
            }
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    addTouch(motionEvent);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    addTouch(motionEvent);
                    // A finished gesture needs at least two points; the net distance along the
                    // locked axis and the total milliseconds decide whether the swipe completes or
                    // snaps back.
                    if (mTouches.size() >= 2) {
                        Touch start = mTouches.get(0);
                        Touch lastTouch = mTouches.get(mTouches.size() - 1);
                        if (moveRight) {
                            doneTransViewRight(lastTouch.x - start.x, lastTouch.time - start.time, mTouches);
                        } else if (moveLeft) {
                            doneTransViewLeft(lastTouch.x - start.x, lastTouch.time - start.time, mTouches);
                        } else if (moveDown) {
                            doneTransViewDown(lastTouch.y - start.y, lastTouch.time - start.time, mTouches);
                        } else if (moveUp) {
                            doneTransViewUp(lastTouch.y - start.y, lastTouch.time - start.time, mTouches);
                        }

                        // A tap that moves less than 10 pixels on both axes closes the gift panel
                        // when it is open, so tapping outside the panel dismisses it.
                        float absX = Math.abs(lastTouch.x - start.x);
                        float absY = Math.abs(lastTouch.y - start.y);
                        if (absX < 10 && absY < 10) {
                            if (!hasTransViewDown) {
                                doneTransViewDown();
                            }
                        }
                    }
                    //结束视图移动
                    clearTouch();
                    break;
                case MotionEvent.ACTION_MOVE:
                    addTouch(motionEvent);
                    // Classification happens on move events only; a gesture that never moves 10
                    // pixels keeps all direction flags false and moves nothing.
                    lockXY();
                    if (mTouches.size() >= 2) {
                        Touch start = mTouches.get(0);
                        Touch lastTouch = mTouches.get(mTouches.size() - 1);
                        if (moveRight) {
                            transViewRight(lastTouch.x - start.x);
                        } else if (moveLeft) {
                            transViewLeft(lastTouch.x - start.x);
                        } else if (moveDown) {
                            transViewDown(lastTouch.y - start.y);
                        } else if (moveUp) {
                            transViewUp(lastTouch.y - start.y);
                        }
                    }
                    break;
            }
        }
        return true;
    }

    private void clearTouch() {
        lockXY = false;
        if (mTouches != null) {
            mTouches.clear();
        }
    }

    /**
     * Timestamps come from the current millisecond clock, so the speed tests in the swipe handlers
     * are in pixels per millisecond.
     */
    private void addTouch(MotionEvent motionEvent) {
        if (mTouches == null) {
            mTouches = new ArrayList<>();
        }
        mTouches.add(new Touch(motionEvent.getX(), motionEvent.getY(), DateUtil.getCurrentMS()));
    }

    /**
     * Despite its name, x is the vertical distance; a false autoOPEN shows the panel and a true
     * one sends it back down. The programmatic call with (0, 0, null) shows it. A swipe of at
     * least 150 pixels upward shows it, any downward step along the way sends it back, and
     * otherwise speed decides: -90 px in 20 ms is -4.5 and shows it, while -90 px in 60 ms is -1.5
     * and sends it back.
     */
    private void doneTransViewUp(float x, float t, ArrayList<Touch> mTouches) {
        boolean autoOPEN;
        if (x == 0 && t == 0 && mTouches == null) {
            autoOPEN = false;
        } else if (x <= -OFF_MOVE_Y) {
            autoOPEN = false;
        } else {
            boolean up = false;
            for (int i = 1; i < mTouches.size(); i++) {
                if (mTouches.get(i).y > mTouches.get(i - 1).y) {
                    up = true;
                }
            }
            if (up) {
                autoOPEN = true;
            } else {
                if ((double) x / (double) t < -3.0) {
                    autoOPEN = false;
                } else {
                    autoOPEN = true;
                }
            }
        }
        // All three web states act the same on the panel. If none of isGameMode,
        // isGameFullScreen or isNoGame is true, nothing moves.
        if (autoOPEN) {
            if (roomWebRL.isGameMode()) {
                //打开运营的webview 竖向
                if (hasTransViewDown) {
                    roomgiftRL.animateY(roomgiftRL.getViewHeight(), viewAniTime);
                }
            } else if (roomWebRL.isGameFullScreen()) {
                //打开游戏的webwebview 竖向
                if (hasTransViewDown) {
                    roomgiftRL.animateY(roomgiftRL.getViewHeight(), viewAniTime);
                }
            } else if (roomWebRL.isNoGame()) {
                //没有webview
                if (hasTransViewDown) {
                    roomgiftRL.animateY(roomgiftRL.getViewHeight(), viewAniTime);
                }
            }
        } else {
            //显示礼物界面
            if (StringUtil.isEmptyOrNull(roomgiftRL.getToId())) {
                roomgiftRL.setToUser(mRoomInfo.userid, mRoomInfo.nickname);
            }
            if (roomWebRL.isGameMode()) {
                //打开运营的webview 竖向
                if (hasTransViewDown) {
                    roomgiftRL.animateY(0, viewAniTime);
                    hasTransViewDown = false;
                }
            } else if (roomWebRL.isGameFullScreen()) {
                //打开游戏的webwebview 竖向
                if (hasTransViewDown) {
                    roomgiftRL.animateY(0, viewAniTime);
                    hasTransViewDown = false;
                }
            } else if (roomWebRL.isNoGame()) {
                //没有webview
                if (hasTransViewDown) {
                    roomgiftRL.animateY(0, viewAniTime);
                    hasTransViewDown = false;
                }
            }
        }
    }

    /**
     * Forces the panel open with no gesture data, as used by giftClick.
     */
    private void doneTransViewUp() {
        doneTransViewUp(0, 0, null);
    }

    /**
     * Mirrors doneTransViewUp for hiding: (0, 0, null) hides the panel; 150 or more pixels
     * downward hides it; any upward step snaps it back to 0; otherwise speed above 3 px/ms hides
     * it. For example, 60 px in 15 ms is 4.0 and hides, while 60 px in 40 ms is 1.5 and snaps
     * back.
     */
    private void doneTransViewDown(float x, float t, ArrayList<Touch> mTouches) {
        boolean autoCLOSE;
        if (x == 0 && t == 0 && mTouches == null) {
            autoCLOSE = false;
        } else if (x >= OFF_MOVE_Y) {
            autoCLOSE = false;
        } else {
            boolean down = false;
            for (int i = 1; i < mTouches.size(); i++) {
                if (mTouches.get(i).y < mTouches.get(i - 1).y) {
                    down = true;
                }
            }
            if (down) {
                autoCLOSE = true;
            } else {
                if ((double) x / (double) t > 3.0) {
                    autoCLOSE = false;
                } else {
                    autoCLOSE = true;
                }
            }
        }
        if (autoCLOSE) {
            if (roomWebRL.isGameMode()) {
                //打开运营的webview 竖向
                if (!hasTransViewDown) {
                    roomgiftRL.animateY(0, viewAniTime);
                }
            } else if (roomWebRL.isGameFullScreen()) {
                if (!hasTransViewDown) {
                    roomgiftRL.animateY(0, viewAniTime);
                }
            } else if (roomWebRL.isNoGame()) {
                if (!hasTransViewDown) {
                    roomgiftRL.animateY(0, viewAniTime);
                }
            }
        } else {
            if (roomWebRL.isGameMode()) {
                //打开运营的webview 竖向
                if (!hasTransViewDown) {
                    roomgiftRL.animateY(roomgiftRL.getViewHeight(), viewAniTime);
                    hasTransViewDown = true;
                }
            } else if (roomWebRL.isGameFullScreen()) {
                if (!hasTransViewDown) {
                    roomgiftRL.animateY(roomgiftRL.getViewHeight(), viewAniTime);
                    //打开游戏的webwebview 竖向
                    hasTransViewDown = true;
                }
            } else if (roomWebRL.isNoGame()) {
                if (!hasTransViewDown) {
                    roomgiftRL.animateY(roomgiftRL.getViewHeight(), viewAniTime);
                    //没有webview
                    hasTransViewDown = true;
                }
            }
        }
    }

    /**
     * Forces the panel closed with no gesture data; used by a tap, giftClick and before opening
     * the drawing surface.
     */
    private void doneTransViewDown() {
        doneTransViewDown(0, 0, null);
    }

    /**
     * A left swipe brings back whatever was pushed off to the right: 150 or more pixels leftward,
     * or a fast swipe below -4 px/ms, moves the layers to offset 0 and clears their flags. A swipe
     * that reverses at any step moves them back to one touchView width off-screen. In the
     * full-screen game state the room view returns before the game layer.
     */
    private void doneTransViewLeft(float x, float t, ArrayList<Touch> mTouches) {
        boolean autoCLOSE;
        if (x <= -OFF_MOVE_X) {
            autoCLOSE = false;
        } else {
            boolean down = false;
            for (int i = 1; i < mTouches.size(); i++) {
                if (mTouches.get(i).x > mTouches.get(i - 1).x) {
                    down = true;
                }
            }
            if (down) {
                autoCLOSE = true;
            } else {
                if ((double) x / (double) t < -4.0) {
                    autoCLOSE = false;
                } else {
                    autoCLOSE = true;
                }
            }
        }
        if (autoCLOSE) {
            if (roomWebRL.isGameMode()) {
                //打开运营的webview
                if (hasTransViewRight) {
                    animateRoomViewX(touchView.getWidth(), viewAniTime);
                    roomWebRL.animateGameX(touchView.getWidth(), viewAniTime);
                }
            } else if (roomWebRL.isGameFullScreen()) {
                //打开游戏的webwebview
                if (hasTransViewRight) {
                    animateRoomViewX(touchView.getWidth(), viewAniTime);
                } else if (hasTransGameRight) {
                    roomWebRL.animateGameX(touchView.getWidth(), viewAniTime);
                }
            } else if (roomWebRL.isNoGame()) {
                //没有webview
                if (hasTransViewRight) {
                    animateRoomViewX(touchView.getWidth(), viewAniTime);
                }
            }
        } else {
            if (roomWebRL.isGameMode()) {
                //打开运营的webview
                if (hasTransViewRight) {
                    animateRoomViewX(0, viewAniTime);
                    roomWebRL.animateGameX(0, viewAniTime);
                    hasTransViewRight = false;
                }
            } else if (roomWebRL.isGameFullScreen()) {
                if (hasTransViewRight) {
                    animateRoomViewX(0, viewAniTime);
                    hasTransViewRight = false;
                } else if (hasTransGameRight) {
                    //打开游戏的webwebview
                    roomWebRL.animateGameX(0, viewAniTime);
                    hasTransGameRight = false;
                }
            } else if (roomWebRL.isNoGame()) {
                //没有webview
                if (hasTransViewRight) {
                    animateRoomViewX(0, viewAniTime);
                    hasTransViewRight = false;
                }
            }
        }
    }

    /**
     * A right swipe pushes layers off to the right by one touchView width and sets their flags
     * when it travels 150 or more pixels or moves faster than 4 px/ms; any leftward step makes it
     * return them to 0. In the full-screen game state the game layer moves away first and the room
     * view only on the next swipe.
     */
    private void doneTransViewRight(float x, float t, ArrayList<Touch> mTouches) {
        boolean autoOPEN;
        if (x >= OFF_MOVE_X) {
            autoOPEN = false;
        } else {
            boolean up = false;
            for (int i = 1; i < mTouches.size(); i++) {
                if (mTouches.get(i).x < mTouches.get(i - 1).x) {
                    up = true;
                }
            }
            if (up) {
                autoOPEN = true;
            } else {
                if ((double) x / (double) t > 4.0) {
                    autoOPEN = false;
                } else {
                    autoOPEN = true;
                }
            }
        }
        if (autoOPEN) {
            if (roomWebRL.isGameMode()) {
                //打开运营的webview
                if (!hasTransViewRight) {
                    animateRoomViewX(0, viewAniTime);
                    roomWebRL.animateGameX(0, viewAniTime);
                }
            } else if (roomWebRL.isGameFullScreen()) {
                //打开游戏的webwebview
                if (!hasTransGameRight) {
                    roomWebRL.animateGameX(0, viewAniTime);
                } else if (!hasTransViewRight) {
                    animateRoomViewX(0, viewAniTime);
                }
            } else if (roomWebRL.isNoGame()) {
                //没有webview
                if (!hasTransViewRight) {
                    animateRoomViewX(0, viewAniTime);
                }
            }
        } else {
            if (roomWebRL.isGameMode()) {
                //打开运营的webview
                if (!hasTransViewRight) {
                    animateRoomViewX(touchView.getWidth(), viewAniTime);
                    roomWebRL.animateGameX(touchView.getWidth(), viewAniTime);
                    hasTransViewRight = true;
                }
            } else if (roomWebRL.isGameFullScreen()) {
                //打开游戏的webwebview
                if (!hasTransGameRight) {
                    roomWebRL.animateGameX(touchView.getWidth(), viewAniTime);
                    hasTransGameRight = true;
                } else if (!hasTransViewRight) {
                    animateRoomViewX(touchView.getWidth(), viewAniTime);
                    hasTransViewRight = true;
                }
            } else if (roomWebRL.isNoGame()) {
                //没有webview
                if (!hasTransViewRight) {
                    animateRoomViewX(touchView.getWidth(), viewAniTime);
                    hasTransViewRight = true;
                }
            }
        }
    }

    /**
     * Chooses one direction from the net movement since the gesture began and locks it for the
     * rest of the gesture. Both distances under 10 pixels leave it unlocked so a later move can
     * decide. The larger absolute distance wins, with ties going vertical: dx 30, dy -12 gives
     * right; dx 8, dy 25 gives down; dx 20, dy -20 gives up.
     */
    private void lockXY() {
        if (lockXY) {
            return;
        }
        moveRight = false;
        moveLeft = false;
        moveDown = false;
        moveUp = false;
        if (mTouches == null || mTouches.size() < 2) {
            return;
        } else {
            float xdis = mTouches.get(mTouches.size() - 1).x - mTouches.get(0).x;
            float ydis = mTouches.get(mTouches.size() - 1).y - mTouches.get(0).y;
            if (Math.abs(xdis) < 10 && Math.abs(ydis) < 10) {
                //both <10
                return;
            } else {
                if (xdis == 0) {
                    if (ydis != 0) {
                        //get y
                        if (ydis < 0) {
                            //up
                            moveDown = false;
                            moveUp = true;
                            moveLeft = false;
                            moveRight = false;
                        } else {
                            //down
                            moveDown = true;
                            moveUp = false;
                            moveLeft = false;
                            moveRight = false;
                        }
                    }
                } else {
                    if (ydis == 0) {
                        //get x
                        if (xdis < 0) {
                            //left
                            moveDown = false;
                            moveUp = false;
                            moveLeft = true;
                            moveRight = false;
                        } else {
                            //right
                            moveDown = false;
                            moveUp = false;
                            moveLeft = false;
                            moveRight = true;
                        }
                    } else if (xdis != 0 && ydis != 0) {
                        if (Math.abs(xdis) > Math.abs(ydis)) {
                            //get x
                            if (xdis < 0) {
                                //left
                                moveDown = false;
                                moveUp = false;
                                moveLeft = true;
                                moveRight = false;
                            } else {
                                //right
                                moveDown = false;
                                moveUp = false;
                                moveLeft = false;
                                moveRight = true;
                            }
                        } else {
                            //get y
                            if (ydis < 0) {
                                //up
                                moveDown = false;
                                moveUp = true;
                                moveLeft = false;
                                moveRight = false;
                            } else {
                                //down
                                moveDown = true;
                                moveUp = false;
                                moveLeft = false;
                                moveRight = false;
                            }
                        }
                    }
                }
                lockXY = true;
            }

        }
    }

    private void animateRoomViewX(float x, long dela) {

    }

    /**
     * While hidden, the panel follows the finger from its hidden offset; with a panel 600 pixels
     * tall, dragging up 200 pixels puts it at 400.
     */
    private void transViewUp(float y) {
        if (roomWebRL.isGameMode()) {
            if (hasTransViewDown) {
                roomgiftRL.translateY(y + roomgiftRL.getViewHeight());
            }
        } else if (roomWebRL.isGameFullScreen()) {
            if (hasTransViewDown) {
                roomgiftRL.translateY(y + roomgiftRL.getViewHeight());
            }
        } else if (roomWebRL.isNoGame()) {
            if (hasTransViewDown) {
                roomgiftRL.translateY(y + roomgiftRL.getViewHeight());
            }
        }
    }

    /**
     * While shown, the panel follows the finger from offset 0, so dragging down 120 pixels puts it
     * at 120.
     */
    private void transViewDown(float y) {
        if (roomWebRL.isGameMode()) {
            if (!hasTransViewDown) {
                roomgiftRL.translateY(y);
            }
        } else if (roomWebRL.isGameFullScreen()) {
            if (!hasTransViewDown) {
                roomgiftRL.translateY(y);
            }
        } else if (roomWebRL.isNoGame()) {
            if (!hasTransViewDown) {
                roomgiftRL.translateY(y);
            }
        }
    }

    /**
     * Layers pushed off to the right follow the finger back from one width away; on a
     * 1080-pixel-wide touch layer, a -300 pixel drag puts them at 780.
     */
    private void transViewLeft(float x) {
        if (roomWebRL.isGameMode()) {
            //打开运营的webview
            if (hasTransViewRight) {
                transRoomViewX(touchView.getWidth() + x);
                roomWebRL.translateX(touchView.getWidth() + x);
            }
        } else if (roomWebRL.isGameFullScreen()) {
            //打开游戏的webwebview
            if (hasTransViewRight) {
                transRoomViewX(touchView.getWidth() + x);
            } else if (hasTransGameRight) {
                roomWebRL.translateX(touchView.getWidth() + x);
            }
        } else if (roomWebRL.isNoGame()) {
            //没有webview
            if (hasTransViewRight) {
                transRoomViewX(touchView.getWidth() + x);
            }
        }
    }

    /**
     * Layers at rest follow the finger directly; a 250 pixel drag puts them at 250, in the same
     * order as doneTransViewRight.
     */
    private void transViewRight(float x) {
        if (roomWebRL.isGameMode()) {
            //打开运营的webview
            if (!hasTransViewRight) {
                transRoomViewX(x);
                roomWebRL.translateX(x);
            }
        } else if (roomWebRL.isGameFullScreen()) {
            //打开游戏的webwebview
            if (!hasTransGameRight) {
                roomWebRL.translateX(x);
            } else if (!hasTransViewRight) {
                transRoomViewX(x);
            }
        } else if (roomWebRL.isNoGame()) {
            //没有webview
            if (!hasTransViewRight) {
                transRoomViewX(x);
            }
        }
    }

    private void transRoomViewX(float x) {

    }

    /**
     * Called once the video is prepared, so the background turns black only when frames are about
     * to show.
     */
    private void showScreenBg() {
        if (v_screenbg != null) {
            v_screenbg.setBackgroundColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Uses the cover from the intent, or the room's uploaded cover when none was passed in; it
     * stays visible until hideCover runs after preparation.
     */
    private void showCover() {
        if (StringUtil.isEmptyOrNull(mVideoCover)) {
            ImageLoader.loadImage(this, iv_cover, ApiUrls.imageUrl(mRoomInfo.upload_cover));
        } else {
            ImageLoader.loadImage(this, iv_cover, ApiUrls.imageUrl(mVideoCover));
        }
        iv_cover.setVisibility(View.VISIBLE);
    }

    private void hideCover() {
        // The cover is removed 500 ms later on the base-class handler rather than at once.
        runAbsHandler(new Runnable() {
            @Override
            public void run() {
                iv_cover.setVisibility(View.GONE);
            }
        }, 500);
    }

    @Override
    public void onPageSelected(int position) {
        if (isRoomReady == false) {
            if (position == 1) {
                isRoomReady = true;
            }
            return;
        }
        String toRoomNumber = null;
        String dynamicId = null;
        String cover = null;
        if (position == 0) {
            dynamicId = mDynamic.post_top;
            toRoomNumber = mDynamic.haoma_top;
            cover = mDynamic.post_top_img;
        } else if (position == 2) {
            dynamicId = mDynamic.post_bottom;
            toRoomNumber = mDynamic.haoma_bottom;
            cover = mDynamic.post_bottom_img;
        }

        if (StringUtil.isEmptyOrNull(toRoomNumber)) {
            return;
        }
        quickSkipPre();
        Intent intent = new Intent();
        intent.putExtra("MODE2", WatchLiveActivity.MODE2_VIDEO);
        intent.putExtra("ROOMNUMBER", toRoomNumber);
        intent.putExtra("DYNAMICID", dynamicId);
        intent.putExtra("VIDEOCOVER", cover);
        intent.putExtra("THISCOVER", cover);
        intent.putExtra("PWDENTRY", true);
        intent.putExtra("ROOMQUICKSKIP", true);
        WatchLiveActivity.startFrom(this, intent);
        overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * A null intent gets a new one, while a supplied intent is retargeted to this class and keeps
     * all its extras.
     */
    public static void startFrom(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, VideoRoomActivity.class);
        } else {
            intent.setClass(context, VideoRoomActivity.class);
        }
        context.startActivity(intent);
    }

    public void doClose() {
        finish();
    }

    /**
     * Public entry to the base-class ready signal, for callers outside this activity.
     */
    public void doRoomInitOk() {
        roomInitOK();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddComment(AddCommentOK data) {
        if (mDynamicId.equals(data.dynamicid)) {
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

    @Override
    public void onGetFlyMsg(SFMInfo info) {
        super.onGetFlyMsg(info);
        String toid = "";
        if (mRoomNumber.equals(info.getRoomnumber())) {
            toid = mRoomInfo.userid;
        }
        checkRefreshInfo(info.getFromid(), info.getFromyue(), null, toid, info.getToyue(), info.getTopoint());
        operateSFMInfo(info);
    }

    /**
     * Room fly messages use type 0; red-pack announcements use 2 and service messages use 1, which
     * share the same formatting path.
     */
    private void operateSFMInfo(final SFMInfo info) {
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                formatFlyItem(info.getExtra(), 0, info.getMsg(), info.getFromid(), info.getState());
            }
        });
    }

    /**
     * Runs on a pool thread. A sender id that is zero, negative or not a number gets no avatar;
     * for example "0" and "abc" both give null, while "1024" looks up or builds a URL.
     */
    private void formatFlyItem(CostumFlyMsgExtra costumFlyMsgExtra, int type, String msg, String fromid, String state) {
        FlyMsgItem item = new FlyMsgItem();
        item.msg = msg;
        item.type = type;
        item.state = state;
        try {
            if (Long.valueOf(fromid) <= 0) {
                item.avatar = null;
            } else {
                item.avatar = getUserAvatar(fromid);
            }
        } catch (Exception e) {
            item.avatar = null;
        }
        roomFlyMsgFL.addFlyMsg(costumFlyMsgExtra, item);
    }

    /**
     * Synchronized because several pool threads can format messages at once and share mAvatars.
     * The anchor's URL uses the room's avatar update time; other senders get a URL stamped with
     * the current time the first time they appear, and that cached URL is reused afterwards.
     */
    private synchronized String getUserAvatar(String fromid) {
        String avatar = null;
        if (mRoomInfo.userid.equals(fromid)) {
            avatar = ApiUrls.avatarUrl(fromid, mRoomInfo.update_avatar_time);
        } else {
            if (mAvatars == null) {
                mAvatars = new HashMap<>();
            }
            avatar = mAvatars.get(fromid);
            if (StringUtil.isEmptyOrNull(avatar)) {
                avatar = ApiUrls.avatarUrl(fromid, String.valueOf(DateUtil.getCurrentMS()));
            }
            mAvatars.put(fromid, avatar);
        }
        return avatar;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUserResult(FollowUserData data) {
        if (data.userid.equals(mRoomInfo.userid)) {
            mRoomInfo.isfav = data.isfollow;
            anchorAvatar.setUserInfo(mRoomInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onUserInfoResult(OtherUserData otherUserData) {
        if (mDynamic == null) {
            return;
        }
        if (mDynamic.user.id.equals(otherUserData.userid)) {
            mRoomUser = otherUserData.user;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtoInfoResult(UserOtoInfoData info) {
        if (mDynamic == null) {
            return;
        }
        if (mDynamic.user.id.equals(info.userid)) {
            mOtoInfo = info.info;
            if (otoStatusView != null) {
                otoStatusView.setStatus(mOtoInfo.isOtoFree(), mOtoInfo.isOtoOffLine());
            }
        }
    }

    @Override
    public void onGetGift(SGGInfo info) {
        super.onGetGift(info);
        checkRefreshInfo(info.getFromid(), info.getFromyue(), info.getFrombalance2(), info.getToid(), info.getToyue(), info.getTopoint());
        if (!info.isValiedGift()) {
            return;
        }
        showingGiftRL.addGift(info);
        if (info.isLuxGift()) {
            luxGiftView.playGiftInfo(info);
        }
    }

    @Override
    public void onGetRedPack(HBFInfo info) {
        super.onGetRedPack(info);
        checkRefreshInfo(info.getFromid(), info.getFromyue(), null, "", "", "");
        redpackFL.addRedPack(info);
    }

    /**
     * Updates the current user's cached balance when they sent, or otherwise received, the money,
     * posting a user-change event and refreshing the gift and web balances. For example, a sender
     * balance of "80" sets balance to "80". Independently, when the recipient is the anchor and a
     * total is given, it updates the room's point total and posts it.
     */
    private void checkRefreshInfo(String fromid, String frommoney, String frombalance2, String toid, String tomoney, String totalpoint) {
        if (fromid.equals(mUserInfo.userid)) {
            mUserInfo.balance = frommoney;
            if (!StringUtil.isEmptyOrNull(frombalance2)) {
                mUserInfo.balance2 = frombalance2;
            }
            EventBus.getDefault().post(thisNotifyUserData());
            roomWebRL.refreshBalance();
            roomgiftRL.refreshBalance();
        } else if (toid.equals(mUserInfo.userid)) {
            mUserInfo.balance = tomoney;
            EventBus.getDefault().post(thisNotifyUserData());
            roomWebRL.refreshBalance();
        }
        if (toid.equals(mRoomInfo.userid)) {
            if (!StringUtil.isEmptyOrNull(totalpoint)) {
                mRoomInfo.totalpoint = totalpoint;
                thisRoomUIData().roompoint = totalpoint;
                thisRoomUIData().post();
            }
        }
    }

    @Override
    public void onGetServiceRedPack(HBFInfo info) {
        super.onGetServiceRedPack(info);
        checkRefreshInfo(info.getFromid(), info.getFromyue(), null, "", "", "");
        operateHBFInfo(info);
        if (mRoomNumber.equals(info.getRoomnumber())) {
            serviceredpackFL.addRedPack(info);
        }
    }


    @Override
    public void onGetServiceMsg(SANInfo info) {
        super.onGetServiceMsg(info);
        String toId = "";
        if (mRoomNumber.equals(info.getRoomnumber())) {
            toId = mRoomInfo.userid;
        }
        checkRefreshInfo(info.getFromid(), info.getFromyue(), null, toId, info.getToyue(), info.getTopoint());
        operateSANInfo(info);
    }


    private void operateHBFInfo(final HBFInfo info) {
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                formatFlyItem(info.getExtra(), 2, info.getWord(), info.getFromid(), "");
            }

        });
    }

    private void operateSANInfo(final SANInfo info) {
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                formatFlyItem(info.getExtra(), 1, info.getMsg(), info.getFromid(), info.getState());
            }

        });
    }

    /**
     * A cached pool grows with demand, so several messages can be formatted at once.
     */
    private ExecutorService thisExeService() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        return mExecutorService;
    }


    @Override
    public void onTakeRedPackResult(HBQInfo info) {
        super.onTakeRedPackResult(info);
        if (info.getUserid().equals(mUserInfo.userid)) {
            mHoldHBQInfo = info;
            if (StringUtil.isEmptyOrNull(mHoldHBQInfo.sid)) {
                mHoldHBQInfo.sid = hbUid;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showHBQDialog();
                }
            });

        }
    }

    /**
     * Adds the grabbed amount to the cached balance, treating any unparseable value as 0: a
     * balance of "120" plus a grab of "30" gives "150", and an unparseable grab leaves "120".
     */
    private void showHBQInfo(HBQInfo info) {
        if (info.getUserid().equals(mUserInfo.userid)) {
            long old = 0;
            long get = 0;
            try {
                old = Long.parseLong(mUserInfo.balance);
            } catch (Exception e) {

            }
            try {
                get = Long.parseLong(info.getGet());
            } catch (Exception e) {

            }
            long now = old + get;
            checkRefreshInfo(info.getUserid(), String.valueOf(now), null, "", "", "");
        }

    }

    private void loadScreenBgBitmap() {
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
                mCloseBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.room_common_bg);
                EventBus.getDefault().post(new ScreenBgBitmapData());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseBitmapData(ScreenBgBitmapData data) {
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onRedPackShared(RedPackShareResult result) {
        int status = result.status;
        if (status == 0) {
            roomHelper.reportRedPackShare(mHoldHBQInfo.sid);
        } else if (status == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showHBQInfo(mHoldHBQInfo);
                }
            });
        }
    }

    /**
     * One event object is reused and refreshed with the current cache each time it is posted.
     */
    private NotifyUserData thisNotifyUserData() {
        if (notifyUserData == null) {
            notifyUserData = new NotifyUserData();
        }
        notifyUserData.userCache = mUserInfo;
        return notifyUserData;
    }

    @Override
    public void onSomeOneConnected(WelcomInfo info) {
        super.onSomeOneConnected(info);
        if (mUserInfo.userid.equals(info.getUserinfo().getUserid()) && !StringUtil.isEmptyOrNull(info.getUserinfo().getBalance())) {
            mUserInfo.balance = info.getUserinfo().getBalance();
            mUserInfo.balance2 = info.getUserinfo().getBalance2();
            EventBus.getDefault().post(thisNotifyUserData());
        }
    }


    /**
     * One room UI event is reused; checkRefreshInfo sets its point total before each post.
     */
    private RoomUIInfoChangeData thisRoomUIData() {
        if (roomUIInfoChangeData == null) {
            roomUIInfoChangeData = new RoomUIInfoChangeData();
        }
        return roomUIInfoChangeData;
    }

    private AlertInfo thisAlertInfo() {
        if (mAlertInfo == null) {
            mAlertInfo = new AlertInfo();
        }
        return mAlertInfo;
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onGiftResult(GiftSendHttpResult result) {
        if (result.success) {
            SGGInfo info = new SGGInfo();
            info.setGiftid(result.giftid);
            if (info.isValiedGift()) {
                showingGiftRL.addGift(info);
                luxGiftView.playGiftInfo(info);
                return;
            }
        }
    }

    public void testClick(View view) {
        showToastLong("hahhaa");
    }

    /**
     * Feeds the vertical pager three pages: a cover page for each neighbour at positions 0 and 2,
     * and the full room layout at position 1.
     */
    private class CoverPagerAdapter extends PagerAdapter {
        private Context context;
        private ArrayList<String> covers;

        public CoverPagerAdapter(Context c, ArrayList<String> covers) {
            this.context = c;
            this.covers = covers;
        }

        @Override
        public int getCount() {
            // The count is fixed at 3 to match the three entries in mCovers, whatever the list
            // holds.
            return 3;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            if (position == 0 || position == 2) {
                String cover = covers.get(position);
                view = LayoutInflater.from(context).inflate(R.layout.layout_room_cover, null);
                ImageView iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
            } else if (position == 1) {
                // The room layout is inflated fresh for the middle page, and its parentFL becomes
                // the frame that every later lookup searches.
                view = LayoutInflater.from(context).inflate(R.layout.activity_videoroom, null);
                parentFL = (FrameLayout) view.findViewById(R.id.parentFL);
                // Marks the room page as created and tries the deferred setup, which runs only if
                // the screen height has already been measured.
                isPagerInit = true;
                checkPagerInited();
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

}
