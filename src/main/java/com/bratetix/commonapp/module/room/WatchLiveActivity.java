/*
 * Decides whether and where the user may enter a live room, then prepares the hand-off to the
 * screen for that room mode. It reads either individual intent extras or a JSON "extraMap" that
 * carries only a room number. It then clears or blocks other room screens and any room held in the
 * background, and asks for camera and microphone access. Next it loads room info, first fetching
 * dynamic detail for video mode, and applies the pay, password and block-level gates. The order is
 * onGetIntent, afterOnCreate, checkRoomActivity, requestPermission, onPermissionOk, getRoomInfo
 * and onGetRoomInfo, then a mode method. Every exit goes through finishReal, and EventBus events
 * drive the pay dialog, dynamic detail and final close.
 */
package com.bratetix.commonapp.module.room;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.dynamic.DynamicDetailData;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.oto.call.activity.OtoCallActivity;
import com.bratetix.commonapp.module.room.anchor.AnchorActivity;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.dialog.paymode.PayEntryTipShowData;
import com.bratetix.commonapp.module.room.dialog.paymode.PayModeTipDialog;
import com.bratetix.commonapp.module.room.pwdroom.PasswordEntryActivity;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.module.room.viewer.audio.AudioPullActivity;
import com.bratetix.commonapp.module.room.viewer.audio.AudioRoomManager;
import com.bratetix.commonapp.module.room.viewer.video.VideoRoomActivity;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.util.ImageLoader;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WatchLiveActivity extends BaseTransActivity {

    public static final int MODE1_NORMAL = 0;
    public static final int MODE1_BOTTOMGAME = 1;
    public static final int MODE1_FULLGAME = 2;
    public static final int MODE1_FULLBOTTOMGAME = 3;

    /**
     * Entry modes read from the MODE2 extra; onGetRoomInfo picks the next screen by this value,
     * and MODE2_VIDEO skips both the permission request and the pay and password gates.
     */
    public static final int MODE2_NORMAL = 0;
    public static final int MODE2_GAME = 1;
    public static final int MODE2_VIDEO = 2;
    public static final int MODE2_AUDIO = 3;
    public static final int MODE2_REST = 4;
    public static final int MODE2_1V1 = 5;
    public static final int MODE2_AUDIO_1V1 = 6;

    /**
     * Created on the first permission request and reused afterwards.
     */
    private RxPermissions rxPermissions;

    private String mRoomNumber;
    private int mMode2 = MODE2_NORMAL;
    private String mVideoPath;
    private String mDynamicId;
    private String mVideoCover;
    /**
     * Gate bypass flags. They are set from extras, by checkRoomActivity when the held room is
     * re-entered, by video and audio 1v1 modes, and by a confirmed pay dialog.
     */
    private boolean pwdCanEntry = false;
    private boolean payModeCanEntry = false;
    private RoomInfo mRoomInfo;

    private PayEntryTipShowData payEntryTipShowData;
    private PayModeTipDialog payRoomTip;

    private String mRemoteId;
    private String mRemoteNick;

    private boolean mOnlyVoice = false;

    private ImageView iv_cover;

    private User mUserInfo;
    private String mOTOPrice;
    private boolean isQuickSkip = false;// 是否快速跳转到另一个直播间

    /**
     * Null until onDynanmicDetialResult stores the first matching detail; while it is null and
     * mDynamicId is set, video mode fetches the detail before room info.
     */
    private DynamicItem mDynamic;

    private String mViewerSource;

    /**
     * Both OTO invite flags are only passed on to OtoCallActivity.
     */
    private boolean isFromOtoInvite = false;

    private boolean isOtoInviteCameraOn = false;

    /**
     * Cover name of the target room, shown at once during a quick skip and forwarded to the next
     * screen.
     */
    private String thisCover;
    private boolean hasFinished = false; // 是否关闭了自身
    /**
     * Created on first use in getVideoInfo.
     */
    private DynamicManager dynamicListHelper;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_watchlive);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // With extraMap present only the room number is taken, so mode stays MODE2_NORMAL and
        // isQuickSkip keeps its field default false, whereas the extras path defaults it to true.
        String extraMap = intent.getStringExtra("extraMap");
        if (StringUtil.isEmptyOrNull(extraMap)) {
            mRoomInfo = (RoomInfo) intent.getSerializableExtra("ROOMINFO");
            mRoomNumber = intent.getStringExtra("ROOMNUMBER");
            pwdCanEntry = intent.getBooleanExtra("PWDENTRY", false);
            isQuickSkip = intent.getBooleanExtra("ROOMQUICKSKIP", true);

            mMode2 = intent.getIntExtra("MODE2", MODE2_NORMAL);
            mRemoteId = intent.getStringExtra("REMOTEUSER");
            mRemoteNick = intent.getStringExtra("REMOTENICK");
            mVideoPath = getIntent().getStringExtra("VIDEOPATH");
            mUserInfo = (User) intent.getSerializableExtra("USERINFO");
            mOTOPrice = intent.getStringExtra("PRICE");

            mDynamicId = intent.getStringExtra("DYNAMICID");
            mVideoCover = intent.getStringExtra("VIDEOCOVER");
            thisCover = intent.getStringExtra("THISCOVER");
            mViewerSource = intent.getStringExtra("VIEWERSOURCE");
            payModeCanEntry = intent.getBooleanExtra("PAYMODESURE", false);

            mOnlyVoice = intent.getBooleanExtra("ONLYVOICE", false);

            isFromOtoInvite = intent.getBooleanExtra("is_from_oto_invite", false);
            isOtoInviteCameraOn = intent.getBooleanExtra("is_self_camera_on", false);

        } else {
            try {
                JSONObject json = new JSONObject(extraMap);
                // optString returns an empty string instead of throwing when the key is missing.
                mRoomNumber = json.optString("roomnumber");
            } catch (JSONException e) {
                // Malformed JSON still leaves a non-null room number, so the later equals calls on
                // mRoomNumber do not fail on null.
                mRoomNumber = "-";
            }
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Shows the next room's cover straight away during a quick skip, before any room info has
        // arrived.
        if (iv_cover != null && isQuickSkip && !StringUtil.isEmptyOrNull(thisCover)) {
            ImageLoader.loadImage(this, iv_cover, ApiUrls.imageUrl(thisCover));
        }
        // Reset so that finishReal can act for this screen.
        hasFinished = false;
        // A 1v1 call whose room number equals the current user's own number is refused with a
        // toast.
        if (mMode2 == MODE2_1V1) {
            UserCache cache = UserCache.getInstance().getCache();
            if (mRoomNumber.equals(cache.usernumber)) {
                showToastShort(getResources().getString(R.string.oto_self_tip));
                finishReal();
                return;
            }
        }
        // Continues only if no conflicting screen forced this one to close.
        if (checkRoomActivity()) {
            requestPermission();
        }
    }

    /**
     * Reports whether a room is still held in the background. When useService is set it asks
     * RoomService, and gets false if the service is not running; otherwise it asks
     * AudioRoomManager.
     */
    private boolean isHoldRoom() {
        if (RoomService.useService) {
            if (RoomService.isServiceRunning()) {
                return RoomService.getInstance().isAttached();
            }
        } else {
            return AudioRoomManager.getInstance().isHoldRoom();
        }
        return false;
    }

    /**
     * Room number of the held room, using the same two-backend choice; null when service mode is
     * on but the service is not running.
     */
    private String getExitRoom() {
        if (RoomService.useService) {
            if (RoomService.isServiceRunning()) {
                return RoomService.getInstance().getExitRoom(mMode2);
            } else {
                return null;
            }
        } else {
            return AudioRoomManager.getInstance().getExitRoom();
        }
    }

    /**
     * Closes the held room on whichever backend is active; in service mode it does nothing when
     * the service is not running.
     */
    private void closeHoldRoom() {
        if (RoomService.useService) {
            if (RoomService.isServiceRunning()) {
                RoomService.getInstance().closeRoom();
            }
        } else {
            AudioRoomManager.getInstance().closeRoom();
        }
    }

    /**
     * Iterates over a copy of the app's activity list, so finishing entries does not change the
     * list being walked. Returns false once this screen has closed itself.
     */
    private boolean checkRoomActivity() {
        ArrayList<Activity> actList = new ArrayList<>(App.getInstance().getActivities());
        boolean result = true;

        // Video mode looks only at other VideoRoomActivity instances and leaves any held room
        // alone. With quick skip they are queued to close later; without it this screen leaves
        // with a "watching" toast.
        if (mMode2 == MODE2_VIDEO) {
            for (Activity act : actList) {
                if (act instanceof VideoRoomActivity) {
                    if (isQuickSkip) {
                        addFinishActivitys(act);
                    } else {
                        showToastShort(getResources().getString(R.string.watchlive_tip_watching));
                        finishReal();
                        result = false;
                    }
                }
            }
            return result;
        }

        boolean holdRoom = isHoldRoom();
        if (holdRoom) {
            // A held room with a different number is closed. The same number means re-entry, so
            // pay and password checks are skipped. Example: holding "100" and entering "100" sets
            // both flags, while entering "200" closes "100".
            String exitRoomNumber = getExitRoom();
            if (!StringUtil.isEmptyOrNull(exitRoomNumber)) {
                if (!mRoomNumber.equals(exitRoomNumber)) {
                    closeHoldRoom();
                } else {
                    payModeCanEntry = true;
                    pwdCanEntry = true;
                }
            }
        }

        // With a held room, existing anchor, viewer and password screens are finished at once.
        // Without one, an anchor screen blocks entry, and viewer or password screens are queued
        // under quick skip or block entry otherwise.
        for (Activity act : actList) {
            if (act instanceof AnchorActivity) {
                if (holdRoom) {
                    act.finish();
                } else {
                    showToastShort(getResources().getString(R.string.playlive_tip_living));
                    finishReal();
                    result = false;
                }
            } else if (act instanceof VideoRoomActivity) {
                // 视频房间在这里不处理
            } else if (act instanceof ViewerActivity) {
                if (holdRoom) {
                    act.finish();
                } else {
                    if (isQuickSkip) {
                        addFinishActivitys(act);
                    } else {
                        showToastShort(getResources().getString(R.string.watchlive_tip_watching));
                        finishReal();
                        result = false;
                    }
                }
            } else if (act instanceof PasswordEntryActivity) {
                if (holdRoom) {
                    act.finish();
                } else {
                    if (isQuickSkip) {
                        addFinishActivitys(act);
                    } else {
                        showToastShort(getResources().getString(R.string.watchlive_tip_watching));
                        finishReal();
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    private void requestPermission() {
        // 视频转场不需要权限，直接继续
        if (mMode2 == MODE2_VIDEO) {
            onPermissionOk();
            return;
        }
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        // RxPermissions emits a single true only when both permissions are granted; any denial
        // gives a long toast and closes this screen.
        rxPermissions
                .request(Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            onPermissionOk();
                        } else {
                            showToastLong(getResources().getString(R.string.Permission_tip_camera_audio_failure));
                            finishReal();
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
     * Uses room info passed in the intent when there is one; otherwise it is fetched.
     */
    private void onPermissionOk() {
        if (mRoomInfo == null) {
            getRoomInfo();
        } else {
            onGetRoomInfo(mRoomInfo);
        }
    }


    /**
     * In video mode with a dynamic id, the detail is loaded first. Its result event sets mDynamic
     * and calls this method again, which then skips this branch and asks the server.
     */
    public void getRoomInfo() {
        if (mMode2 == MODE2_VIDEO && mDynamic == null && mDynamicId != null) {
            getVideoInfo();// 视频房间先请求动态详情
            return;
        }
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.setAction("get_room_info");
        params.put("roomnumber", mRoomNumber);
        params.put("usernumber", UserCache.getInstance().getCache().usernumber);
        // Posts the get_room_info action with the target room number and the current user's
        // number.
        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "iumobile/apis/index.php?", params, new HttpCallback() {

            @Override
            public void onSuccess(CallMessage callMessage, String str) {
                dismissProgress();
                try {
                    Gson gson = new Gson();
                    RoomInfo roomInfo = gson.fromJson(str, RoomInfo.class);
                    // Neighbour room links that point back at this room are dropped. Example:
                    // mRoomNumber "100" with room_top "100" leaves room_top null, while
                    // room_bottom "101" is kept.
                    if (!StringUtil.isEmptyOrNull(roomInfo.room_bottom)) {
                        if (mRoomNumber.equals(roomInfo.room_bottom)) {
                            roomInfo.room_bottom = null;
                        }
                    }
                    if (!StringUtil.isEmptyOrNull(roomInfo.room_top)) {
                        if (mRoomNumber.equals(roomInfo.room_top)) {
                            roomInfo.room_top = null;
                        }
                    }
                    onGetRoomInfo(roomInfo);
                } catch (Exception e) {
                    showJsonError();
                    HttpHelper.getInstance(getApplication()).reportJsonError(callMessage, str);
                    finishReal();
                }
            }

            @Override
            public void onFailure(CallMessage callMessage, Throwable e) {
                // A network failure shows the error and closes this screen, because nothing
                // further can proceed without room info.
                dismissProgress();
                showNetException();
                finishReal();
            }
        });
    }

    /**
     * Runs the entry gates in order. It is called again from the pay dialog with payModeCanEntry
     * true, so the password and block checks then run after payment.
     */
    private void onGetRoomInfo(RoomInfo roomInfo) {
        mRoomInfo = roomInfo;
        // Existing comment covers the fallback; the room number from the intent or extraMap fills
        // it.
        if (StringUtil.isEmptyOrNull(mRoomInfo.roomnumber)) {// 接口未返回房间号时补上
            mRoomInfo.roomnumber = mRoomNumber;
        }

        // An incoming normal mode is set to 3, the value of MODE2_AUDIO, so it takes the audio
        // branches below.
        if (mMode2 == MODE2_NORMAL) {
            mMode2 = 3;
        }
        if (mMode2 == MODE2_1V1) {//一对一视频
            to1V1CallActivity();
            return;
        }
        // Video and audio 1v1 entries skip both the pay and password gates.
        if (mMode2 == MODE2_VIDEO) {
            payModeCanEntry = true;
            pwdCanEntry = true;
        }
        if (mMode2 == MODE2_AUDIO_1V1) {
            payModeCanEntry = true;
            pwdCanEntry = true;
            // An audio 1v1 entry marks the room as "secretchat" before it is handed on.
            mRoomInfo.voice_type = "secretchat";
        }
        UserCache cache = UserCache.getInstance().getCache();
        // Root users skip the pay, password and block-level checks.
        if (!cache.isRootUser()) {
            // In a pay room, shoufei_type "2" is admitted at once; otherwise ConfigCache may admit
            // the user's level. If neither applies, the pay tip event is posted and entry stops
            // here.
            if (mRoomInfo.isPayMode()) {
                if ("2".equals(mRoomInfo.shoufei_type)) {
                    payModeCanEntry = true;//周期收费
                }
                if (!payModeCanEntry) {
                    payModeCanEntry = ConfigCache.getCache(getApplication()).canEntryPayRoom(cache.getGuiZhuLevel());
                }
                if (!payModeCanEntry) {
                    showPayEntryTip();
                    return;
                }
            }

            // A password room without bypass goes to PasswordEntryActivity with the pay flag. This
            // screen stays open only during a quick skip, so queued screens can close later.
            if (!StringUtil.isEmptyOrNull(mRoomInfo.pwd)) {
                if (!pwdCanEntry) {
                    PasswordEntryActivity.startFrom(this, mRoomInfo.pwd, mRoomInfo, thisCover, mViewerSource,payModeCanEntry);
                    if (!isQuickSkip) {
                        finishReal();
                    }
                    return;
                }
            }

            // Block level "0" allows chat, and "1" refuses entry. "2", any other value or null
            // mutes the user, who still enters after a toast.
            if (mMode2 == MODE2_NORMAL || mMode2 == MODE2_GAME || mMode2 == MODE2_AUDIO) {
                if ("0".equals(mRoomInfo.blocklevel)) {//未屏蔽
                    canSendMsg = true;
                } else if ("1".equals(mRoomInfo.blocklevel)) {//完全屏蔽，不能进房间
                    showToastLong(getResources().getString(R.string.room_check_kickout));
                    finishReal();
                    return;
                } else if ("2".equals(mRoomInfo.blocklevel)) {//屏蔽评论
                    canSendMsg = false;
                } else {
                    canSendMsg = false;
                }

                if (!canSendMsg) {
                    showToastLong(getResources().getString(R.string.room_check_jinyan));
                }
            }
        }

        if (mMode2 == MODE2_NORMAL && mRoomInfo.isAudioRoom()) {
            mMode2 = MODE2_AUDIO;
        }

        if (mMode2 == MODE2_NORMAL) {
            toFullScreenPullActivity();
        } else if (mMode2 == MODE2_GAME) {//游戏房间
            toGameRoomActivity();
        } else if (mMode2 == MODE2_VIDEO) {//视频房间
            toVideoRoomActivity();
        } else if (mMode2 == MODE2_AUDIO) {//语音房间
            toAudioPullActivity();
        } else if (mMode2 == MODE2_AUDIO_1V1) {//一对一语音
            toAudio1v1Activity();
        }
    }

    /**
     * Outcome of the block-level check; it keeps its false default when root users or other modes
     * skip that check.
     */
    private boolean canSendMsg;


    /**
     * Hands the room, user, price and invite camera state to OtoCallActivity, then always closes
     * this screen.
     */
    private void to1V1CallActivity() {
        Intent intent = new Intent();
        intent.putExtra("ROOMINFO", mRoomInfo);
        intent.putExtra("ROOMNUMBER", mRoomNumber);
        intent.putExtra("USERINFO", mUserInfo);
        intent.putExtra("PRICE", mOTOPrice);

        intent.putExtra("ONLYVOICE", mOnlyVoice);
        intent.putExtra("is_from_oto_invite", isFromOtoInvite);
        intent.putExtra("is_self_camera_on", isOtoInviteCameraOn);


        OtoCallActivity.startFrom(this, intent);
        finishReal();
    }

    private void toAudio1v1Activity() {
        Intent intent = new Intent();
        intent.putExtra("ROOMINFO", mRoomInfo);
        intent.putExtra("ROOMNUMBER", mRoomNumber);
        intent.putExtra("REMOTEUSER", mRemoteId);
        intent.putExtra("REMOTENICK", mRemoteNick);
        intent.putExtra("THISCOVER", thisCover);
        finishReal();


    }


    /**
     * Also passes the room owner's user id from the room info; this screen always closes.
     */
    private void toAudioPullActivity() {
        Intent intent = new Intent();
        intent.putExtra("ROOMINFO", mRoomInfo);
        intent.putExtra("ROOMNUMBER", mRoomNumber);
        intent.putExtra("THISCOVER", thisCover);
        intent.putExtra("USERID", mRoomInfo.userid);
        AudioPullActivity.startFrom(this, intent);
        finishReal();
    }


    /**
     * Forwards the quick-skip flag and viewer source. Under quick skip this screen is left open
     * until onNextActivityOk or onDestroy closes it and the queued screens.
     */
    private void toFullScreenPullActivity() {
        Intent intent = new Intent();
        intent.putExtra("ROOMINFO", mRoomInfo);
        intent.putExtra("ROOMNUMBER", mRoomNumber);
        intent.putExtra("ROOMQUICKSKIP", isQuickSkip);
        intent.putExtra("VIEWERSOURCE", mViewerSource);
        intent.putExtra("THISCOVER", thisCover);


        overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);

        if (!isQuickSkip) {
            finishReal();
        }
    }

    private void toGameRoomActivity() {
        Intent intent = new Intent();
        intent.putExtra("ROOMINFO", mRoomInfo);
        intent.putExtra("ROOMNUMBER", mRoomNumber);
        finishReal();
    }

    /**
     * Passes the dynamic fetched by getVideoInfo along with the video path and cover; under quick
     * skip this screen stays open, as in full-screen mode.
     */
    private void toVideoRoomActivity() {
        Intent intent = new Intent();
        intent.putExtra("ROOMINFO", mRoomInfo);
        intent.putExtra("ROOMNUMBER", mRoomNumber);
        intent.putExtra("VIDEOPATH", mVideoPath);
        intent.putExtra("DYNAMICID", mDynamicId);
        intent.putExtra("VIDEOCOVER", mVideoCover);
        intent.putExtra("ROOMQUICKSKIP", isQuickSkip);
        intent.putExtra("DYNAMIC", mDynamic);

        VideoRoomActivity.startFrom(this, intent);

        overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);

        if (!isQuickSkip) {
            finishReal();
        }
    }

    /**
     * Queues a screen to be finished only when this one closes, so the old room stays visible
     * during a quick skip.
     */
    private void addFinishActivitys(Activity activity) {
        if (needFinishActivitys == null) {
            needFinishActivitys = new ArrayList<>();
        }
        needFinishActivitys.add(activity);
    }

    private ArrayList<Activity> needFinishActivitys;

    /**
     * Each queued screen is removed from the App registry and finished. An exception on one is
     * swallowed so the rest still close, and clearing the list makes a second call from finishReal
     * then onDestroy do nothing.
     */
    private void clearFinishActivitys() {
        if (!ListUtil.isEmptyOrNull(needFinishActivitys)) {
            for (Activity activity : needFinishActivitys) {
                try {
                    overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
                    App.getInstance().removeActivity(activity);
                    activity.finish();
                } catch (Exception e) {
                }
            }
            needFinishActivitys.clear();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate, so events posted while the base class sets up
        // reach this screen's subscribers.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops further events, and any screens still queued are closed with this
        // one.
        EventBus.getDefault().unregister(this);
        clearFinishActivitys();
        super.onDestroy();
    }

    /**
     * The next screen signals it is ready; the event is ignored until room info is loaded, so a
     * screen still running its checks is not closed early.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNextActivityOk(WatchliveClearData watchliveClearData) {
        if (mRoomInfo == null) {
            return;
        }
        finishReal();
    }


    /**
     * Posts a reused event that this screen's own main-thread subscriber receives to open the pay
     * dialog.
     */
    private void showPayEntryTip() {
        if (payEntryTipShowData == null) {
            payEntryTipShowData = new PayEntryTipShowData();
        }
        EventBus.getDefault().post(payEntryTipShowData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowPayModeTipEntry(PayEntryTipShowData payEntryTipShowData) {
        // The dialog and its callbacks are built once. Cancel closes this screen, and confirm
        // compares balance with room_price as longs.
        if (payRoomTip == null) {
            payRoomTip = new PayModeTipDialog(this);
            payRoomTip.setCallback(new PayModeTipDialog.PayModeTipCallback() {
                @Override
                public void onCancel() {
                    super.onCancel();
                    payModeCanEntry = false;
                    finishReal();
                }

                @Override
                public void onConfirm() {
                    super.onConfirm();
                    //检查余额,看是否可以支付
                    boolean canEntry = false;
                    try {
                        UserCache cache = UserCache.getInstance().getCache();
                        // Example: balance "50" and price "30" admit entry. A non-numeric or null
                        // value throws, leaves canEntry false, and ends in the no-money toast.
                        long room_price = Long.valueOf(mRoomInfo.room_price);
                        long hasCount = Long.valueOf(cache.balance);
                        if (hasCount >= room_price) {
                            canEntry = true;
                        }
                    } catch (Exception e) {

                    }
                    if (canEntry) {
                        payModeCanEntry = true;
                        onGetRoomInfo(mRoomInfo);//继续调用，如果还有密码还是需要再次密码验证
                    } else {
                        showToastLong(getResources().getString(R.string.payroom_price_tip_nomoney));
                        payModeCanEntry = false;
                        finishReal();
                    }
                }
            });
        }
        // Periodic rooms show shoufei_price and others show room_price, each with the currency
        // name from TxtCache.
        if ("2".equals(mRoomInfo.shoufei_type)) {// 周期收费
            String content = String.format(getResources().getString(R.string.payroom_price_tip_2), mRoomInfo.shoufei_price, TxtCache.getCache(getApplication()).balance_name);
            payRoomTip.setTipText(content);
        } else {
            String content = String.format(getResources().getString(R.string.payroom_price_tip), mRoomInfo.room_price, TxtCache.getCache(getApplication()).balance_name);
            payRoomTip.setTipText(content);
        }
        payRoomTip.show();
    }

    /**
     * Reuses the caller's intent with only its target class set, or creates an empty one, which
     * carries no extras.
     */
    public static void startFrom(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, WatchLiveActivity.class);
        } else {
            intent.setClass(context, WatchLiveActivity.class);
        }
        context.startActivity(intent);
    }

    /**
     * Idempotent: many paths can call this more than once, such as the loop in checkRoomActivity,
     * but only the first closes queued screens, unregisters this screen from App and finishes it.
     */
    private void finishReal() {
        if (hasFinished) {
            return;
        }
        hasFinished = true;
        clearFinishActivitys();
        overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
        App.getInstance().removeActivity(WatchLiveActivity.this);
        finish();
    }

    /**
     * Ignores detail results for other dynamic ids. A null dynamic closes this screen, while the
     * first non-null one is stored and triggers the room info request; later duplicates are
     * skipped because mDynamic is set.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onDynanmicDetialResult(DynamicDetailData dynamicDetailData) {
        if (!dynamicDetailData.dynamicid.equals(mDynamicId)) {
            return;
        }
        DynamicItem dynamic = dynamicDetailData.dynamic;
        if (dynamic == null) {
            finish();
        } else if (mDynamic == null) {
            mDynamic = dynamic;
            getRoomInfo();
        }
    }

    /**
     * The detail arrives later as a DynamicDetailData event, handled by onDynanmicDetialResult.
     */
    private void getVideoInfo() {
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicManager(getApplication());
        }
        dynamicListHelper.loadDynamicDetail(this, mDynamicId);
    }
}
