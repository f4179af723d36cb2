package com.bratetix.commonapp.module.fate;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.bratetix.agora.AgoraStreamerManager;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.flavors.EmojiSvgaFactory;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonapp.util.PrefUtil;
import com.bratetix.commonapp.widget.dialog.emoji.EmojiSvgaItem;
import com.bratetix.commonapp.widget.view.redpack.FaHongBaoRL;
import com.bratetix.commonapp.widget.view.redpack.RedPackFramLayout;
import com.bratetix.commonapp.widget.view.redpack.ServiceRedPackFramLayout;
import com.bratetix.commonapp.widget.view.roomflymsg.NormalFlyMsgView;
import com.bratetix.commonapp.widget.view.roomgame.RoomWebRL;
import com.bratetix.commonapp.widget.view.roomgame.Touch;
import com.bratetix.commonapp.widget.view.roomgift.GiftReceUser;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonapp.widget.view.roomlux.LuxGiftView;
import com.bratetix.commonapp.widget.view.roomlux.path.PathImageTouchView;
import com.bratetix.commonapp.widget.view.showinggift.ShowingGiftRL;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.streamer.kit.KSYStreamerJava;
import java.util.ArrayList;
import java.util.Random;
import lib.util.ListUtil;
import lib.util.StringUtil;

public class FatePullActivity extends ViewerActivity implements KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener, View.OnTouchListener {

    //连麦相关
    private RelativeLayout smallPreviewRL;//连麦小框
    private ImageView iv_float;
    private ImageView iv_close;
    private View iv_mute;
    private View iv_self_camera;//开启或关闭自己画面，自己画面是指自己在连麦时自己的画面
    private ImageView iv_reverse_camera;

    private boolean isRtcOn = false;//标识连麦开关
    private boolean hasTransGameRight = false;
    private boolean hasTransViewDown = false;//是否已下推过
    private View touchView;

    private ContentObserver mSettingObserver;

    private boolean mIsZhuChi = false;

    private ImageView iv_first_charge;
    private View sendgiftLL;

    private FaHongBaoRL faHongBaoRL;
    private RedPackFramLayout redpackFL;
    private LinearLayout pointLL;
    private PathImageTouchView pathImageTouchView;

    private ImageView iv_supersale;
    private ImageView iv_plus;
    private ServiceRedPackFramLayout serviceredpackFL;
    private String hbUid;
    private long viewAniTime = 150;//持续时间
    private LuxGiftView luxGiftView;

    private ShowingGiftRL showingGiftRL;
    private ImageView iv_oto_beauty;
    private RoomWebRL roomWebRL;
    private RoomGiftRL roomgiftRL;
    private NormalFlyMsgView roomFlyMsgFL;//一对一飞屏

    private UserOperator userHelper;

    private Bitmap mAudioBgBM;
    private GLSurfaceView mGLView;//预览GLSurfaceView
    private FrameLayout glViewFL;//预览根布局
    private Bitmap mCloseBitmap;
    private Bitmap mMarryBitmap;
    private Bitmap mLeaveBitmap;
    private Bitmap mPkExtraBitmap;
    private Bitmap mPkBGBitmap;
    private Bitmap mPkBGBitmapTop;
    private Bitmap mPkBGBitmapBottom;
    private UserCache mUserInfo;
    private AgoraStreamerManager mPublisher;//推流封装类
    private String mRemoteId;

    private boolean stopRoomService = true;

    /**
     * matchMan为1时记录isFromUser标记
     */
    private int matchMan;
    private boolean isFromhome;//是否从首页过来的

    /**
     * 根据用户id获取用户资料
     */
    private void queryRemoteUser() {
        // mRoomInfo must already be set. The room owner's id is cached in mRemoteId before the
        // fetch.
        mRemoteId = mRoomInfo.userid;
        // Created lazily with the application context and shared with queryUserInfo.
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
        }
        userHelper.fetchUserById(mRemoteId);
    }

    private void queryUserInfo() {
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
        }
        userHelper.refreshUserInfo();
    }

    /**
     * stopRoomService is cleared before leaving, so the room is left on both channels without
     * being flagged to stop the service.
     */
    private void quickSkipPre() {
        stopRoomService = false;
        roomInitOK();
        stopVideo();
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().leaveRoom();
        }
        if (roomConnectHelper != null) {
            roomConnectHelper.leaveRoom();
        }
    }

    private void randomShaiZi() {
        // Picks one index so RoomService and roomConnectHelper send the same emoji tag. An empty
        // or null list returns early, before Random.nextInt would receive a zero bound.
        ArrayList<EmojiSvgaItem> emjList = EmojiSvgaFactory.getEmojiList(getResources());
        if (ListUtil.isEmptyOrNull(emjList)) {
            return;
        }

        Random random = new Random();
        int index = random.nextInt(emjList.size());
        // Both channels are tried independently. If the service is running and a helper exists,
        // the message goes out twice, once on each. The same holds for every send below.
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().sendEmoji(emjList.get(index).tag);
        }
        if (roomConnectHelper != null) {
            roomConnectHelper.sendEmoji(emjList.get(index).tag);
        }
    }

    private void realAfterOnCreate() {
        // isFromUser is written only when matchMan is 1. Otherwise the stored value is left as it
        // was, not reset to false.
        if (matchMan == 1) {
            PrefUtil.put("isFromUser", Boolean.valueOf(true));
        }
        PrefUtil.put("isFromhome", Boolean.valueOf(isFromhome));
        loadAudioBgBitmap();

        showCover();
        initPush();
        initRoomViews();
        // Every setter runs before connect(), so the connection starts with the viewer source,
        // URL, room number and credentials already set. mUserInfo must be non-null here.
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().setViewerSource(mViewerSource);
            RoomService.getInstance().setNickname(mUserInfo.nickname);
            RoomService.getInstance().setServerUrl(ApiUrls.websocket1v1Url);
            RoomService.getInstance().setRoomNumber(mRoomNumber);
            RoomService.getInstance().setToken(mUserInfo.token);
            RoomService.getInstance().setUserId(mUserInfo.userid);
            RoomService.getInstance().setUserNumber(mUserInfo.usernumber);
            RoomService.getInstance().connect();
        }
        if (roomConnectHelper != null) {
            roomConnectHelper.setViewerSource(mViewerSource);
            roomConnectHelper.setNickname(mUserInfo.nickname);
            roomConnectHelper.setServerUrl(ApiUrls.websocket1v1Url);
            roomConnectHelper.setRoomNumber(mRoomNumber);
            roomConnectHelper.setToken(mUserInfo.token);
            roomConnectHelper.setUserId(mUserInfo.userid);
            roomConnectHelper.setUserNumber(mUserInfo.usernumber);
            roomConnectHelper.connect();
        }
        // Video starts only after both channels have been told to connect.
        startVideo();
        checkUserRoleForYS();
        showSelfVideo();
    }

    private void realResumed() {
        resumePush();
        if (roomWebRL != null) {
            roomWebRL.resume();
        }
        if (luxGiftView != null) {
            luxGiftView.resumeAnimation();
        }
    }

    /**
     * Registers once; the null check keeps repeat calls from adding a second observer. It must be
     * paired with releaseSettingChangeObserver on the same application-context resolver.
     */
    private void registSettingChangeObserver() {
        if (mSettingObserver == null) {
            // With a null Handler, onChange is not posted to the main thread. The
            // notifyForDescendants flag is true, so a change to any Settings.System value resyncs
            // the call volume, not only volume changes.
            mSettingObserver = new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    if (mPublisher != null && isRtcOn) {
                        AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        int maxSystemVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        int currentSystemVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                        // Maps the music stream level to a 0..1 ratio, e.g. level 7 of max 15
                        // gives about 0.467. It is applied only while a publisher exists and
                        // co-hosting is on.
                        float volumeRatio = (float) currentSystemVolume / (float) maxSystemVolume;
                        mPublisher.setSpeakerphoneVolume(volumeRatio);
                    }
                }
            };
            getApplicationContext().getContentResolver().
                    registerContentObserver(android.provider.Settings.System.CONTENT_URI,
                            true,
                            mSettingObserver);

        }
    }


    /**
     * Each bitmap is recycled only if not already recycled, then nulled, so calling this more than
     * once does nothing further.
     */
    private void releaseBitmaps() {
        if (mCloseBitmap != null) {
            if (!mCloseBitmap.isRecycled()) {
                mCloseBitmap.recycle();
            }
            mCloseBitmap = null;
        }
        if (mMarryBitmap != null) {
            if (!mMarryBitmap.isRecycled()) {
                mMarryBitmap.recycle();
            }
            mMarryBitmap = null;
        }
        if (mLeaveBitmap != null) {
            if (!mLeaveBitmap.isRecycled()) {
                mLeaveBitmap.recycle();
            }
            mLeaveBitmap = null;
        }
        if (mPkExtraBitmap != null) {
            if (!mPkExtraBitmap.isRecycled()) {
                mPkExtraBitmap.recycle();
            }
            mPkExtraBitmap = null;
        }
        if (mPkBGBitmap != null) {
            if (!mPkBGBitmap.isRecycled()) {
                mPkBGBitmap.recycle();
            }
            mPkBGBitmap = null;
        }
        if (mPkBGBitmapTop != null) {
            if (!mPkBGBitmapTop.isRecycled()) {
                mPkBGBitmapTop.recycle();
            }
            mPkBGBitmapTop = null;
        }
        if (mPkBGBitmapBottom != null) {
            if (!mPkBGBitmapBottom.isRecycled()) {
                mPkBGBitmapBottom.recycle();
            }
            mPkBGBitmapBottom = null;
        }
        if (mAudioBgBM != null) {
            if (!mAudioBgBM.isRecycled()) {
                mAudioBgBM.recycle();
            }
            mAudioBgBM = null;
        }
    }

    private void releasePush() {
        // Removes the preview only when both the container and the view exist. Nulling mGLView
        // makes later calls no-ops.
        if (glViewFL != null && mGLView != null) {
            glViewFL.removeView(mGLView);
            mGLView = null;
        }
    }

    private void releaseRoomViews() {
        if (luxGiftView != null) {
            luxGiftView.releaseAll();
        }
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
        if (serviceredpackFL != null) {
            serviceredpackFL.release();
        }
        if (redpackFL != null) {
            redpackFL.release();
        }
    }

    private void releaseSettingChangeObserver() {
        if (mSettingObserver != null) {
            getApplicationContext().getContentResolver().unregisterContentObserver(mSettingObserver);
            mSettingObserver = null;
        }
    }

    private void requestFloatPer() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        // The result returns to onActivityResult under request code 24.
        startActivityForResult(intent, 24);
    }

    private void resumePush() {
        // Camera preview and streamer resume apply only while co-hosting is on.
        if (mPublisher != null && isRtcOn) {
            mPublisher.getStreamer().startCameraPreview();
            mPublisher.getStreamer().onResume();
            mPublisher.getStreamer().setEnableRepeatLastFrame(false);
        }
        // Host state is resumed only for the host, and on whichever channels are available.
        if (mIsZhuChi) {
            if (RoomService.isServiceRunning()) {
                RoomService.getInstance().resumeHost();
            }
            if (roomConnectHelper != null) {
                roomConnectHelper.resumeHost();
            }
        }
    }


    /**
     * The views used here without null checks must already be bound: iv_float, iv_close,
     * touchView, faHongBaoRL, redpackFL, serviceredpackFL, iv_oto_beauty, sendgiftLL,
     * iv_supersale, roomWebRL and roomgiftRL. The others are optional.
     */
    private void setMainViewListener() {
        iv_float.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        touchView.setOnTouchListener(this);
        if (pathImageTouchView != null) {
            pathImageTouchView.setListener(new PathImageTouchView.PathImageListener() {
                @Override
                public void onDismiss() {
                    super.onDismiss();
                    // Closing the doodle view re-enables paging and restores the room overlay.
                    enablePager(true);
                    showRoomView();
                }

                @Override
                public void onSendPath(final String pfID, String imgUrl, final String showText, int pathGive, int gift1v1Diamon, final ArrayList<ArrayList<Float>> pathList) {
                    super.onSendPath(pfID, imgUrl, showText, pathGive, gift1v1Diamon, pathList);

                    if (RoomService.isServiceRunning()) {
                        // Sent as the current user to the whole show. The empty string fills one
                        // unused argument slot.
                        RoomService.getInstance().sendPathGift(showText, pathGive, gift1v1Diamon, pfID, imgUrl, mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber, pathList);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendPathGift(showText, pathGive, gift1v1Diamon, pfID, imgUrl, mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber, pathList);
                    }
                }
            });
        }

        faHongBaoRL.setListener(new FaHongBaoRL.FaHongBaoListener() {
            @Override
            public void onSendHongBao(String giftid, String plnum, boolean israndow, String diamond) {
                super.onSendHongBao(giftid, plnum, israndow, diamond);
                if (RoomService.isServiceRunning()) {
                    // The random flag is sent as "1" or "0".
                    RoomService.getInstance().sendHongBao(mRoomNumber, plnum, giftid, israndow ? "1" : "0", diamond);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendHongBao(mRoomNumber, plnum, giftid, israndow ? "1" : "0", diamond);
                }
            }
        });

        redpackFL.setListener(new RedPackFramLayout.RedPackListener() {
            @Override
            public void onGrabHongBao(String id) {
                // Both red-pack layouts write the same field, so hbUid holds the id of whichever
                // pack was grabbed last.
                hbUid = id;
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().grabHongBao(mRoomNumber, id, true);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.grabHongBao(mRoomNumber, id, true);
                }
            }
        });

        serviceredpackFL.setListener(new ServiceRedPackFramLayout.ServiceRedPackListener() {
            @Override
            public void onGrabHongBao(String id) {
                hbUid = id;
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().grabHongBao(mRoomNumber, id, true);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.grabHongBao(mRoomNumber, id, true);
                }
            }
        });
        if (pointLL != null) {
            pointLL.setOnClickListener(this);
        }

        iv_oto_beauty.setOnClickListener(this);//一对一美颜

        sendgiftLL.setOnClickListener(this);
        if (iv_mute != null)
            iv_mute.setOnClickListener(this);
        if (iv_self_camera != null)
            iv_self_camera.setOnClickListener(this);
        if (iv_reverse_camera != null)
            iv_reverse_camera.setOnClickListener(this);
        if (smallPreviewRL != null)
            smallPreviewRL.setOnClickListener(this);

        iv_supersale.setOnClickListener(this);
        if (iv_plus != null)
            iv_plus.setOnClickListener(this);
        if (iv_first_charge != null)
            iv_first_charge.setOnClickListener(this);

        roomWebRL.setListener(new RoomWebRL.RoomWebListener() {

            @Override
            public void onDoneTransUp() {
                doneTransViewUp();
            }

            @Override
            public void onPlayLuxGift(String svgid) {
                super.onPlayLuxGift(svgid);
                luxGiftView.playGiftByIdFlag(svgid, true);
            }

            @Override
            public void onTransUp(float viewHeight) {
                transViewUp(viewHeight);
            }

            @Override
            public void onTransDown(float viewHeight) {
                transViewDown(viewHeight);
            }

            @Override
            public void onReleaseRight(float startY, float moveY, ArrayList<Touch> touchList) {
                doneTransViewRight(startY, moveY, touchList);
            }


            @Override
            public void onResetView() {
                // A zero height means the gift panel has no extent, so there is nothing to animate
                // back.
                if (roomgiftRL.getViewHeight() != 0) {
                    roomgiftRL.animateByHeight(roomgiftRL.getViewHeight(), viewAniTime);
                }

                showRoomView();
                // Clearing the flag after a reset lets the next downward swipe count as the first.
                hasTransViewDown = false;
            }

            @Override
            public void onReleaseUp(float startY, float moveY, ArrayList<Touch> touchList) {
                doneTransViewUp(startY, moveY, touchList);
            }

            @Override
            public void onWebShow() {

            }

            @Override
            public void onWebHide() {

            }

            @Override
            public void onSendGameMsg(String msg) {
                super.onSendGameMsg(msg);
                // Game messages go to the room owner with fixed style values 1 and 1.
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendCustomMsg(msg, 1, 1, mRoomInfo.userid, "", mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendCustomMsg(msg, 1, 1, mRoomInfo.userid, "", mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber);
                }
            }

            @Override
            public void onHideRoomView() {
                // The gift panel is moved by its own height before the room overlay is hidden.
                if (roomgiftRL.getViewHeight() != 0) {
                    roomgiftRL.animateByHeight(roomgiftRL.getViewHeight(), viewAniTime);
                }

                hideRoomView();
                // Hiding marks the view as pushed down and drops any game-right state.
                hasTransViewDown = true;
                hasTransGameRight = false;
            }

            @Override
            public void onReleaseDown(float startY, float moveY, ArrayList<Touch> touchList) {
                doneTransViewDown(startY, moveY, touchList);
            }

            @Override
            public void onShowRoomView() {
                showRoomView();
                // Showing the overlay from here still counts as having been pushed down, unlike
                // onResetView.
                hasTransViewDown = true;
            }

            @Override
            public void onFinish() {
                finish();
            }
        });
        roomgiftRL.setListener(new RoomGiftRL.RoomGiftListener() {

            @Override
            public void onSendCustomMsg(String touserid, String touserName, String zdyMsg, int zdyPifu, int zdyFrame, String zdyLine, String zdyId) {
                super.onSendCustomMsg(touserid, touserName, zdyMsg, zdyPifu, zdyFrame, zdyLine, zdyId);

                String useridnew;
                // The id and the name fall back to the room owner independently. An empty name
                // with a given id therefore pairs that id with the owner's nickname.
                if (StringUtil.isEmptyOrNull(touserid)) {
                    useridnew = mRoomInfo.userid;
                } else {
                    useridnew = touserid;
                }

                String usernamenew;
                if (StringUtil.isEmptyOrNull(touserName)) {
                    usernamenew = mRoomInfo.nickname;
                } else {
                    usernamenew = touserName;
                }
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendCustomMsg(zdyMsg, zdyPifu, zdyFrame, useridnew, usernamenew, mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendCustomMsg(zdyMsg, zdyPifu, zdyFrame, useridnew, usernamenew, mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber);
                }

            }

            @Override
            public void onShowTuYa(Gift giftItem, String useridnew, String usernamenew, ArrayList<GiftReceUser> gift_receUsers) {
                super.onShowTuYa(giftItem, useridnew, usernamenew, gift_receUsers);
                showTuYaView(giftItem, useridnew, usernamenew, gift_receUsers);
            }

            @Override
            public void onFaHongBao() {
                super.onFaHongBao();
                showFaHongBao();
            }
        });
    }
}
