package com.bratetix.commonapp.module.fate;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bratetix.agora.AgoraStreamerManager;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.screen.ScreenCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.extra.AnchorLeaveBitmapData;
import com.bratetix.commonapp.module.room.extra.AnchorPauseBitmapData;
import com.bratetix.commonapp.module.room.extra.ScreenBgBitmapData;
import com.bratetix.commonapp.module.room.extra.VideoCloseBitmapData;
import com.bratetix.commonapp.module.room.extra.audio.AudioBgBitmapData;
import com.bratetix.commonapp.module.room.extra.lianmai.LianMaiExtraBmData;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.widget.view.redpack.FaHongBaoRL;
import com.bratetix.commonapp.widget.view.redpack.RedPackFramLayout;
import com.bratetix.commonapp.widget.view.redpack.ServiceRedPackFramLayout;
import com.bratetix.commonapp.widget.view.roomflymsg.NormalFlyMsgView;
import com.bratetix.commonapp.widget.view.roomgame.RoomWebRL;
import com.bratetix.commonapp.widget.view.roomgame.Touch;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonapp.widget.view.roomlux.LuxGiftView;
import com.bratetix.commonapp.widget.view.roomlux.path.PathImageTouchView;
import com.bratetix.commonapp.widget.view.showinggift.ShowingGiftRL;
import com.bratetix.commonbase.config.UrlBuilder;
import com.bratetix.live.entity.HBFInfo;
import com.bratetix.live.entity.SANInfo;
import com.bratetix.live.entity.SFMInfo;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.streamer.kit.KSYStreamerJava;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import lib.progressbar.circleprogressbar.CircleProgressBar;
import lib.util.BitmapUtil;
import lib.util.DisplayUtil;
import org.greenrobot.eventbus.EventBus;

public class FatePullActivity extends ViewerActivity implements KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener, View.OnTouchListener {

    private RelativeLayout roomviewRL;
    private FrameLayout glViewFL;
    private GLSurfaceView mGLView;
    private ImageView iv_close;
    private FrameLayout parentFL;
    /**
     * Counts oncreate calls made while RoomService is already started.
     */
    private int realAOCreateCheck = 0;
    private View touchView;
    private RelativeLayout parentRL;
    private RelativeLayout beautyRL;
    private ImageView iv_oto_beauty;

    private ImageView iv_bg;
    private ImageView iv_anchor_avatar;
    private TextView tv_anchor_name;
    private LinearLayout pointLL;
    private TextView tv_pointname;
    private TextView tv_point;
    private TextView tv_balancename;
    private TextView tv_balance;
    private RoomWebRL roomWebRL;
    private RedPackFramLayout redpackFL;
    private ServiceRedPackFramLayout serviceredpackFL;
    private FaHongBaoRL faHongBaoRL;
    private NormalFlyMsgView roomFlyMsgFL;
    private RoomGiftRL roomgiftRL;
    ///////////////直播相关/////////////////////
    private AgoraStreamerManager mPublisher;
    private View sendgiftLL;
    private View iv_mute;
    private View iv_self_camera;
    private ImageView iv_reverse_camera;
    private RelativeLayout smallPreviewRL;
    private ImageView iv_small_cover;
    private UserCache mUserInfo;
    private LuxGiftView luxGiftView;
    private boolean mIsZhuChi = false;
    private boolean lockXY = false;
    private boolean moveDown = false;
    private boolean moveUp = false;
    private boolean moveLeft = false;
    private boolean moveRight = false;
    private ArrayList<Touch> mTouches;
    private ShowingGiftRL showingGiftRL;
    /**
     * A value of 0 means the aspect ratio has not been picked yet (see mesurePushViewSize).
     */
    private double halfWindowRate;
    private RelativeLayout rl_time_tip;
    private TextView tv_free_time;
    private ImageView iv_supersale;
    private ImageView iv_plus;
    private CircleProgressBar cpb_progress;
    private ImageView iv_first_charge;
    private ImageView iv_float;
    private boolean isPkStartTime;
    private int halfVideoHeight;
    private int halfVideoY;
    private int pkvvy;
    private int pkvvstatush;
    private boolean isPkEndTime;
    private Bitmap mAudioBgBM;
    private Bitmap mCloseBitmap;
    private Bitmap mLeaveBitmap;
    private int pkvv_top;
    private int pkvv_right;
    private int pkvv_bottom;
    private int pkvv_left;
    private int pkvvh;
    /**
     * These are the small preview's left, top, width and height as fractions of the GL view size.
     * mesurePushViewSize recomputes them.
     */
    private float small_left = 0.65f;
    private float small_top = 0.17f;
    private float small_w = 0.3f;
    private float small_h = 0.3f;
    private float selfbtnoffy=0;
    private float selfbtnoffx=0;
    private boolean isLianMaiTime = false;
    private boolean isTeamPkStartTime = false;
    private boolean isTeamPkPrepareTime = false;
    private boolean isTeamPkEndTime = false;

    private PathImageTouchView pathImageTouchView;

    private boolean isMarryReadyTime = false;
    private boolean isMarryStartTime = false;
    private boolean isMarryPubTime = false;
    private boolean isMarryEndTime = false;

    /**
     * A height of 0 or less is ignored. If the built URL matches the current bottom_url,
     * iconGameClick is called. Otherwise the new URL and height are only stored, and game_url is
     * cleared. The URL includes the user token, so a token change counts as a different URL.
     */
    private void openUrlGame(String url, float height) {
        if (height > 0) {
            String buildUrl = UrlBuilder.buildGameUrl(url, mUserInfo.token, mRoomNumber);
            if (buildUrl.equals(mRoomInfo.bottom_url)) {
                iconGameClick();
            } else {
                mRoomInfo.game_url = "";
                mRoomInfo.bottom_url = buildUrl;
                mRoomInfo.bottom_url_height = String.valueOf(height);
            }
        }
    }

    private void operateHBFInfo(final HBFInfo a) {
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
                // setThreadPriority changes the pool thread itself. Later tasks on that thread
                // keep the background priority.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                // The second argument tells formatFlyItem the source: 2 for HBFInfo, 0 for
                // SFMInfo, 1 for SANInfo. HBFInfo has no state, so it passes "".
                formatFlyItem(a.getExtra(), 2, a.getWord(), a.getFromid(), "");
            }
        });
    }

    private void operateSFMInfo(final SFMInfo a) {
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                formatFlyItem(a.getExtra(), 0, a.getMsg(), a.getFromid(), a.getState());
            }
        });
    }

    private void operateSANInfo(final SANInfo a) {
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                formatFlyItem(a.getExtra(), 1, a.getMsg(), a.getFromid(), a.getState());
            }
        });
    }


    private void loadAudioBgBitmap() {
        ExecutorService es = thisExeService();
        es.submit(new Runnable() {
            @Override
            public void run() {
                // The field is set on the executor thread before the event is posted. Subscribers
                // can therefore read mAudioBgBM once the event arrives.
                mAudioBgBM = BitmapUtil.resToBitmapHD(getResources(), R.drawable.room_common_bg);
                EventBus.getDefault().post(new AudioBgBitmapData());
            }
        });
    }

    private void loadCloseBitmap() {
        ExecutorService es = thisExeService();
        es.submit(new Runnable() {
            @Override
            public void run() {
                mCloseBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.room_common_bg);
                EventBus.getDefault().post(new VideoCloseBitmapData());
            }
        });
    }

    private void loadLeaveBitmap() {
        ExecutorService es = thisExeService();
        es.submit(new Runnable() {
            @Override
            public void run() {
                mLeaveBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.room_common_bg);
                EventBus.getDefault().post(new AnchorLeaveBitmapData());
            }
        });
    }

    /**
     * 主持不静音本地音频，其他人静音
     */
    private void muteSelf() {
        if (isTeamPkPrepareTime || isTeamPkStartTime) {
        }
        if (isMarryReadyTime || isMarryStartTime || isMarryPubTime) {
        }
        // The host keeps local audio on and everyone else is muted. Volume callbacks are turned
        // off in both cases.
        if (mPublisher != null) {
            if (mIsZhuChi) {
                mPublisher.muteLocalAudio(false);
            } else {
                mPublisher.muteLocalAudio(true);
            }
            mPublisher.setVolumeCallbackEnabled(false);
        }
    }

    private void openAdminList() {
        roomHelper.showAdminList(mAdminList, mRoomNumber);
    }

    private void oncreate() {
        // When RoomService is already running, the first call only counts. realAfterOnCreate runs
        // from the second call on. The counter is not reset here, so every later call runs it
        // again.
        if (RoomService.isServiceStarted) { // 房间服务已启动时，第二次调用才执行
            realAOCreateCheck++;
            if (realAOCreateCheck > 1) {
                realAfterOnCreate();
            }
        } else {
            realAfterOnCreate();
        }
    }


    /**
     * This needs mainPagerFindView to have run first, since every view used here comes from it.
     * Fly messages are kept between the bottom of pointLL and one third of the screen height.
     */
    private void initRoomViews() {
        roomgiftRL.init(this);

        roomWebRL.init(this, roomviewRL);
        roomWebRL.setRoomInfo(mRoomInfo);

        roomFlyMsgFL.init();
        roomFlyMsgFL.setBottomY(DisplayUtil.getScreenHeight(this) / 3);
        roomFlyMsgFL.setTopY((int) DisplayUtil.getViewBottomY(pointLL));

        showingGiftRL.init();
        showingGiftRL.setGiftHeight(DisplayUtil.getScreenHeight(this) / 3);

        serviceredpackFL.init();
        redpackFL.init();
        checkRoomStatus();
        checkShowAvatarRB();
        luxGiftView.init();
        luxGiftView.setGiftAnimOn(mUserInfo.isgift_ani_on);
        tv_point.setText(mRoomInfo.totalpoint);
        thisRoomUIData().shouhunum = mRoomInfo.allGuardNum();
        thisRoomUIData().post();
    }


    /**
     * 是否是6.0及以上的版本
     */
    private boolean isBuildVersionFloat() {
        if (Build.VERSION.SDK_INT >= 23) {
            return true;
        }
        return false;
    }

    private boolean isInRTCTime() {
        return isPkStartTime || isPkEndTime||isLianMaiTime||isTeamPkPrepareTime||isTeamPkStartTime||isTeamPkEndTime
                ||isMarryReadyTime||isMarryPubTime||isMarryStartTime||isMarryEndTime ;
    }
    /**
     * This is like isInRTCTime but leaves out the plain PK and lianmai phases, covering only team
     * PK and marry phases.
     */
    private boolean isLianMaiPkRtc() {
        return isTeamPkPrepareTime||isTeamPkStartTime||isTeamPkEndTime||isMarryReadyTime||isMarryStartTime||
                isMarryPubTime||isMarryEndTime;
    }

    private void loadPkExtraBitmap() {
        ExecutorService es = thisExeService();
        es.submit(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private void loadMarryExtraBitmap() {
        ExecutorService es = thisExeService();
        es.submit(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private void loadLianMaiExtraBitmap() {
        ExecutorService es = thisExeService();
        es.submit(new Runnable() {
            @Override
            public void run() {
                // This writes mCloseBitmap, the same field that loadCloseBitmap, loadPauseBitmap
                // and loadScreenBgBitmap write. Whichever load finishes last is what the field
                // holds.
                mCloseBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.room_common_bg);
                EventBus.getDefault().post(new LianMaiExtraBmData());
            }
        });
    }

    private void loadPauseBitmap() {
        ExecutorService es = thisExeService();
        es.submit(new Runnable() {
            @Override
            public void run() {
                mCloseBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.room_common_bg);
                EventBus.getDefault().post(new AnchorPauseBitmapData());
            }
        });
    }

    private void loadScreenBgBitmap() {
        ExecutorService es = thisExeService();
        es.submit(new Runnable() {
            @Override
            public void run() {
                mCloseBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.room_common_bg);
                EventBus.getDefault().post(new ScreenBgBitmapData());
            }
        });
    }


    /**
     * Locks the swipe direction once, from the first and last recorded touches. Each axis has a 10
     * px dead zone. The larger axis wins, and on an exact tie the vertical axis wins. A negative y
     * means up, as in screen coordinates.
     */
    private void lockXY() {
        // While lockXY is set, the direction flags stay as they are and are not recomputed.
        if (lockXY) {
            return;
        }
        moveLeft = false;
        moveRight = false;
        moveUp = false;
        moveDown = false;
        // With fewer than two touches, or a movement under 10 px on both axes, all flags end up
        // false. lockXY also stays false, so a later call can try again.
        if (mTouches == null || mTouches.size() < 2) {
            return;
        }
        float xoff = mTouches.get(mTouches.size() - 1).x - mTouches.get(0).x;
        float yoff = mTouches.get(mTouches.size() - 1).y - mTouches.get(0).y;
        if (Math.abs(xoff) < 10) {
            xoff = 0;
        }
        if (Math.abs(yoff) < 10) {
            yoff = 0;
        }
        if (xoff == 0 && yoff == 0) {
            return;
        } else if (xoff == 0 && yoff != 0) {
            if (yoff < 0) {
                moveDown = false;
                moveUp = true;
                moveLeft = false;
                moveRight = false;
            } else {
                moveDown = true;
                moveUp = false;
                moveLeft = false;
                moveRight = false;
            }
        } else if (xoff != 0 && yoff == 0) {
            if (xoff < 0) {
                moveDown = false;
                moveUp = false;
                moveLeft = true;
                moveRight = false;
            } else {
                moveDown = false;
                moveUp = false;
                moveLeft = false;
                moveRight = true;
            }
        } else if (xoff != 0 && yoff != 0) {
            if (Math.abs(xoff) > Math.abs(yoff)) {
                if (xoff < 0) {
                    moveDown = false;
                    moveUp = false;
                    moveLeft = true;
                    moveRight = false;
                } else {
                    moveDown = false;
                    moveUp = false;
                    moveLeft = false;
                    moveRight = true;
                }
            } else {
                if (yoff < 0) {
                    moveDown = false;
                    moveUp = true;
                    moveLeft = false;
                    moveRight = false;
                } else {
                    moveDown = true;
                    moveUp = false;
                    moveLeft = false;
                    moveRight = false;
                }
            }
        }
        lockXY = true;
    }


    private void pausePush() {
        if (mPublisher != null) {
            if (mPublisher.isRunning()) {
                // Last-frame repeat is turned on before the streamer is paused and the camera
                // preview stops. All three happen only while the publisher is running.
                mPublisher.getStreamer().setEnableRepeatLastFrame(true);
                mPublisher.getStreamer().onPause();
                mPublisher.getStreamer().stopCameraPreview();
            }
        }


        // Only the host also pauses the room service and the room connection.
        if (mIsZhuChi) {
            if (RoomService.hasInstance()) {
                RoomService.getInstance().pause();
            }

            if (roomConnectHelper != null) {
                roomConnectHelper.pause();
            }
        }
    }

    private void mainPagerFindView(FrameLayout view) {
        parentFL = view;
        // Some views are looked up in parentFL and others in the whole activity window.
        iv_bg = findViewById(R.id.iv_bg);
        glViewFL = parentFL.findViewById(R.id.glViewFL);
        iv_close = parentFL.findViewById(R.id.iv_close);
        roomviewRL = parentFL.findViewById(R.id.roomviewRL);
        touchView = parentFL.findViewById(R.id.touchView);
        luxGiftView = parentFL.findViewById(R.id.luxGiftView);
        parentRL = parentFL.findViewById(R.id.parentRL);
        redpackFL = parentFL.findViewById(R.id.redpackFL);
        serviceredpackFL = parentFL.findViewById(R.id.serviceredpackFL);
        faHongBaoRL = parentFL.findViewById(R.id.faHongBaoRL);
        pathImageTouchView = parentFL.findViewById(R.id.pathImageTouchView);
        iv_anchor_avatar = findViewById(R.id.iv_anchor_avatar);
        tv_anchor_name = findViewById(R.id.tv_anchor_name);
        pointLL = findViewById(R.id.pointLL);
        tv_pointname = (TextView) findViewById(R.id.tv_pointname);
        tv_point = (TextView) findViewById(R.id.tv_point);
        tv_balancename = (TextView) findViewById(R.id.tv_balancename);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        beautyRL = findViewById(R.id.beautyRL);
        iv_oto_beauty = findViewById(R.id.iv_oto_beauty);
        // 发送礼物按钮布局
        sendgiftLL = findViewById(R.id.sendgiftLL);
        // 主持是否静音界面按钮
        iv_mute = findViewById(R.id.iv_mute);
        // 连麦摄像头是否关闭按钮
        iv_self_camera = findViewById(R.id.iv_self_camera);
        // 翻转摄像头按钮
        iv_reverse_camera = findViewById(R.id.iv_reverse_camera);
        //连麦主持人小屏
        smallPreviewRL = findViewById(R.id.smallPreviewRL);
        // 小屏封面图
        iv_small_cover = findViewById(R.id.iv_small_cover);

        showingGiftRL = (ShowingGiftRL) findViewById(R.id.showingGiftRL);
        roomWebRL = (RoomWebRL) findViewById(R.id.roomWebRL);
        roomgiftRL = (RoomGiftRL) findViewById(R.id.roomgiftRL);
        roomFlyMsgFL = (NormalFlyMsgView) findViewById(R.id.roomFlyMsgFL);
        rl_time_tip = findViewById(R.id.rl_time_tip);
        tv_free_time = findViewById(R.id.tv_free_time);
        cpb_progress = findViewById(R.id.cpb_progress);
        iv_supersale = findViewById(R.id.iv_supersale);
        iv_plus = findViewById(R.id.iv_plus);
        iv_first_charge = findViewById(R.id.iv_first_charge);
        iv_float = findViewById(R.id.iv_float);
    }

    /**
     * The PK view takes the right half of the screen, starting at halfVideoY and running
     * halfVideoHeight tall. The chained assignments also set pkvvy and pkvvstatush.
     */
    private void mesurePkViewPosition() {
        pkvv_top = pkvvy = halfVideoY;
        pkvv_bottom = (pkvvstatush = halfVideoHeight) + pkvv_top;
        pkvvh = 0;
        DisplayMetrics d1 = DisplayUtil.getDisplayMetrics(this);
        pkvv_left = d1.widthPixels / 2;
        pkvv_right = d1.widthPixels;
    }

    /**
     * 根据设备分辨率自适应
     */
    private void mesurePushViewSize() {
        if (mGLView == null) {
            return;
        }
        DisplayMetrics d1 = DisplayUtil.getDisplayMetrics(this);
        int windowWidth = d1.widthPixels;
        int windowHeight = ScreenCache.getCache(getApplication()).screenHeight;
        // halfWindowRate is computed only once, while it is 0. It picks 18/16 (a 9:16 view) or 3/2
        // (a 3:4 view), whichever is nearer the screen ratio. Later calls reuse it even if the
        // window size changes. Example: 1080x1920 gives a ratio of 0.5625, which is nearest 9/16,
        // so 18/16.
        if (halfWindowRate == 0) {// 还没有值 计算出最近的比例
            float windowRate = windowWidth / (float) windowHeight;
            float riff1 = Math.abs(0.75f - windowRate);
            float riff2 = Math.abs(9f / 16f - windowRate);
            if (riff1 > riff2) {
                halfWindowRate = 18 / 16f;
            } else {
                halfWindowRate = 3f / 2f;
            }
        }
        mGLView.setTranslationY(0);
        mGLView.setTranslationX(0);
        int newHeight = 0;
        int newWidth = 0;
        // halfWindowRate / 2.0 is the view's width over its height. Example: 1080x2340 with 18/16
        // gives newWidth = 2340 * 0.5625 = 1316, wider than the screen, so the else branch shifts
        // X by -(1316 - 1080) / 2 = -118.
        newWidth = (int) ((windowHeight) * (halfWindowRate / 2.0));
        // This branch runs when the screen is wider than the target aspect, so the height grows
        // instead. Example: 1200x1920 gives newHeight = 1200 / 0.5625 = 2133 and a Y shift of -213
        // / 2 = -106, using integer division.
        if (newWidth < windowWidth) {
            newHeight = (int) ((windowWidth) / (halfWindowRate / 2.0));
            mGLView.setTranslationY(-(newHeight - windowHeight) / 2);
            small_left = 0.65f;
            float offY = windowHeight * 0.17f;
            offY = (newHeight - windowHeight) / 2 + offY;
            small_top = offY / newHeight;
            small_w = 0.3f;
            // small_h is a fraction of newHeight, chosen so the box is 1.75697 times as tall as it
            // is wide in pixels.
            small_h = windowWidth * small_w * 1.75697f / newHeight;
            newWidth = windowWidth;
        } else {
            mGLView.setTranslationX(-(newWidth - windowWidth) / 2);
            small_top = 0.17f;
            float offX = windowWidth * 0.65f;
            offX = (newWidth - windowWidth) / 2 + offX;
            // The fractions are re-expressed against the enlarged width, so the box keeps 65% /
            // 30% of the visible screen. Example: 1080x2340 gives 820 / 1316 ≈ 0.623 for left and
            // 324 / 1316 ≈ 0.246 for width.
            small_left = offX / newWidth;
            small_w = windowWidth * 0.3f / newWidth;
            small_h = newWidth * small_w * 1.75697f / windowHeight;
            newHeight = windowHeight;
        }

        // This is the gap between the box and the far edge of the view, less the half that is
        // cropped off-screen. It is negated, so the translation moves the preview up or left by
        // that amount.
        selfbtnoffy=-((1-small_h-small_top)*newHeight-(newHeight-windowHeight)/2);
        selfbtnoffx = -((1-small_w-small_left)*newWidth-(newWidth-windowWidth)/2);

        ViewGroup.LayoutParams lp = mGLView.getLayoutParams();
        lp.width = newWidth;
        lp.height = newHeight;
        mGLView.setLayoutParams(lp);

        smallPreviewRL.setTranslationY(selfbtnoffy);
        smallPreviewRL.setTranslationX(selfbtnoffx);
        ViewGroup.LayoutParams lpsmall = smallPreviewRL.getLayoutParams();
        lpsmall.width = (int) (newWidth * small_w);
        lpsmall.height = (int) (newHeight * small_h);
        smallPreviewRL.setLayoutParams(lpsmall);
    }


}
