package com.bratetix.commonapp.module.fate;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.bratetix.agora.AgoraStreamerManager;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.fate.event.FateFlipPayEvent;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.dialog.game.DaShangData;
import com.bratetix.commonapp.module.room.extra.SysInfoData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryChooserStatusData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryEndData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryLoverResultData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryLoverValueData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryMvpData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryOverData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryReadyData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryStartData;
import com.bratetix.commonapp.module.room.extra.likeyy.ZhuChiPushData;
import com.bratetix.commonapp.module.room.extra.wan.viewer.WanRefuseStatus;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.widget.dialog.SaveTipCache;
import com.bratetix.commonapp.widget.view.redpack.RedPackFramLayout;
import com.bratetix.commonapp.widget.view.redpack.ServiceRedPackFramLayout;
import com.bratetix.commonapp.widget.view.roomlux.LuxGiftView;
import com.bratetix.commonapp.widget.view.showinggift.ShowingGiftRL;
import com.bratetix.commonbase.event.GooglePayResultData;
import com.bratetix.live.entity.AlertInfo;
import com.bratetix.live.entity.GameWinInfo;
import com.bratetix.live.entity.HBFInfo;
import com.bratetix.live.entity.LianMaiRequestInfo;
import com.bratetix.live.entity.MarryEndInfo;
import com.bratetix.live.entity.MarryLoveResultInfo;
import com.bratetix.live.entity.MarryLoverValueInfo;
import com.bratetix.live.entity.MarryMvpInfo;
import com.bratetix.live.entity.PublicMsg;
import com.bratetix.live.entity.RichTxtInfo;
import com.bratetix.live.entity.SANInfo;
import com.bratetix.live.entity.SFMInfo;
import com.bratetix.live.entity.SGGInfo;
import com.bratetix.live.entity.SYSInfo;
import com.bratetix.live.entity.VerboseInfo;
import com.bratetix.live.entity.WanRefuseInfo;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.streamer.kit.KSYStreamerJava;
import com.melsaria.rphy.pickme.bean.FirstChargeEvent;

import io.branch.referral.util.BRANCH_STANDARD_EVENT;
import io.branch.referral.util.BranchEvent;
import io.branch.referral.util.CurrencyType;
import java.util.ArrayList;
import java.util.HashMap;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.RequestParam;
import lib.okhttp.simple.SimpleCallback;
import lib.util.DateUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pay.google.billing.GooglePayHelper;

// This file shows part of the FatePullActivity class: the flip-pay, fate room,
// marriage-game and microphone handlers. The members it relies on but does not
// show are listed below, one signature per line:
//   private void changeMarryLoveStatus()
//   private void checkRefreshInfo(String fromId, String balance, String balance2, String toId, String balance1, String totalpoint)
//   private void hideCover()
//   private void hideMarryLoveView()
//   private void initMainView()
//   private void mainPagerFindView(FrameLayout parentFL)
//   private void operateHBFInfo(HBFInfo info)
//   private void operateSANInfo(SANInfo info)
//   private void operateSFMInfo(SFMInfo info)
//   private void queryUserInfo()
//   private void startPush(String pushAddress)
//   private RoomUIInfoChangeData thisRoomUIData()
//   private void toggleCamera()
//   private boolean checkMarryViewValid()
//   private boolean checkNormalAudioValid()
//   private boolean checkTeamPkValid()
//   private void stopVideo()
public class FatePullActivity extends ViewerActivity implements KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener
, AgoraListener,View.OnTouchListener {

    private String filter;
    private int matchMan;

    private boolean isRtcOn = false;

    private boolean mIsZhuChi = false;

    private boolean isMarryReadyTime = false;
    private boolean isMarryStartTime = false;
    private boolean isMarryPubTime = false;
    private boolean isMarryEndTime = false;

    private FrameLayout parentFL;
    private GooglePayHelper googlePayHelper;
    private int payType;

    private boolean isFromhome;
    private ShowingGiftRL showingGiftRL;
    private LuxGiftView luxGiftView;
    private ImageView iv_close;
    private ImageView iv_first_charge;
    private RedPackFramLayout redpackFL;
    private ServiceRedPackFramLayout serviceredpackFL;

    private AgoraStreamerManager mPublisher;
    private UserCache mUserInfo;

    private DaShangData daShangData;
    private SysInfoData sysInfoData;
    private WanRefuseStatus wanRefuseStatus;
    private ZhuChiPushData zhuChiPushData;

    private HashMap<Integer, String> mMicStatus;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFateFlipPayEvent(FateFlipPayEvent event) {
        // Every activity instance subscribes to FateFlipPayEvent, so the event carries the
        // hashCode of the instance that made the request. Any other instance returns here and does
        // nothing.
        if (event.hashCode != hashCode()) {
            return;
        }

        ResponseResult responseResult = event.result;
        if (responseResult == null) {
            showToastShort(getString(R.string.no_result));
            return;
        }

        // The API code is compared as the string "200". Any other code shows the server's message
        // and leaves the camera as it is.
        if (responseResult.getApi_code().equals("200")) {

            // mUserInfo.balance must parse as an int. This parse runs before the tip time is
            // saved, so a non-numeric balance throws and the camera is never toggled.
            int balance = Integer.valueOf(mUserInfo.balance);
            int flip_fee = ConfigCache.getCache(getApplication()).flip_fee;

            // The tip time is saved before the camera switches, so it records the moment of the
            // paid flip.
            SaveTipCache.saveCameraReverseTipTime(getApplication(), System.currentTimeMillis());
            toggleCamera();

        } else {

            showToastShort(event.result.getApi_msg());
        }

    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        parentFL = findViewById(R.id.parentFL);
        mainPagerFindView(parentFL);
    }

    @Override
    public void onGameWin(GameWinInfo gameWinInfo) {
        super.onGameWin(gameWinInfo);
        if (daShangData == null) {
            daShangData = new DaShangData();
        }
        daShangData.info = gameWinInfo;
        // One DaShangData instance is reused and reposted each time. A subscriber that keeps the
        // object will later see the newest GameWinInfo, not the one it was first given.
        EventBus.getDefault().post(daShangData);
    }

    @Override
    public void onGetAlertMsg(AlertInfo info) {
        super.onGetAlertMsg(info);
    }

    @Override
    public void onGetFlyMsg(SFMInfo info) {
        super.onGetFlyMsg(info);
        String anchorUserid = "";
        // The anchor id is filled in only when the message belongs to this room. For other rooms
        // an empty string is passed as the receiver id.
        if (mRoomNumber.equals(info.getRoomnumber())) {
            anchorUserid = mRoomInfo.userid;
        }
        checkRefreshInfo(info.getFromid(), info.getFromyue(), null, anchorUserid, info.getToyue(), info.getTopoint());
        operateSFMInfo(info);
    }

    @Override
    public void onGetGift(SGGInfo info) {
        super.onGetGift(info);

        // The balances are refreshed for every gift, valid or not. Only valid gifts are shown, and
        // luxury gifts go to both views.
        checkRefreshInfo(info.getFromid(), info.getFromyue(), info.getFrombalance2(), info.getToid(), info.getToyue(), info.getTopoint());
        if (info.isValiedGift()) {
            showingGiftRL.addGift(info);
            if (info.isLuxGift()) {
                luxGiftView.addGift(info);
            }
        }
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // When an extra is missing, filter is null, matchMan is 0 and isFromhome is false.
        filter = intent.getStringExtra("fate_filter");
        matchMan = intent.getIntExtra("matchMan", 0);
        isFromhome = intent.getBooleanExtra("isFromhome", false);
    }

    @Override
    public void onGetPublicMessage(PublicMsg info) {
        super.onGetPublicMessage(info);
        // The admin flag is set after super has handled the message, so super sees the value as it
        // arrived.
        info.isadmin = isAdmin(info.getFromid());
    }

    @Override
    public void onGetRedPack(HBFInfo info) {
        super.onGetRedPack(info);
        checkRefreshInfo(info.getFromid(), info.getFromyue(), null, "", "", "");
        redpackFL.addRedPack(info);
    }

    @Override
    public void onGetRichMessage(RichTxtInfo info) {
        super.onGetRichMessage(info);
    }

    private String roomPushAdd;//推流地址

    @Override
    public void onGetRoomPushAdd(String info) {
        super.onGetRoomPushAdd(info);
        // roomPushAdd is stored before the event is posted. onGetRoomPushAdded reads the field,
        // not the event.
        roomPushAdd = info;
        if (zhuChiPushData == null) {
            zhuChiPushData = new ZhuChiPushData();
        }
        EventBus.getDefault().post(zhuChiPushData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetRoomPushAdded(ZhuChiPushData event) {
        // Only the host restarts the stream. The old video is stopped and the cover hidden before
        // pushing to the new address.
        if (mIsZhuChi) {
            //更改主播的直播推流地址
            stopVideo();//关闭原有的直播
            hideCover();
            startPush(roomPushAdd);
        }
    }


    @Override
    public void onGetServiceMsg(SANInfo info) {
        super.onGetServiceMsg(info);
        String anchorUserid = "";
        if (mRoomNumber.equals(info.getRoomnumber())) {
            anchorUserid = mRoomInfo.userid;
        }
        checkRefreshInfo(info.getFromid(), info.getFromyue(), null, anchorUserid, info.getToyue(), info.getTopoint());
        operateSANInfo(info);
    }

    @Override
    public void onGetServiceRedPack(HBFInfo info) {
        super.onGetServiceRedPack(info);

        checkRefreshInfo(info.getFromid(), info.getFromyue(), null, "", "", "");
        operateHBFInfo(info);
        // Service red packs from other rooms still refresh balances and run operateHBFInfo, but
        // only this room's packs are drawn. setTopView comes before addRedPack.
        if (mRoomNumber.equals(info.getRoomnumber())) {
            serviceredpackFL.setTopView(iv_close);
            serviceredpackFL.addRedPack(info);
        }

    }

    @Override
    public void onGetSysMsg(SYSInfo info) {
        super.onGetSysMsg(info);
        // Only messages flagged isNeedTip are forwarded. The SysInfoData instance is reused, and
        // its tip is replaced each time.
        if (info.isNeedTip()) {
            if (sysInfoData == null) {
                sysInfoData = new SysInfoData();
            }
            sysInfoData.tip = info.getMsg();
            EventBus.getDefault().post(sysInfoData);
        }
    }

    @Override
    public void onGetVerboseMsg(VerboseInfo info) {
        super.onGetVerboseMsg(info);
    }

    @Override
    public void onGetWanRefuse(WanRefuseInfo info) {
        super.onGetWanRefuse(info);
        if (wanRefuseStatus == null) {
            wanRefuseStatus = new WanRefuseStatus();
        }
        wanRefuseStatus.info = info;
        EventBus.getDefault().post(wanRefuseStatus);
    }

    /**
     * This runs in BACKGROUND mode, so the network call starts off the main thread. The callbacks
     * below run on whatever thread HttpHelper delivers them on.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onGooglePayResult(GooglePayResultData data) {
        RequestParam param = new HttpHelper.CommonParam();
        param.add("skuId", data.skuId);
        param.add("packageName", data.packageName);
        param.add("purchaseToken", data.purchaseToken);
        param.add("paytype", "" + payType);
        param.add("time_android", String.valueOf(DateUtil.getCurrentMS()));
        // The params are built first, but only results with type 2 reach the server. Every other
        // type returns without a request being sent.
        if (data.type != 2) {
            return;
        }
        // The server verifies the purchase before it is consumed and reported
        HttpHelper.getInstance(getApplication()).post(ApiUrls.BASE_URL + "apis/googlepay/index.php?", param, new SimpleCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable e) {
                FatePullActivity.this.showNetException();
            }

            @Override
            public void onSuccess(CallMessage message, String result) {
                try {
                    ResponseResult responseResult = new Gson().fromJson(result, ResponseResult.class);
                    // The purchase is consumed only when the server answers "200" and
                    // googlePayHelper exists. In every other case it stays unconsumed.
                    if (responseResult.getApi_code().equals("200") && googlePayHelper != null) {
                        googlePayHelper.consumePurchase();
                        // The revenue logged is fixed at 46.5 HKD for every SKU. Only the order id
                        // changes between events.
                        new BranchEvent(BRANCH_STANDARD_EVENT.PURCHASE)
                                .setCurrency(CurrencyType.HKD)
                                .setTransactionID(data.orderId)
                                .setRevenue(46.5)
                                .logEvent(getApplication());
                        showToastShort(getResources().getString(R.string.google_pay_success));
                        // onFristChargeResult receives this event, hides the first-charge icon and
                        // reloads the user info.
                        EventBus.getDefault().post(new FirstChargeEvent());
                    }
                } catch (Exception e) {
                    HttpHelper.getInstance(getApplication()).handleParseError(message, result);
                }
            }
        });
    }

    @Override
    public void onGuiBinCountChanged(String guizunum) {
        super.onGuiBinCountChanged(guizunum);
        // The guizunum field is set on the shared room UI data and then posted. Both calls act on
        // whatever thisRoomUIData returns.
        thisRoomUIData().guizunum = guizunum;
        thisRoomUIData().post();
    }

    @Override
    public void onInfo(int what, int msg1, int msg2) {
        switch (what) {
            case 0:
                Log.d("RTMP_TAG", "KSY_STREAMER_OPEN_STREAM_SUCCESS");
                break;
            case 1:
                Log.d("RTMP_TAG", "KSY_STREAMER_OPEN_FILE_SUCCESS");
                break;
            case 1000:
                Log.d("RTMP_TAG", "KSY_STREAMER_CAMERA_INIT_DONE");
                break;
            case 3001:
                Log.d("RTMP_TAG", "KSY_STREAMER_FRAME_SEND_SLOW " + msg1 + "ms");
                break;
            case 3002:
                // Integer division turns msg1 from bps to kbps. For example, 2,500,000 logs as
                // 2500 and 999 logs as 0.
                Log.d("RTMP_TAG", "BW raise to " + msg1 / 1000 + "kbps");
                break;
            case 3003:
                Log.d("RTMP_TAG", "BW drop to " + msg1 / 1000 + "kpbs");
                break;
            default:
                Log.d("RTMP_TAG", "OnInfo: " + what + " msg1: " + msg1 + " msg2: " + msg2);
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFristChargeResult(FirstChargeEvent event) {
        iv_first_charge.setVisibility(View.GONE);
        queryUserInfo();
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initMainView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            {
                // Volume keys change the music stream only while a publisher exists and RTC is on.
                // Returning true consumes the key. Otherwise the default handling in super runs.
                if (mPublisher != null && isRtcOn) {
                    AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    return true;
                }

            }
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            {
                if (mPublisher != null && isRtcOn) {

                    AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onLayoutShowed() {
        super.onLayoutShowed();
    }

    @Override
    public void onLianMaiRequest(LianMaiRequestInfo info) {
        super.onLianMaiRequest(info);
        // The service and roomConnectHelper are both told when present, so both may start linking
        // mic. The local user's id is set as the linked user, not the requester's number.
        if (RoomService.isServiceOn()) {
            RoomService.getInstance().startLianMai(mRoomNumber, info.getUsernumber());
            RoomService.getInstance().setLianMaiUser(mUserInfo.userid);
        }
        if (roomConnectHelper != null) {
            roomConnectHelper.startLianMai(mRoomNumber, info.getUsernumber());
            roomConnectHelper.setLianMaiUser(mUserInfo.userid);
        }

    }

    private MarryChooserStatusData MarryChooserStatusData;

    @Override
    public void onMarryLoversStatus(ArrayList<Boolean> marryChooserStatuses) {
        super.onMarryLoversStatus(marryChooserStatuses);
        // The list is stored before posting, so subscribers read the current statuses from this
        // field.
        this.marryChooserStatuses = marryChooserStatuses;
        if (MarryChooserStatusData == null) {
            MarryChooserStatusData = new MarryChooserStatusData();
        }
        EventBus.getDefault().post(MarryChooserStatusData);
    }

    private MarryLoveResultInfo marryLoveResultInfo;
    private MarryLoverResultData marryLoverResultData;

    @Override
    public void onMarryLoverResult(MarryLoveResultInfo marryLoveResultInfo) {
        super.onMarryLoverResult(marryLoveResultInfo);
        // The marriage phases run ready → start → pub → end. Each handler clears the previous flag
        // and sets the next one, so normally only one flag is true. onMarryOver changes none of
        // them.
        isMarryStartTime = false;
        isMarryPubTime = true;
        this.marryLoveResultInfo = marryLoveResultInfo;
        if (marryLoverResultData == null) {
            marryLoverResultData = new MarryLoverResultData();
        }
        EventBus.getDefault().post(marryLoverResultData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarryLoverResulted(MarryLoverResultData event) {
        changeMarryLoveStatus();
    }

    private MarryStartData marryStartData;

    @Override
    public void onMarryStart() {
        super.onMarryStart();
        isMarryReadyTime = false;
        isMarryStartTime = true;
        if (marryStartData == null) {
            marryStartData = new MarryStartData();
        }
        EventBus.getDefault().post(marryStartData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarryStarted(MarryStartData event) {
        changeMarryLoveStatus();
    }

    private MarryReadyData marryReadyData;

    @Override
    public void onMarryReady() {
        super.onMarryReady();
        // Clearing the end flag here starts a new round. After a full cycle, only isMarryReadyTime
        // is true again.
        isMarryEndTime = false;
        isMarryReadyTime = true;
        if (marryReadyData == null) {
            marryReadyData = new MarryReadyData();
        }
        EventBus.getDefault().post(marryReadyData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarryReadyed(MarryReadyData event) {
        changeMarryLoveStatus();
    }

    private MarryEndInfo marryEndInfo;
    private MarryEndData marryEndData;

    @Override
    public void onMarryEnd(MarryEndInfo marryEndInfo) {
        super.onMarryEnd(marryEndInfo);
        isMarryPubTime = false;
        isMarryEndTime = true;
        this.marryEndInfo = marryEndInfo;
        if (marryEndData == null) {
            marryEndData = new MarryEndData();
        }
        EventBus.getDefault().post(marryEndData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarryEnded(MarryEndData event) {
        changeMarryLoveStatus();
    }

    private MarryOverData marryOverData;

    @Override
    public void onMarryOver() {
        super.onMarryOver();
        if (marryOverData == null) {
            marryOverData = new MarryOverData();
        }
        EventBus.getDefault().post(marryOverData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarryOvered(MarryOverData event) {
        hideMarryLoveView();
    }

    private MarryLoverValueInfo marryLoverValueInfo;
    private MarryLoverValueData marryLoverValueData;

    @Override
    public void onMarryLoverValue(MarryLoverValueInfo loverValueInfo) {
        super.onMarryLoverValue(loverValueInfo);
        this.marryLoverValueInfo = loverValueInfo;
        if (marryLoverValueData == null) {
            marryLoverValueData = new MarryLoverValueData();
        }
        EventBus.getDefault().post(marryLoverValueData);
    }

    private MarryMvpInfo marryMvpInfo;
    private MarryMvpData marryMvpData;
    private ArrayList<Boolean> marryChooserStatuses;

    @Override
    public void onMarryMvpInfo(MarryMvpInfo marryMvpInfo) {
        super.onMarryMvpInfo(marryMvpInfo);
        this.marryMvpInfo = marryMvpInfo;
        if (marryMvpData == null) {
            marryMvpData = new MarryMvpData();
        }
        EventBus.getDefault().post(marryMvpData);
    }

    @Override
    public void onMicLock(String id) {
        super.onMicLock(id);

        if (mMicStatus == null) {
            mMicStatus = new HashMap<>();
        }
        int num = 0;
        // In team PK, in the marriage view, or outside normal audio, every seat is stored under
        // key 0. Otherwise id must be a numeric string, or Integer.valueOf throws.
        if (checkTeamPkValid() || checkMarryViewValid() || !checkNormalAudioValid()) {
            num = 0;
        } else {
            num = Integer.valueOf(id);
        }
        // "1" records a lock. A later mute or unmute on the same key overwrites it, because the
        // map keeps one status per seat.
        mMicStatus.put(num, "1");

    }

    @Override
    public void onMicMute(String id, boolean isMute) {
        super.onMicMute(id, isMute);
        if (mMicStatus == null) {
            mMicStatus = new HashMap<>();
        }
        int num = 0;
        if (isMute) {
            if (checkTeamPkValid() || checkMarryViewValid() || !checkNormalAudioValid()) {
                num = 0;
            } else {
                num = Integer.valueOf(id);
            }
            // A mute stores "4" and an unmute stores "-4". Each replaces the previous entry for
            // the same key.
            mMicStatus.put(num, "4");
        } else {
            if (checkTeamPkValid() || checkMarryViewValid() || !checkNormalAudioValid()) {
                num = 0;
            } else {
                num = Integer.valueOf(id);
            }
            mMicStatus.put(num, "-4");
        }
    }
}
