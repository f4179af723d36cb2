package com.bratetix.commonapp.module.room.viewer.audio;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.agora.AgoraStreamerManager;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.screen.ScreenCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.flavors.EmojiSvgaFactory;
import com.bratetix.commonapp.module.room.anchor.audio.BitmapData;
import com.bratetix.commonapp.module.room.common.RoomActivity;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.extra.AnchorLeaveBitmapData;
import com.bratetix.commonapp.module.room.extra.AnchorPauseBitmapData;
import com.bratetix.commonapp.module.room.extra.audio.userview.OrderUserView;
import com.bratetix.commonapp.module.room.extra.audio.userview.SecretUserView;
import com.bratetix.commonapp.module.room.extra.audio.userview.ShouHuModeView;
import com.bratetix.commonapp.module.room.extra.audio.userview.VoiceMarryView;
import com.bratetix.commonapp.module.room.extra.audio.userview.control.RoomMicController;
import com.bratetix.commonapp.module.room.extra.likeyy.view.AudioAUserView;
import com.bratetix.commonapp.module.room.extra.webgame.ChouJiangGameWebRL;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.widget.dialog.emoji.EmojiSvgaItem;
import com.bratetix.commonapp.widget.view.roombottomicon.RoomBottomIconView;
import com.bratetix.commonapp.widget.view.roomgame.RoomWebRL;
import com.bratetix.commonapp.widget.view.roomgame.Touch;
import com.bratetix.commonapp.widget.view.roomlux.LuxGiftView;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgRL;
import com.bratetix.commonapp.widget.view.roomuser.adminuser.AdminUserRL;
import com.bratetix.commonapp.widget.view.roomuser.adminuser.BlackUserRL;
import com.bratetix.commonbase.config.UrlBuilder;
import com.bratetix.live.entity.HBFInfo;
import com.bratetix.live.entity.SANInfo;
import com.bratetix.live.entity.SFMInfo;
import com.bratetix.rtcowt.OwtHelper;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.player.KSYTextureView;
import com.ksyun.media.streamer.kit.KSYStreamerJava;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.textview.AlwaysMarqueeTextView;
import lib.util.BitmapUtil;
import lib.util.DisplayUtil;
import lib.util.FileUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;
import org.greenrobot.eventbus.EventBus;

public class AudioPullActivity extends ViewerActivity implements KSYStreamerJava.OnInfoListener,
        KSYStreamerJava.OnErrorListener, AgoraListener, View.OnTouchListener {

    private AudioAUserView audioAUserView;
    private RoomBottomIconView bottomIconView;
    private ImageView iv_order_edit;
    private double lianmaiWindowRate;
    private LuxGiftView luxGiftView;
    private Bitmap mCloseBitmap;
    private GLSurfaceView mGLView;
    private OwtHelper mOwtHelper;
    private ExecutorService mOwtThread;
    private AgoraStreamerManager mPublisher;
    private String mSecretNick;
    private String mSecretUserId;
    private UserCache mUserInfo;
    private OrderUserView orderUserView;
    private LinearLayout pointLL;
    private RoomMsgRL roomMsgRL;
    private RoomWebRL roomWebRL;
    private RelativeLayout room_profileRL;
    private AlwaysMarqueeTextView room_profileView;
    private TextView tv_order_list;
    private TextView tv_room_type;
    private View v_roomprofile_base;
    private VoiceMarryView voiceMarryView;
    private RoomMicController voiceUserViewControl;
    private KSYTextureView vv_live;
    private boolean isOnMic = false;
    private boolean isVoicing = false;

    /**
     * Runs on thisExeService() because it may download and decode an image. A cached file at the
     * room's background path is loaded directly. A set path with no file on disk is downloaded. An
     * empty path falls back to posting bitmapData.
     */
    private void loadBg() {
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
                String path = mRoomInfo.getRoomBGPath();
                boolean needload = false;
                boolean useDefault = true;
                if (!StringUtil.isEmptyOrNull(path)) {
                    File file = new File(path);
                    if (file.exists()) {
                        loadBGfromFile(path);
                        useDefault = false;
                    } else {
                        needload = true;
                    }
                }
                if (useDefault) {
                    if (bitmapData == null) {
                        bitmapData = new BitmapData();
                    }
                    Bitmap old = bitmapData.bitmap;
                    if (old == null || old.isRecycled()) {
                        bitmapData.bitmap = old;
                    }
                    old = bitmapData.bitmap1;
                    if (old == null || old.isRecycled()) {
                        bitmapData.bitmap1 = old;
                    }
                    EventBus.getDefault().post(bitmapData);
                }

                // Only reached when a path is set but its file is missing, so the download writes
                // to that same path for later loads.
                if (needload) { // 需要下载

                    boolean result = HttpHelper.getInstance(getApplication()).download(mRoomInfo.getRoomBGURL(), path, null);
                    if (result) {
                        // Downloaded pictures carrying a rotation (e.g. 90) are rotated once and
                        // stored back over the file. Later loads then see degree 0 and skip this
                        // step.
                        int degree = FileUtil.getPicDegree(path);
                        if (degree % 360 != 0) {
                            Bitmap bitmap = BitmapUtil.getBitmapHD(path);
                            bitmap = BitmapUtil.rotateBitMap(bitmap, degree);
                            try {
                                if (bitmap != null) {
                                    BitmapUtil.storeImage(bitmap, path);
                                }
                            } catch (FileNotFoundException e) {
                                // the rotated image is not kept; the file is loaded as downloaded
                            }
                            // The rotated copy is only needed for storing. It is recycled before
                            // loadBGfromFile decodes the file again.
                            if (bitmap != null) {
                                if (!bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }
                            }
                        }
                        loadBGfromFile(path);
                    }
                }
            }
        });

    }


    private void loadLeaveBitmap() {
        //这里需要发EventBus加载离开的BITMAP
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new AnchorLeaveBitmapData());
            }
        });
    }

    /**
     * Decodes the drawable off the main thread and keeps it in mCloseBitmap before announcing it
     * through EventBus.
     */
    private void loadPauseBitmap() {
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
                mCloseBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.room_common_bg);
                EventBus.getDefault().post(new AnchorPauseBitmapData());
            }
        });
    }

    private ArrayList<Touch> mTouches;
    private boolean lockXY = false;
    private boolean moveDown = false;
    private boolean moveUp = false;
    private boolean moveLeft = false;
    private boolean moveRight = false;

    /**
     * Decides the swipe direction at most once per gesture: after a direction is chosen, lockXY
     * stays true and later calls return at once. With fewer than two touches, or movement under 10
     * px on both axes, all four flags stay false and nothing is locked, so a later call can try
     * again.
     */
    private void lockXY() {
        if (lockXY) {
            return;
        }
        moveLeft = false;
        moveRight = false;
        moveUp = false;
        moveDown = false;
        if (mTouches == null || mTouches.size() < 2) {
            return;
        }
        // Compares the last touch with the first, not with the previous one. For example,
        // (100,100) to (70,112) gives addx = -30 and addy = 12, which is a left swipe.
        float addx = mTouches.get(mTouches.size() - 1).x - mTouches.get(0).x;
        float addy = mTouches.get(mTouches.size() - 1).y - mTouches.get(0).y;
        if (Math.abs(addx) < 10 && Math.abs(addy) < 10) {
            return;
        }
        if (addx == 0) {
            if (addy != 0) {
                if (addy < 0) {//上
                    moveDown = false;
                    moveUp = true;
                    moveLeft = false;
                    moveRight = false;
                } else {//下
                    moveDown = true;
                    moveUp = false;
                    moveLeft = false;
                    moveRight = false;
                }
            }
        } else {
            if (addy == 0) {
                if (addx < 0) {//左
                    moveDown = false;
                    moveUp = false;
                    moveLeft = true;
                    moveRight = false;
                } else {//右
                    moveDown = false;
                    moveUp = false;
                    moveLeft = false;
                    moveRight = true;
                }
            } else {
                // When both axes moved by the same amount, this test is false, so the swipe counts
                // as vertical.
                if (Math.abs(addx) > Math.abs(addy)) {//左右滑动
                    if (addx < 0) {//左
                        moveDown = false;
                        moveUp = false;
                        moveLeft = true;
                        moveRight = false;
                    } else {//右
                        moveDown = false;
                        moveUp = false;
                        moveLeft = false;
                        moveRight = true;
                    }
                } else {//上下
                    if (addy < 0) {//上
                        moveDown = false;
                        moveUp = true;
                        moveLeft = false;
                        moveRight = false;
                    } else {//下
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


    /**
     * Sizes the GL view to cover the screen at the stream's aspect and centres it, cropping the
     * overflow.
     */
    private void mesurePushViewSize() {
        if (mGLView == null) {
            return;
        }
        DisplayMetrics outsideMetrics = DisplayUtil.getDisplayMetrics(this);
        int canvasWidth = outsideMetrics.widthPixels;
        int canvasHeight = ScreenCache.getCache(getApplication()).screenHeight;
        // Picked once: a screen closer to 9:16 (0.5625) than to 3:4 (0.75) gets 1.125, otherwise
        // 1.5. Half of it is the width/height ratio used below.
        if (lianmaiWindowRate == 0) {
            float hua = (float) canvasWidth / (float) canvasHeight;
            if (Math.abs(0.75f - hua) > Math.abs(0.5625f - hua)) {
                lianmaiWindowRate = 1.125;
            } else {
                lianmaiWindowRate = 1.5;
            }
        }
        // Translations are cleared first so a second call does not add to an earlier offset.
        mGLView.setTranslationY(0);
        mGLView.setTranslationX(0);
        double rx = canvasWidth;
        double ry = canvasHeight;
        double rate = lianmaiWindowRate / 2.0;
        int w = canvasWidth;
        int h = canvasHeight;
        // 1080x2340 with rate 0.5625: 2340 * 0.5625 = 1316.25 is not below 1080, so the width
        // becomes 1316. The view shifts left by (1316 - 1080) / 2 = 118. On 1080x1920 the width
        // stays 1080 and the shift is 0.
        if (ry * rate < rx) {//宽不足，需要填高才能填满，然后截一部分
            h = (int) (rx / rate);
            mGLView.setTranslationY(-(h - canvasHeight) / 2);
        } else {//高不足，需要填宽才能填满，然后截一部分
            w = (int) (ry * rate);
            mGLView.setTranslationX(-(w - canvasWidth) / 2);
        }
        ViewGroup.LayoutParams layoutParams = mGLView.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        mGLView.setLayoutParams(layoutParams);
    }


    /**
     * isHoldRoom must be set before realShowFloatView, which does nothing unless it is true. Both
     * the service and the connect helper are told to hold the room so that finishing the activity
     * keeps the session.
     */
    private void moveToBack() {
        isHoldRoom = true;
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().setHoldRoom(true);
        }
        if (roomConnectHelper != null) {
            roomConnectHelper.setHoldRoom(true);
        }
        realShowFloatView();
        super.finish();
    }


    /**
     * The mic state and the speak-stop notice only apply while on mic. Local audio is muted in
     * every case, on whichever engine is active.
     */
    private void muteSelf(boolean tip) {
        if (isOnMic()) {
            if (useViewControl()) {
                voiceUserViewControl.setVoicing(false);
            } else {
                isVoicing = false;
            }
            bottomIconView.setMicOpen(false);
            if (tip) {
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendSpeakStop(mUserInfo.usernumber, getUserPositionWiNumber(mUserInfo.usernumber));
                    RoomService.getInstance().selfSpeaking = false;
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendSpeakStop(mUserInfo.usernumber, getUserPositionWiNumber(mUserInfo.usernumber));
                    lastSpeakStatus = false;
                }
            }
        }
        if (useOwtRtc()) {
            OwtHelper.getInstance().muteLocalAudio(true);
        } else if (mPublisher != null) {
            mPublisher.muteLocalAudio(true);
        }
    }

    /**
     * Last speaking state that was reported, so start/stop messages go out only when the state
     * changes.
     */
    private boolean lastSpeakStatus = false;

    /**
     * Any sound above 0 counts as speaking. Start is sent on a change from silent to speaking, and
     * stop on the reverse. The state is updated even when the user has no seat position and
     * nothing is sent.
     */
    private void onSelfVolumnChange(double sound) {
        if (useViewControl()) {
            if (voiceUserViewControl.isSelfOnMic()) {
                if (sound > 0) {//本人正在说话
                    if (!lastSpeakStatus) {
                        if (getUserPositionWiNumber(mUserInfo.usernumber) != null) {
                            roomConnectHelper.sendSpeakStart(mUserInfo.usernumber, getUserPositionWiNumber(mUserInfo.usernumber));
                        }
                    }
                    lastSpeakStatus = true;
                } else {//本人未说话
                    if (lastSpeakStatus) {
                        if (getUserPositionWiNumber(mUserInfo.usernumber) != null) {
                            roomConnectHelper.sendSpeakStop(mUserInfo.usernumber, getUserPositionWiNumber(mUserInfo.usernumber));
                        }
                    }
                    lastSpeakStatus = false;
                }
            }
        } else {
            if (isOnMic) {
                if (sound > 0) {//本人正在说话
                    if (!lastSpeakStatus) {
                        if (getUserPositionWiNumber(mUserInfo.usernumber) != null) {
                            roomConnectHelper.sendSpeakStart(mUserInfo.usernumber, getUserPositionWiNumber(mUserInfo.usernumber));
                        }
                    }
                    lastSpeakStatus = true;
                } else {//本人未说话
                    if (lastSpeakStatus) {
                        if (getUserPositionWiNumber(mUserInfo.usernumber) != null) {
                            roomConnectHelper.sendSpeakStop(mUserInfo.usernumber, getUserPositionWiNumber(mUserInfo.usernumber));
                        }
                    }
                    lastSpeakStatus = false;
                }
            }
        }
    }

    /**
     * Repeating the last frame is enabled before onPause, and only when the publisher is running.
     */
    private void pausePush() {
        if (mPublisher != null && mPublisher.isRunning()) {
            mPublisher.getStreamerUnchecked().setEnableRepeatLastFrame(true);
            mPublisher.getStreamerUnchecked().onPause();
        }
    }

    private void openAdminList() {
        roomHelper.queryAdminList(mAdminList, mRoomNumber);
        adminUserRL.show(false);
    }

    private void openBlackList() {
        blackUserRL.setActivity(this);
        blackUserRL.setRoomNumber(mRoomNumber);
        blackUserRL.show();
    }

    /**
     * Clicking your own seat offers stepping down. Any other seat, including an empty one, opens
     * the mic-user panel, with lock and kick state read from the controller by position.
     */
    private void onUserClickCheck(final String userid, boolean isLock, boolean isKick, int position) {
        if (!StringUtil.isEmptyOrNull(userid)) {
            if (userid.equals(mUserInfo.userid)) {//点击本人在说话的头像，可以下麦
                showXiaMaiApplyTip();
            } else {
                showMicUser(userid, voiceUserViewControl.isLockPosition(String.valueOf(position)), voiceUserViewControl.isKickPosition(String.valueOf(position)), position);
            }
        } else {
            showMicUser(userid, voiceUserViewControl.isLockPosition(String.valueOf(position)), voiceUserViewControl.isKickPosition(String.valueOf(position)), position);
        }
    }


    /**
     * Picks a dice item uniformly from [0, size). The empty check is required because nextInt(0)
     * throws. The same tag is sent through every connection that is present.
     */
    private void randomShaiZi() {
        ArrayList<EmojiSvgaItem> svgaItems = EmojiSvgaFactory.getShaiZiItems(getResources());
        if (ListUtil.isEmptyOrNull(svgaItems)) {
            return;
        }
        Random random = new Random();
        int size = svgaItems.size(); //共size种表情
        int r = random.nextInt(size);
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().sendShaiZi(svgaItems.get(r).tag);
        }
        if (roomConnectHelper != null) {
            roomConnectHelper.sendShaiZi(svgaItems.get(r).tag);
        }
    }

    /**
     * A positive height means a bottom web game: opening the one already shown calls iconGameClick
     * instead of reloading it. A height of 0 or less opens the url in the lottery view instead.
     */
    private void openUrlGame(String url, float height) {
        if (height > 0) {
            String rurl = UrlBuilder.buildGameUrl(url, mUserInfo.token, mRoomNumber);
            if (rurl.equals(mRoomInfo.bottom_url)) {// 跟现在的游戏是同样的游戏
                iconGameClick();
            } else {
                // Clears game_url so only the bottom game is set on the room info given to
                // roomWebRL.
                mRoomInfo.game_url = "";
                mRoomInfo.bottom_url = rurl;
                mRoomInfo.bottom_url_height = String.valueOf(height);
                roomWebRL.setRoomInfo(mRoomInfo);
            }
        } else {
            if (choujiangView != null) {
                choujiangView.openGame(this, mRoomNumber, url);
            }
        }
    }

    private void openChouJiangGame() {
        if (choujiangView != null) {
            choujiangView.openChouJiang(this, mRoomNumber);
        }
    }

    private void openZaDanGame() {
        if (choujiangView != null) {
            choujiangView.openZaDan(this, mRoomNumber);
        }
    }

    private ShouHuModeView shouhuModeView;
    private SecretUserView secretUserView;
    private boolean isHoldRoom = false;

    /**
     * Needs all three conditions: the room is held, the build supports floating windows, and
     * overlay permission is granted. Each present connection gets the room cover, title, number,
     * mic users and messages, so the floating window can take over from this activity. It is then
     * detached from the activity.
     */
    @SuppressLint("NewApi")
    private void realShowFloatView() {
        if (isHoldRoom && isBuildVersionFloat() && Settings.canDrawOverlays(this)) {
            if (RoomService.isServiceRunning()) {
                RoomService.getInstance().setFloatCover(ApiUrls.imageUrl(getRoomCover()));
                RoomService.getInstance().setFloatTitle(getRoomTitle());
                RoomService.getInstance().setFloatRoomNumber(mRoomNumber);
                RoomService.getInstance().setRoomActivity((RoomActivity) null);
                if (useViewControl()) {
                    RoomService.getInstance().setMicUserData(voiceUserViewControl.getMicUserData());
                }
                if (roomMsgRL != null) {
                    RoomService.getInstance().setRoomMessages(roomMsgRL.getMessages());
                }
                // Room type 6 is used for secret rooms and 0 otherwise. Only the service path also
                // receives the secret user id and nick.
                if (isSecretRoom()) {
                    RoomService.getInstance().setFloatRoomType(6);
                    RoomService.getInstance().setSecretUserId(mSecretUserId);
                    RoomService.getInstance().setSecretNick(mSecretNick);
                } else {
                    RoomService.getInstance().setFloatRoomType(0);
                }
                RoomService.getInstance().showFloatView(getApplicationContext());
            }
            if (roomConnectHelper != null) {
                AudioRoomManager.getInstance().setCover(ApiUrls.imageUrl(getRoomCover()));
                AudioRoomManager.getInstance().setTitle(getRoomTitle());
                AudioRoomManager.getInstance().setRoomNumber(mRoomNumber);
                AudioRoomManager.getInstance().setPullActivity(this);
                roomConnectHelper.bindRoomActivity((RoomActivity) null);
                AudioRoomManager.getInstance().setRoomService(roomConnectHelper);
                AudioRoomManager.getInstance().setPublisher(mPublisher);
                AudioRoomManager.getInstance().setOwtHelper(mOwtHelper);
                if (useViewControl()) {
                    AudioRoomManager.getInstance().setMicUserData(voiceUserViewControl.getMicUserData());
                }
                if (roomMsgRL != null) {
                    AudioRoomManager.getInstance().setRoomMessages(roomMsgRL.getMessages());
                }
                if (isSecretRoom()) {
                    AudioRoomManager.getInstance().setRoomType(6);
                } else {
                    AudioRoomManager.getInstance().setRoomType(0);
                }
                AudioRoomManager.getInstance().showFloatView(getApplicationContext());
            }
        }
    }

    private ChouJiangGameWebRL choujiangView;
    private AdminUserRL adminUserRL;
    private BlackUserRL blackUserRL;

    private BitmapData bitmapData;

    private void operateHBFInfo(final HBFInfo info) {
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
                // Priority 10 is Android's background thread priority, so this formatting yields
                // to UI work.
                android.os.Process.setThreadPriority(10);
                formatFlyItem(info.getExtra(), 2, info.getWord(), info.getFromid(), "");
            }
        });
    }

    private void operateSANInfo(final SANInfo info) {
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(10);
                formatFlyItem(info.getExtra(), 1, info.getMsg(), info.getFromid(), info.getState());
            }
        });
    }

    private void operateSFMInfo(final SFMInfo info) {
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(10);
                formatFlyItem(info.getExtra(), 0, info.getMsg(), info.getFromid(), info.getState());
            }
        });
    }

    /**
     * Created lazily. A single thread keeps OWT tasks in submission order.
     */
    private ExecutorService owtThreadInstance() {
        if (mOwtThread == null) {
            mOwtThread = Executors.newSingleThreadExecutor();
        }
        return mOwtThread;
    }

    /**
     * Playback is stopped and the player released before leaving the room on each connection.
     */
    private void quickSkipPre() {
        roomInitOK();
        stopVideo();
        if (vv_live != null) {
            vv_live.release();
        }
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().leaveRoom();
        }
        if (roomConnectHelper != null) {
            roomConnectHelper.leaveRoom();
        }
    }

    /**
     * The controller is built after initRoomViews because every view handed to it comes from
     * there. When resuming from the float window, restoreUserControl runs only after all views are
     * wired.
     */
    private void realAfterOnCreate() {
        initPush();
        initRoomViews();
        voiceUserViewControl = new RoomMicController();
        voiceUserViewControl.setRoomTypeView(tv_room_type);
        voiceUserViewControl.setAudioAUserView(audioAUserView);
        voiceUserViewControl.setOrderUserView(orderUserView);
        voiceUserViewControl.setShouHuModeView(shouhuModeView);
        voiceUserViewControl.setSecretUserView(secretUserView);
        // 房间简介视图：按可用的顺序取第一个
        View profileView = room_profileRL;
        if (profileView == null) {
            profileView = room_profileView;
            if (profileView == null) {
                profileView = v_roomprofile_base;
            }
        }
        voiceUserViewControl.setVoiceMarryView(voiceMarryView, profileView);
        voiceUserViewControl.setOrderEditView(iv_order_edit);
        voiceUserViewControl.setOrderListView(tv_order_list);
        voiceUserViewControl.setPointLayout(pointLL);
        voiceUserViewControl.setVoiceType(mRoomInfo.voice_type);
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().setUserViewControl(voiceUserViewControl);
        }
        if (isResumeFromFloat) {
            restoreUserControl();
        }
        showRoomTitle();
        roomInit();
    }

    /**
     * Resumes pushing, web views, player, float check, marquee and OWT playback together. Each
     * optional part is guarded by a null check.
     */
    private void realResumed() {
        resumePush();
        roomWebRL.onResume();
        luxGiftView.onResume();
        if (vv_live != null) {
            vv_live.runInForeground();
        }
        checkFloatView();
        if (room_profileView != null) {
            room_profileView.startMarquee();
        }
        if (mOwtHelper != null) {
            mOwtHelper.resume();
        }
    }


}
