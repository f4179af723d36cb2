/*
 * Runs one matchmaking attempt and then hands off to a room screen, or closes itself.
 * afterOnCreate asks FateRoomRequester for a room, and the answer comes back as a FateLianMaiEvent
 * on the main thread. With code "200", the matched room goes through activity conflict checks, a
 * camera and microphone permission prompt, a get_room_info fetch and entry checks before
 * FatePullActivity opens. With code "1001", RoomRequestManager.startMatchShow is called and
 * isUserkaibo is set; a later StartShowResult event runs a parallel chain that ends in
 * FatePushActivity. Nearly every exit goes through finishReal, which shares the hasFinished flag
 * and the needFinishActivitys queue.
 */
package com.bratetix.commonapp.module.fate;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.fate.event.FateLianMaiEvent;
import com.bratetix.commonapp.module.fate.event.MatchSuccessEvent;
import com.bratetix.commonapp.module.fate.event.ShowRechargeEvent;
import com.bratetix.commonapp.module.oto.call.activity.OtoReceiveActivity;
import com.bratetix.commonapp.module.room.anchor.AnchorActivity;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.dialog.paymode.PayEntryTipShowData;
import com.bratetix.commonapp.module.room.dialog.paymode.PayModeTipDialog;
import com.bratetix.commonapp.module.room.RoomRequestManager;
import com.bratetix.commonapp.module.room.pwdroom.PasswordEntryActivity;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.module.room.viewer.audio.AudioRoomManager;
import com.bratetix.commonapp.module.room.viewer.video.VideoRoomActivity;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.pojo.room.StartShowResult;
import com.bratetix.commonapp.util.HttpHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.ListUtil;
import lib.util.PackageUtil;
import lib.util.StringUtil;

import app.stats.StatisticsUploader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FateLianMaiActivity extends BaseRouterActivity {
    /**
     * Created lazily in checkLianMai, so a repeated call reuses the same requester.
     */
    private FateRoomRequester fateHelper;
    /**
     * Read from the "fate_filter" extra, passed to the match request and forwarded to
     * FatePullActivity; it stays null when the extra is absent.
     */
    private String filter;
    /**
     * Room number from a successful ("200") match result; getRoomInfo queries it and
     * checkRoomActivity compares it with the held room.
     */
    private String mRoomNumber;
    /**
     * Set in playLive from UserCache's usernumber and used as the room number for the own-room
     * chain that leads to FatePushActivity.
     */
    private String UserCreatRoomNumber;
    private RoomInfo mRoomInfo;
    private boolean isCheckFinish;
    private boolean isCameraFront = true;
    private boolean isUserkaibo = false;
    private StartShowResult startShowResult;
    /**
     * Mode switch read by the permission and activity checks: 2 skips the permission prompt and
     * limits the conflict scan to VideoRoomActivity, 0 and 3 get the blocklevel check, and
     * onGetRoomInfo moves 0 to 3 for audio rooms.
     */
    private int mMode2 = 0;
    private int freeTime;
    private String thisCover;
    private String mViewerSource;
    private boolean isQuickSkip = false;
    /**
     * Both entry flags can be preset by checkRoomActivity when the user already holds this exact
     * room, so the password and pay checks in onGetRoomInfo pass.
     */
    private boolean pwdCanEntry = false;
    private boolean payModeCanEntry = false;
    private PayEntryTipShowData payEntryTipShowData;
    private PayModeTipDialog payRoomTip;
    /**
     * Makes finishReal run its body at most once, even when several failure paths fire for one
     * attempt.
     */
    private boolean hasFinished = false;
    private RxPermissions rxPermissions;
    private boolean canSendMsg;
    private int matchMan;
    /**
     * Filled only while isQuickSkip is true, and finished together by clearFinishActivitys when
     * this activity leaves through finishReal.
     */
    private ArrayList<Activity> needFinishActivitys;

    @Override
    protected void onFindView(Bundle savedInstanceState) {

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Starts the match request; every later step is driven by the events it leads to.
        checkLianMai();
    }


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fate_lian_mai);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        filter = intent.getStringExtra("fate_filter");
        // Defaults to the front camera when the extra is missing; the value is forwarded to both
        // the pull and push screens.
        isCameraFront = intent.getBooleanExtra("is_camera_front", true);
    }

    /**
     * Fetches details for mRoomNumber with the current user's number and passes the parsed
     * RoomInfo to onGetRoomInfo.
     */
    public void getRoomInfo() {
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.setAction("get_room_info");
        params.add("roomnumber", mRoomNumber);
        params.add("usernumber", UserCache.getInstance().getCache().usernumber);

        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "iumobile/apis/index.php?", params, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String message) {
                dismissProgress();
                try {
                    Gson gson = new Gson();
                    RoomInfo info = gson.fromJson(message, RoomInfo.class);
                    // Drops a neighbour link that points back at the same room. For example, with
                    // mRoomNumber "8001", room_top "8001" becomes null and room_bottom "8002" is
                    // kept.
                    if (!StringUtil.isEmptyOrNull(info.room_bottom)) {
                        if (mRoomNumber.equals(info.room_bottom)) {
                            info.room_bottom = null;
                        }
                    }
                    if (!StringUtil.isEmptyOrNull(info.room_top)) {
                        if (mRoomNumber.equals(info.room_top)) {
                            info.room_top = null;
                        }
                    }
                    Log.d("自动匹配java", "步骤1");
                    // onGetRoomInfo runs inside this try, so an exception thrown there is also
                    // reported as a JSON error and ends the activity.
                    onGetRoomInfo(info);
                    Log.d("自动匹配java", "步骤2");
                } catch (Exception e) {
                    showJsonError();
                    HttpHelper.getInstance(getApplication()).reportJsonError(call, message);
                    finishReal();
                }
            }

            @Override
            public void onFailure(CallMessage call, Throwable e) {
                dismissProgress();
                showNetException();
                finishReal();
            }
        });
    }


    /**
     * Same as getRoomInfo but for UserCreatRoomNumber, without the usernumber parameter, and with
     * onGetRoomInfo2 as the consumer.
     */
    public void getRoomInfo2() {
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.setAction("get_room_info");
        params.add("roomnumber", UserCreatRoomNumber);

        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "iumobile/apis/index.php?", params, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String message) {
                dismissProgress();
                try {
                    Gson gson = new Gson();
                    RoomInfo info = gson.fromJson(message, RoomInfo.class);
                    if (!StringUtil.isEmptyOrNull(info.room_bottom)) {
                        if (UserCreatRoomNumber.equals(info.room_bottom)) {
                            info.room_bottom = null;
                        }
                    }
                    if (!StringUtil.isEmptyOrNull(info.room_top)) {
                        if (UserCreatRoomNumber.equals(info.room_top)) {
                            info.room_top = null;
                        }
                    }
                    Log.d("自动匹配java", "步骤1");
                    onGetRoomInfo2(info);
                    Log.d("自动匹配java", "步骤2");
                } catch (Exception e) {
                    showJsonError();
                    HttpHelper.getInstance(getApplication()).reportJsonError(call, message);
                    finishReal();
                }
            }

            @Override
            public void onFailure(CallMessage call, Throwable e) {
                dismissProgress();
                showNetException();
                finishReal();
            }
        });
    }

    /**
     * Applies the entry rules for the matched room, in order: pay mode, then password, then the
     * mute or kick check. It returns early when one of them stops entry. Root users skip all
     * three.
     */
    private void onGetRoomInfo(RoomInfo info) {
        Log.d("自动匹配java", "步骤3");
        mRoomInfo = info;
        if (StringUtil.isEmptyOrNull(mRoomInfo.roomnumber)) {
            // Falls back to the number that was requested when the response omits it, so the later
            // extras always carry a room number.
            mRoomInfo.roomnumber = mRoomNumber;
        }
        //付费房最后检查
        UserCache cache = UserCache.getInstance().getCache();
        if (!cache.isRootUser()) {
            if (info.isPayMode()) {
                // Rooms with shoufei_type "2" are entered without the level check or the tip
                // dialog.
                if ("2".equals(mRoomInfo.shoufei_type)) {
                    payModeCanEntry = true;
                }
                if (!payModeCanEntry) {
                    // Otherwise the configured user level decides; when that also fails, the tip
                    // dialog is shown, and a successful confirm comes back here with
                    // payModeCanEntry set.
                    payModeCanEntry = ConfigCache.getCache(getApplication()).canEntryPayRoom(cache.getGuiZhuLevel());
                }
                if (!payModeCanEntry) {
                    showPayEntryTip();
                    return;
                }
            }

            //密码房最后检查
            if (!StringUtil.isEmptyOrNull(info.pwd) && !pwdCanEntry) {
                // The password screen takes over with the room data and the current pay result,
                // and this activity closes unless quick skip is on.
                PasswordEntryActivity.startFrom(FateLianMaiActivity.this, info.pwd, info, thisCover, mViewerSource, payModeCanEntry);
                if (!isQuickSkip) {
                    finishReal();
                }
                return;
            }

            //禁言被踢检测
            if (mMode2 == 3 || mMode2 == 0) {
                // blocklevel "0" allows messages, "1" means kicked and ends the activity, and "2",
                // null or any other value mutes. For example, "2" shows the mute toast, and entry
                // still continues.
                if ("0".equals(info.blocklevel)) {
                    canSendMsg = true;
                } else if ("1".equals(info.blocklevel)) {
                    showToastLong(getResources().getString(R.string.room_check_kickout));
                    finishReal();
                    return;
                } else if ("2".equals(info.blocklevel)) {
                    canSendMsg = false;
                } else {
                    canSendMsg = false;
                }

                if (!canSendMsg) {
                    showToastLong(getResources().getString(R.string.room_check_jinyan));
                }
            }


        }
        Log.d("自动匹配java", "步骤4,mMode2=" + mMode2);
        if (mMode2 == 0 && info.isAudioRoom()) {
            // An audio room moves mode 0 to 3, so the check below no longer matches and
            // FatePullActivity is not opened for it.
            mMode2 = 3;
        }
        Log.d("自动匹配java", "步骤5,mMode2=" + mMode2);

        // Only the matched-room chain opens the pull screen; after a "1001" result, isUserkaibo
        // blocks this path.
        if (mMode2 == 0 && !isUserkaibo) {
            toFatePullActivity(info);
        }

    }

    /**
     * Opens FatePushActivity for the user's own room, marks the show as already started and as
     * coming from the user, then closes through finishReal.
     */
    private void onGetRoomInfo2(RoomInfo info) {

        Intent intent1 = new Intent(this, FatePushActivity.class);
        intent1.putExtra("ROOMINFO", info);
        intent1.putExtra("ROOMNUMBER", UserCreatRoomNumber);
        intent1.putExtra("is_camera_front", isCameraFront);
        intent1.putExtra("has_start_show", true);
        intent1.putExtra("isFromUser", true);

        this.startActivity(intent1);
        finishReal();
    }

    /**
     * Forwards the match data (room info, number, free seconds, filter, camera side, matchMan) to
     * FatePullActivity.
     */
    private void toFatePullActivity(RoomInfo info) {

        Intent intent = new Intent();
        intent.putExtra("ROOMINFO", info);
        intent.putExtra("ROOMNUMBER", mRoomNumber);
        intent.putExtra("fate_free_tip_time", freeTime);
        intent.putExtra("is_camera_front", isCameraFront);
        intent.putExtra("fate_filter", filter);
        intent.putExtra("matchMan", matchMan);
        intent.setClass(this, FatePullActivity.class);

        showToastShort(getString(R.string.activity_fate_lian_mai_2));
        // MatchSuccessEvent is posted before the new screen starts, so subscribers hear about the
        // match first.
        EventBus.getDefault().post(new MatchSuccessEvent());
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
        // Plain finish() here leaves hasFinished false, keeps any queued activities open and does
        // not call App.removeActivity.
        finish();
    }

    private void checkInfo() {
        // Permissions are requested only when no conflicting room screen blocked the entry.
        if (checkRoomActivity()) {
            requestPermission();
        }
    }

    private void playLive() {
        UserCreatRoomNumber = UserCache.getInstance().usernumber;
        if (checkRoomActivity2()) {
            requestPermission2();
        }
    }

    /**
     * Reached from onStartShowResult after a start without error; the work continues in playLive.
     */
    private void startShow2() {
        Intent startIntent = new Intent();
        startIntent.putExtra("MODE2", 0);
        playLive();
    }

    private void requestPermission2() {
        // Mode 2 skips the camera and microphone prompt and goes straight to the own-room fetch.
        if (mMode2 == 2) {
            if (isUserkaibo) {
                getRoomInfo2();
            }
            return;
        }
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                // A grant continues only on the own-room chain, while a denial shows a toast and
                // ends the activity; onError does nothing.
                if (aBoolean) {
                    if (isUserkaibo) {
                        getRoomInfo2();
                    }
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
     * Prepares for broadcasting the user's own room. It returns false when an AnchorActivity or
     * OtoReceiveActivity is open, and finishes any FateMainActivity or ViewerActivity it finds.
     */
    private boolean checkRoomActivity2() {
        if (isHoldRoom()) {
            String exitRoom = getExitRoom();
            if (!StringUtil.isEmptyOrNull(exitRoom)) {
                // A held room is closed only when its exit room is not the user's own room number.
                if (!exitRoom.equals(UserCreatRoomNumber)) {
                    closeHoldRoom();
                }

            }
        }
        boolean result = true;
        // Works on a copy of App's activity list, so the loop does not depend on that list
        // changing while activities finish.
        ArrayList<Activity> arrayList = new ArrayList<>(App.getInstance().getActivities());
        for (Activity activity : arrayList) {
            if (activity instanceof AnchorActivity) {
                showToastShort(getResources().getString(R.string.playlive_tip_living));
                // An existing anchor screen is brought to the front instead of starting a second
                // one. The loop keeps running, so several conflicts can show several toasts.
                PackageUtil.moveActivityToFront(this, activity.getClass().getName());
                finish();
                result = false;
            } else if (activity instanceof OtoReceiveActivity) {
                finish();
                result = false;
            } else if (activity instanceof FateMainActivity) {
                activity.finish();
            } else {
                if (activity instanceof ViewerActivity) {
                    activity.finish();
                    continue;
                }
            }
        }
        return result;
    }

    /**
     * Decides whether the matched room may be entered given the screens already open. It returns
     * false after closing itself on a conflict and true otherwise.
     */
    private boolean checkRoomActivity() {
        boolean result = true;
        ArrayList<Activity> arrayList = new ArrayList<>(App.getInstance().getActivities());
        if (mMode2 != 2) {
            // Read before closeHoldRoom runs, so the loop below still finishes the old screens
            // even after a different held room has been closed.
            boolean isholdroom = isHoldRoom();
            if (isholdroom) {
                String exitRoom = getExitRoom();
                if (!StringUtil.isEmptyOrNull(exitRoom)) {
                    if (!mRoomNumber.equals(exitRoom)) {
                        closeHoldRoom();
                    } else {
                        // The held room is the matched room, so the user is already inside and its
                        // pay and password checks are treated as passed.
                        payModeCanEntry = true;
                        pwdCanEntry = true;
                    }
                }
            }
            for (Activity activity : arrayList) {
                if (activity instanceof AnchorActivity) {
                    if (isholdroom) {
                        activity.finish();
                        continue;
                    }
                    showToastShort(getResources().getString(R.string.playlive_tip_living));
                    finishReal();
                    result = false;
                } else if (activity instanceof VideoRoomActivity) {
                    // video rooms are left as they are
                } else {
                    if (activity instanceof ViewerActivity) {
                        if (isholdroom) {
                            activity.finish();
                            continue;
                        }
                        // With quick skip on, a conflicting viewer is queued and closed only when
                        // this activity leaves, instead of blocking entry.
                        if (isQuickSkip) {
                            addFinishActivitys(activity);
                            continue;
                        }
                        showToastShort(getResources().getString(R.string.watchlive_tip_watching));
                        finishReal();  //结束自己
                        result = false;
                    } else if (activity instanceof PasswordEntryActivity) {
                        if (isholdroom) {
                            activity.finish();
                            continue;
                        }
                        if (isQuickSkip) {
                            addFinishActivitys(activity);
                            continue;
                        }
                        showToastShort(getResources().getString(R.string.watchlive_tip_watching));
                        finishReal();
                        result = false;
                    }
                }
            }
        } else {
            // In mode 2, only VideoRoomActivity counts as a conflict.
            for (Activity activity : arrayList) {
                if (activity instanceof VideoRoomActivity) {
                    if (isQuickSkip) {
                        addFinishActivitys(activity);
                        continue;
                    }
                    showToastShort(getResources().getString(R.string.watchlive_tip_watching));
                    finishReal();
                    result = false;
                }
            }
        }

        return result;
    }

    private void addFinishActivitys(Activity activity) {
        if (needFinishActivitys == null) {
            needFinishActivitys = new ArrayList<>();
        }
        needFinishActivitys.add(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so the subscription exists before the base class's
        // create steps run; it is removed in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFateLianMaiEvent(FateLianMaiEvent event) {
        // Marks that a match answer arrived, whatever its outcome.
        isCheckFinish = true;
        if (event.result == null) {
            showToastShort(getString(R.string.no_result));
            delayFinish();
            return;
        }
        // "200" is a match, "1001" starts the user's own show, and "501" asks for a recharge and
        // closes. Any other code shows the server message, records statistic 56 and closes after a
        // delay.
        if (event.result.getApi_code().equals("200")) {
            mRoomNumber = event.result.roomnumber;
            freeTime = event.result.free_seconds;
            matchMan = event.result.matchMan;

            // Free seconds and matchMan are stored here because toFatePullActivity reads them
            // later.
            checkInfo();
        } else if (event.result.getApi_code().equals("1001")) {
            RoomRequestManager roomRequestManager = new RoomRequestManager(this);
            roomRequestManager.startMatchShow();
            // This flag routes the permission callbacks to the own-room fetch instead of
            // onPermissionOk.
            isUserkaibo = true;
        } else if (event.result.getApi_code().equals("501")) {
            EventBus.getDefault().post(new ShowRechargeEvent());
            finish();
        } else {
            showToastShort(event.result.getApi_msg());
            StatisticsUploader.getInstance().recordMessage(this, 56, "fate-56");
            delayFinish();
        }
    }

    private void checkLianMai() {
        if (fateHelper == null) {
            fateHelper = new FateRoomRequester(getApplication());
        }
        fateHelper.requestLianMaiRoom(filter);
    }

    /**
     * Mode 2 goes straight to onPermissionOk without a prompt; otherwise a grant continues and a
     * denial toasts and finishes.
     */
    private void requestPermission() {
        if (mMode2 == 2) {
            if (!isUserkaibo) {
                onPermissionOk();
            }
            return;
        }
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    if (!isUserkaibo) {
                        onPermissionOk();
                    }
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
     * Reuses mRoomInfo when it is already loaded and fetches it only on first use.
     */
    private void onPermissionOk() {
        if (mRoomInfo == null) {
            getRoomInfo();
        } else {
            onGetRoomInfo(mRoomInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartShowResult(StartShowResult result) {
        // A failed start shows its error and closes without touching the own-room chain.
        if (result.isStartError()) {
            showToastLong(result.getErrorMsg(getResources()));
            finish();
            return;
        }
        startShowResult = result;
        startShow2();
    }

    /**
     * Back presses are swallowed; the screen closes only through the finish paths in this class.
     */
    @Override
    public void onBackPressed() {

    }


    /**
     * Drains the queued activities, removes this activity from App's list and finishes it. The
     * hasFinished guard makes repeat calls return at once.
     */
    private void finishReal() {
        if (hasFinished) {
            return;
        }
        hasFinished = true;
        clearFinishActivitys();
        overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
        App.getInstance().removeActivity(this);
        finish();
    }

    /**
     * Finishes each queued activity inside its own try, so one failure does not stop the rest; the
     * list is then cleared so a later call finds it empty.
     */
    private void clearFinishActivitys() {
        if (ListUtil.isEmptyOrNull(needFinishActivitys)) {
            return;
        }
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

    /**
     * RoomService.useService selects the source. With the service in use but not running, no room
     * counts as held.
     */
    private boolean isHoldRoom() {
        if (RoomService.useService) {
            if (RoomService.isServiceRunning()) {
                return RoomService.getInstance().isAttached();
            } else {
                return false;
            }
        } else {
            return AudioRoomManager.getInstance().isHoldRoom();
        }
    }

    /**
     * Returns null when the service is in use but not running, which the callers treat the same as
     * an empty exit room.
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
     * Does nothing when the service is in use but not running.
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


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowPayModeTipEntry(PayEntryTipShowData event) {
        // The dialog and its callback are built once and reused; the callback reads mRoomInfo when
        // it is clicked, not when it was created.
        if (payRoomTip == null) {
            payRoomTip = new PayModeTipDialog(FateLianMaiActivity.this);
            payRoomTip.setCallback(new PayModeTipDialog.PayModeTipCallback() {
                @Override
                public void onCancel() {
                    super.onCancel();
                    payModeCanEntry = false;
                    finishReal();//结束自己
                }

                @Override
                public void onConfirm() {
                    super.onConfirm();
                    boolean canPay = false;
                    try {
                        UserCache cache = UserCache.getInstance().getCache();
                        // Balance and price are parsed as whole numbers. Balance "150" against
                        // price "200" fails, and a value that cannot be parsed leaves canPay
                        // false, so the user sees the not-enough-balance toast.
                        long balance = Long.valueOf(cache.balance);
                        long price = Long.valueOf(mRoomInfo.room_price);
                        if (balance >= price) {
                            canPay = true;
                        }
                    } catch (Exception e) {

                    }

                    if (canPay) {
                        payModeCanEntry = true;
                        // Re-runs the entry checks with pay entry granted, so the password and
                        // mute checks still apply.
                        onGetRoomInfo(mRoomInfo);
                    } else {
                        showToastLong(getResources().getString(R.string.payroom_price_tip_nomoney));
                        payModeCanEntry = false;
                        finishReal();//结束自己
                    }
                }
            });
        }

        //显示支付信息
        if ("2".equals(mRoomInfo.shoufei_type)) {
            // shoufei_type "2" shows shoufei_price with the alternate text, while other types show
            // room_price; both use the configured balance name.
            String charge = String.format(getResources().getString(R.string.payroom_price_tip_2), mRoomInfo.shoufei_price, TxtCache.getCache(getApplication()).balance_name);
            payRoomTip.setTipText(charge);
        } else {
            String charge = String.format(getResources().getString(R.string.payroom_price_tip), mRoomInfo.room_price, TxtCache.getCache(getApplication()).balance_name);
            payRoomTip.setTipText(charge);
        }

        payRoomTip.show();
    }

    /**
     * Posts one reused data object on the bus instead of opening the dialog directly.
     */
    private void showPayEntryTip() {
        if (payEntryTipShowData == null) {
            payEntryTipShowData = new PayEntryTipShowData();
        }
        EventBus.getDefault().post(payEntryTipShowData);
    }

    private void delayFinish() {
        // Waits 3000 ms (three seconds) so the toast can be read, then calls plain finish(), which
        // leaves hasFinished and the queue untouched.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 3000);
    }

    private void countDownFinish() {
        // Same as delayFinish but after 60000 ms, one minute.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 60000);
    }

}
