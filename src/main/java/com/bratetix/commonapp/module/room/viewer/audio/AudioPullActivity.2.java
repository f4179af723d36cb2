package com.bratetix.commonapp.module.room.viewer.audio;
import android.content.Intent;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.agora.AgoraStreamerManager;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.pushvideo.PushParamCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.rank.room.view.RoomRankMiniView;
import com.bratetix.commonapp.module.room.anchor.audio.BitmapData;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.extra.audio.userview.OrderUserView;
import com.bratetix.commonapp.module.room.extra.audio.userview.ShouHuModeView;
import com.bratetix.commonapp.module.room.extra.audio.userview.VoiceMarryView;
import com.bratetix.commonapp.module.room.extra.audio.userview.control.RoomMicController;
import com.bratetix.commonapp.module.room.extra.likeyy.view.AudioAUserView;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.widget.activity.web.H5SingleActivity;
import com.bratetix.commonapp.widget.view.audioroom.AudioUserView;
import com.bratetix.commonapp.widget.view.redpack.RedPackFramLayout;
import com.bratetix.commonapp.widget.view.redpack.ServiceRedPackFramLayout;
import com.bratetix.commonapp.widget.view.roomadv.FloatAdvFL;
import com.bratetix.commonapp.widget.view.roombottomicon.RoomBottomIconView;
import com.bratetix.commonapp.widget.view.roomflymsg.FirstMarqueeFlyView;
import com.bratetix.commonapp.widget.view.roomflymsg.NormalFlyMsgView;
import com.bratetix.commonapp.widget.view.roomgame.RoomWebRL;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonapp.widget.view.roomlux.LuxGiftView;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgFullRL;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgRL;
import com.bratetix.commonapp.widget.view.roomuser.mix.MixUserListView;
import com.bratetix.commonapp.widget.view.roomuser.onlineuser.AudioRoomUserListRL;
import com.bratetix.commonapp.widget.view.showinggift.ShowingGiftRL;
import com.bratetix.live.entity.MicStatusInfo;
import com.bratetix.rtcowt.OWTClientObserver;
import com.bratetix.rtcowt.OwtHelper;
import com.bratetix.rtcowt.OwtMusicStatus;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.kit.KSYStreamerJava;
import java.util.HashMap;
import java.util.List;

import lib.textview.AlwaysMarqueeTextView;
import lib.util.BitmapUtil;
import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.StringUtil;
import org.greenrobot.eventbus.EventBus;

/**
 * 语音直播观众
 */
public class AudioPullActivity extends ViewerActivity implements KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener, View.OnTouchListener {
    private RelativeLayout roomviewRL;
    private BitmapData bitmapData;
    private long viewAniTime = 150;
    /**
     * The transparent panel starts in its lowered state.
     */
    private boolean hasTransViewDown = true;
    private RoomGiftRL roomgiftRL;
    private RelativeLayout room_profileRL;
    private AlwaysMarqueeTextView room_profileView;

    private ShowingGiftRL showingGiftRL; // 全局礼物
    private ServiceRedPackFramLayout serviceredpackFL;
    private RedPackFramLayout redpackFL;
    private GLSurfaceView mGLView;
    private AgoraStreamerManager mPublisher;
    private OwtHelper mOwtHelper;
    private NormalFlyMsgView roomFlyMsgFL;

    private UserCache mUserInfo;
    private FloatAdvFL floatAdvFL;
    private ImageView iv_close;
    private ImageView iv_share;
    private ImageView iv_setting;
    private ImageView iv_close_force;
    private RoomBottomIconView bottomIconView;
    private RoomMsgRL roomMsgRL;
    private RoomMsgFullRL roomMsgFullRL;
    private RoomWebRL roomWebRL;
    private TextView tv_point;
    private TextView tv_roomname;
    private ImageView iv_roomprofile;
    private AudioRoomUserListRL roomUserListRL;
    private FirstMarqueeFlyView firstPaoDao;

    private AudioUserView audioUserView;
    private RoomRankMiniView roomMiniRankView;

    private ImageView iv_bg;
    private VoiceMarryView voiceMarryView;
    private PushParamCache mPushParam;
    private double lianmaiWindowRate;
    private boolean isOnMic = false;
    private boolean isCanMic = true;
    private boolean isVoicing = false;
    private ShouHuModeView shouhuModeView;
    private HashMap<String, String> mAvatars;
    private RoomMicController voiceUserViewControl;
    private OrderUserView orderUserView;
    private AudioAUserView audioAUserView;
    private LuxGiftView luxGiftView;
    private MixUserListView mixuserListView;

    private LinearLayout roompwdLL;

    private LinearLayout pointLL;
    private TextView tv_time_1v1;
    private LinearLayout room_baseinfo_ll;

    private void initPush() {

        if (useOwtRtc()) {
            // Creating the engine and joining the room happen only on a fresh entry. When resuming
            // from the floating window, the existing session is reused and only the binding below
            // runs again.
            if (!isResumeFromFloat) {

                if (RoomService.standaloneRtc) {
                    if (RoomService.isRunning()) {

                        RoomService.getInstance().prepareOwt();
                        RoomService.getInstance().setRoomInfo(mRoomInfo);
                    }
                } else {
                    OwtHelper.create(getApplicationContext());
                    OwtHelper.getInstance().init(getApplicationContext());
                    OwtHelper.getInstance().setServerUrl(ApiUrls.owtServer);
                    // joinRoom runs on the OWT executor rather than on the calling thread.
                    owtThreadInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            OwtHelper.getInstance().joinRoom(mRoomInfo.rtcroom, mUserInfo.usernumber, null);
                        }
                    });
                }

            }

            if (RoomService.standaloneRtc) {
                if (RoomService.isRunning()) {

                    RoomService.getInstance().bindOwt();
                }
            } else {

                mOwtHelper = OwtHelper.getInstance();
                // The observer asks isOnMic() whether this viewer is publishing. Music statuses 2
                // and 3 both refresh the music background, and every other status is ignored.
                OwtHelper.getInstance().setClientObserver(new OWTClientObserver() {
                    @Override
                    public boolean isPublishing() {
                        return isOnMic();
                    }

                    @Override
                    public void onVolumeChanged(double volumn) {
                        onSelfVolumnChange(volumn);
                    }

                    @Override
                    public void onMusicStatusChanged(OwtMusicStatus music) {

                        switch (music.status) {
                            case 2:
                                changeMusicBG();
                                break;
                            case 3:
                                changeMusicBG();

                                break;
                        }

                    }
                });

            }
        } else {
            if (RoomService.standaloneRtc) {
                if (RoomService.isRunning()) {

                    mPublisher = RoomService.getInstance().getAgoraPublisher();
                }
            } else {

                mPublisher = AgoraStreamerManager.getInstance(getApplicationContext());
            }

            // In standalone RTC mode with RoomService not running, no publisher exists, so all
            // Agora setup below is skipped.
            if (mPublisher == null) {
                return;
            }

            mPublisher.markStarted();

            mPushParam = PushParamCache.getCache(getApplication());

            // 设置推流Id
            mPublisher.setAgoraId("YOUR_AGORA_APP_ID");


            mesurePushViewSize();

            if (mGLView != null) {
                mPublisher.getStreamerUnchecked().setDisplayPreview(mGLView);
            }
            // Preview and target height are the push width divided by half of lianmaiWindowRate.
            // For example, width 360 with a rate of 1.5 gives 360 / 0.75 = 480. mesurePushViewSize
            // runs just above, before this height is worked out.
            mPublisher.getStreamerUnchecked().setPreviewResolution(mPushParam.push_video_w, (int) (mPushParam.push_video_w / (lianmaiWindowRate / 2)));
            mPublisher.getStreamerUnchecked().setTargetResolution(mPushParam.push_video_w, (int) (mPushParam.push_video_w / (lianmaiWindowRate / 2)));
            mPublisher.getStreamerUnchecked().setPreviewFps(mPushParam.push_video_fps);
            mPublisher.getStreamerUnchecked().setTargetFps(mPushParam.push_video_fps); // 修改推流帧率
            mPublisher.getStreamerUnchecked().setVideoKBitrate(
                    mPushParam.push_video_KBitrate_m,
                    mPushParam.push_video_KBitrate_h,
                    mPushParam.push_video_KBitrate_l);
            // Audio is fixed at 44100 Hz and 48 kbps, whatever the cached push parameters say.
            mPublisher.getStreamerUnchecked().setAudioSampleRate(44100);
            mPublisher.getStreamerUnchecked().setAudioKBitrate(48);
            mPublisher.getStreamerUnchecked().setEncodeMethod(3);
            mPublisher.getStreamerUnchecked().setRotateDegrees(0);
            mPublisher.getStreamerUnchecked().setIFrameInterval(mPushParam.push_video_IFrame);

            mPublisher.getStreamerUnchecked().setCameraFacing(1);
            // Each filter manager may be null, so it is checked before its filter is cleared.
            if (mPublisher.getStreamerUnchecked().getImgTexFilterMgt() != null) {
                mPublisher.getStreamerUnchecked().getImgTexFilterMgt().setFilter((ImgFilterBase) null);
            }
            if (mPublisher.getStreamerUnchecked().getAudioFilterMgt() != null) {
                mPublisher.getStreamerUnchecked().getAudioFilterMgt().setFilter((List) null);
            }
            if (mPublisher.getStreamerUnchecked().getBGMAudioFilterMgt() != null) {
                mPublisher.getStreamerUnchecked().getBGMAudioFilterMgt().setFilter((List) null);
            }
            // Info, error and Agora callbacks go either to RoomService (standalone mode) or to
            // this activity, never to both.
            if (RoomService.standaloneRtc) {
                if (RoomService.isRunning()) {
                    RoomService.getInstance().bindAgoraListeners();
                }

            } else {

                mPublisher.getStreamerUnchecked().setOnInfoListener(this);
                mPublisher.getStreamerUnchecked().setOnErrorListener(this);
                mPublisher.setListener(this);
            }


            // This room is audio-only: the streamer drops video and the RTC video track is turned
            // off.
            mPublisher.getStreamerUnchecked().setAudioOnly(true);
            mPublisher.setVolumeCallbackEnabled(true);

            mPublisher.setRtcVideoEnabled(false);

            mPublisher.getStreamerUnchecked().setUrl(mUserInfo.push_video_add);


        }
    }

    private void initRoomViews() {

        roomgiftRL.init(this);
        roomgiftRL.setRoomInfo(mRoomInfo, null);

        roomWebRL.init(this, roomviewRL);
        roomWebRL.setRoomInfo(mRoomInfo);

        roomMsgRL.setRoomUerId(mRoomInfo.userid);
        roomMsgRL.initList();

        // The message list sits above the bottom icon bar and may grow to a third of the screen
        // height, for example 640 px on a 1920 px screen.
        roomMsgRL.setMarginBottom(bottomIconView.getViewHeight());
        roomMsgRL.setMaxHeight(DisplayUtil.getScreenHeight(this) / 3);
        if (roomMsgFullRL != null) {
            roomMsgRL.setRelativeView(roomMsgFullRL.getRecyclerView());
        }
        roomFlyMsgFL.init();
        // The fly-message band and the gift area are placed using the message list's top edge.
        // roomMsgRL must therefore be sized before these calls.
        roomFlyMsgFL.setBottomY(roomMsgRL.getMsgTop());
        roomFlyMsgFL.setTopY((int) DisplayUtil.getViewBottomY(room_baseinfo_ll));
        if (firstPaoDao != null) {
            firstPaoDao.init();
        }
        if (audioAUserView != null) {
            audioAUserView.setRoomInfo(mRoomInfo);
        }
        showingGiftRL.init();
        showingGiftRL.setGiftHeight(roomMsgRL.getMsgTop());

        serviceredpackFL.init();
        redpackFL.init();
        floatAdvFL.setActivity(this);
        floatAdvFL.setAdvList(mRoomInfo.img_list);

        if (tv_point != null) {
            tv_point.setText(mRoomInfo.getRoom_totalpoint());
        }
        if (roomUserListRL != null) {
            roomUserListRL.init();
            roomUserListRL.setActivity(this);
            roomUserListRL.setRoomnumber(mRoomNumber);
            roomUserListRL.setRoomUserid(mRoomInfo.userid);
        }
        bottomIconView.setMicState(false);

        if (luxGiftView != null) {
            luxGiftView.init();
            luxGiftView.setCanAni((mUserInfo.isgift_ani_on));
        }
        if (room_profileView != null) {
            if (!StringUtil.isEmptyOrNull(mRoomInfo.room_intro)) {
                room_profileView.setText(mRoomInfo.room_intro);
            }
        }

        changeRoomPwd();
        if (mixuserListView != null) {
            mixuserListView.setActivity(this);
            mixuserListView.setAnchor(false);
        }

        if (voiceMarryView != null) {
            voiceMarryView.setHostActivity(this);
        }
        if (audioAUserView != null) {
            audioAUserView.setActivity(this);
        }
        if (shouhuModeView!=null){
            shouhuModeView.setActivity(this);
        }
        if (orderUserView != null) {
            orderUserView.setActivity(this);
        }

        if (roomMiniRankView != null) {
            roomMiniRankView.regist(this);
            roomMiniRankView.refreshData(mRoomNumber);
        }

        setRoomHIndex(1);
        thisRoomUIData().shouhunum = mRoomInfo.allGuardNum();
        thisRoomUIData().post();
        // The maximum message height is measured again after 500 ms, once layout has produced real
        // view sizes.
        runAbsHandler(new Runnable() {
            @Override
            public void run() {
                /**
                 * 测量房间消息列表最大高度
                 */
                resizeMsgMaxHeight();
            }
        }, 500);
        // This runs last so that the secret-room visibility overrides anything set above.
        hideForSecret();
    }

    /**
     * Secret rooms hide the room info, share, settings, points and password views. They show the
     * forced-close button and the 1v1 timer instead.
     */
    private void hideForSecret() {
        if (isSecretRoom()) {
            if (room_baseinfo_ll != null) {
                room_baseinfo_ll.setVisibility(View.INVISIBLE);
            }
            if (iv_setting != null) {
                iv_setting.setVisibility(View.INVISIBLE);
            }
            if (iv_roomprofile != null) {
                iv_roomprofile.setVisibility(View.INVISIBLE);
            }
            if (pointLL != null) {
                pointLL.setVisibility(View.INVISIBLE);
            }
            if (iv_close_force != null) {
                iv_close_force.setVisibility(View.VISIBLE);
            }
            if (tv_time_1v1 != null) {
                tv_time_1v1.setVisibility(View.VISIBLE);
            }

            if (iv_share != null) {
                iv_share.setVisibility(View.INVISIBLE);
            }
            if (room_profileRL != null) {
                room_profileRL.setVisibility(View.INVISIBLE);
            }
            if (room_profileView != null) {
                room_profileView.setVisibility(View.INVISIBLE);
                room_profileView.stopMarquee();
            }
            if (roompwdLL != null) {
                roompwdLL.setVisibility(View.GONE);
            }
            if (bottomIconView != null) {
                bottomIconView.hideSecretIcons();
            }
        }
    }

    private boolean isSecretRoom() {
        // A room counts as secret only when voice_type is exactly "secretchat". A null voice_type
        // counts as not secret.
        if ("secretchat".equals(mRoomInfo.voice_type)) {
            return true;
        }
        return false;
    }


    /**
     * If the panel is down, it moves up, clicking the gift icon first when the web view is
     * showing. If the panel is up, it moves down, and when the web view is showing it also clicks
     * the gift icon and moves back up.
     */
    private void iconGiftClick() {
        if (hasTransViewDown) {
            if (roomWebRL.isWebShowing()) {
                bottomIconView.clickGiftIcon();
            }
            doneTransViewUp();
        } else {
            doneTransViewDown();
            if (roomWebRL.isWebShowing()) {
                bottomIconView.clickGiftIcon();
                doneTransViewUp();
            }
        }
    }

    /**
     * This follows the same rules as iconGiftClick, but for the game icon.
     */
    private void iconGameClick() {
        if (hasTransViewDown) {
            if (roomWebRL.isWebShowing()) {
                bottomIconView.clickGameIcon();
            }
            doneTransViewUp();
        } else {
            doneTransViewDown();
            if (roomWebRL.isWebShowing()) {
                bottomIconView.clickGameIcon();
                doneTransViewUp();
            }
        }
    }

    private void iconArrowClick() {
        if (hasTransViewDown) {
            doneTransViewUp();
        } else {
            doneTransViewDown();
        }
    }


    private void hideRoomView() {
        bottomIconView.hideIcons();
        roomMsgRL.setVisibility(View.INVISIBLE);
        iv_close.setVisibility(View.INVISIBLE);
        tv_roomname.setVisibility(View.INVISIBLE);
        // In secret rooms these views were already hidden by hideForSecret, so they are left alone
        // here.
        if (!isSecretRoom()) {
            iv_share.setVisibility(View.INVISIBLE);
            iv_setting.setVisibility(View.INVISIBLE);
            room_baseinfo_ll.setVisibility(View.INVISIBLE);
            floatAdvFL.setVisibility(View.INVISIBLE);
            pointLL.setVisibility(View.INVISIBLE);
            if (roompwdLL != null) {
                roompwdLL.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * The anchor's avatar URL is keyed by update_avatar_time. Other users get a URL keyed by the
     * current time on first lookup, which is then cached per number so later lookups return the
     * same URL. An empty cached entry is rebuilt.
     */
    private String getUserAvatar(String number) {
        String url = null;
        if (mRoomInfo.userid.equals(number)) {
            url = ApiUrls.avatarUrl(number, mRoomInfo.update_avatar_time);
        } else {
            if (mAvatars == null) {
                mAvatars = new HashMap<>();
            }
            url = mAvatars.get(number);
            if (StringUtil.isEmptyOrNull(url)) {
                url = ApiUrls.avatarUrl(number, DateUtil.getCurrentMS() + "");
            }
            mAvatars.put(number, url);
        }

        return url;
    }

    private String getUserPositionWiNumber(String usernumber) {
        if (useViewControl()) {
            return voiceUserViewControl.getPositionByNumber(usernumber);
        } else {
            return audioUserView.getPositionByNumber(usernumber);
        }
    }

    private boolean isLockPosition(String position) {
        if (useViewControl()) {
            return voiceUserViewControl.isSeatLocked(position);
        } else {
            return audioUserView.isPositionLocked(position);
        }
    }

    /**
     * When the mic controller is in use, mic and seat state come from it. Otherwise the local
     * flags are used.
     */
    private boolean isOnMic() {
        if (useViewControl()) {
            return voiceUserViewControl.isMicAllowed();
        }
        return isOnMic;
    }

    private boolean isCanMic() {
        if (useViewControl()) {
            return voiceUserViewControl.isMicOn();
        }
        return isCanMic;
    }

    private boolean isVoicing() {
        if (useViewControl()) {
            return voiceUserViewControl.isSeatOpen();
        }
        return isVoicing;
    }

    /**
     * Without the controller, seat "8" counts as the host seat.
     */
    private boolean isZhuChiPosition(String positionIndex) {
        if (useViewControl()) {
            return voiceUserViewControl.getHostIndexText().equals(positionIndex);
        }

        return "8".equals(positionIndex);
    }

    /**
     * An order needs a boss user on the mics; without one, a toast is shown and nothing opens. The
     * host is optional, and order id and begin time are always sent as null.
     */
    private void gotoEditOrder() {
        MicStatusInfo.User checkUser = voiceUserViewControl.getBossUser();
        if (checkUser == null) {
            showToastLong(getResources().getString(R.string.orderroom_tip_noboss));
            return;
        }
        String p_userid = checkUser.userid;
        MicStatusInfo.User hostUser = voiceUserViewControl.getHostUser();
        String p_chouseid = null;
        if (hostUser != null) {
            p_chouseid = hostUser.userid;
        }
        String p_orderid = null;
        Intent intent = new Intent();
        UserCache cu = UserCache.getInstance().getCache();
        String begintime = null;

        String url = ApiUrls.orderEditQuery(p_orderid, cu.token, mRoomNumber, p_chouseid, p_userid, begintime);
        intent.putExtra("URL", ApiUrls.webRoot + url);
        H5SingleActivity.startFrom(this, intent);
    }

    /**
     * Frees the previous background bitmaps, decodes the file, and posts the BitmapData on
     * EventBus for subscribers to redraw.
     */
    private void loadBGfromFile(String path) { // 切换背景
        if (bitmapData == null) {
            bitmapData = new BitmapData();
        }
        Bitmap bitmap = bitmapData.bitmap;
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapUtil.getBitmapHD(path);
            bitmapData.bitmap = bitmap;
        }

        Bitmap bitmap2 = bitmapData.bitmap1;
        if (bitmap2 != null) {
            if (!bitmap2.isRecycled()) {
                bitmap2.recycle();
            }
            bitmap2 = null;
        }
        // bitmap1 usually still refers to the bitmap loaded on the previous call, which was just
        // recycled above. The isRecycled check keeps it from being recycled a second time. After
        // this, both fields refer to the same new bitmap.
        if (bitmap2 == null || bitmap2.isRecycled()) {
            bitmapData.bitmap1 = bitmap;
        }

        // Subscribers receive the same BitmapData instance each time, not a copy.
        EventBus.getDefault().post(bitmapData);
    }

    private void hideAnchorVideo() {
        iv_bg.setVisibility(View.VISIBLE);

    }

    private void hideRemoteVideo() {
        // Both RTC windows shrink to 0.01 of the frame, so remote video takes up almost no screen
        // space.
        mPublisher.setRtcMainScreenRect(0, 0, 0.01F, 0.01F, 0);
        mPublisher.setRtcSubScreenRect(0, 0, 0.01F, 0.01F, 0);
        mPublisher.setRtcMainScreen(1);
    }

    private void hideRoomUserList() {
        if (roomUserListRL != null) {
            // The user list moves back to offset 0 over viewAniTime (150 ms).
            roomUserListRL.moveTo(0.0f, viewAniTime);
        }
    }

    /**
     * This is true on Android 6.0 (API 23) and later.
     */
    private boolean isBuildVersionFloat() {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            return true;
        } else {
            return false;
        }
    }

}
