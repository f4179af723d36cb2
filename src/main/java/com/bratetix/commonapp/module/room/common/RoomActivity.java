/*
 * Abstract base for live-room screens: it reads the room from the launching Intent, opens the room
 * connection or starts RoomService, and keeps the room's admin list. It also answers identity
 * questions such as admin or anchor, and defines callbacks for room messages that subclasses
 * override. In service mode, onCreate starts RoomService and waits for a matching
 * RoomServiceStatus event on the EventBus before it attaches itself and loads admins. In direct
 * mode, it takes or creates a RoomConnectHelper at once and loads admins right after
 * super.onCreate. Kick-out, force-close and the mobile-data tip can each end the screen.
 */
package com.bratetix.commonapp.module.room.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.fate.event.ShowRechargeEvent;
import com.bratetix.commonapp.module.message.MessageDataManager;
import com.bratetix.commonapp.module.network.WifiStatusTipDialog;
import com.bratetix.commonapp.module.room.RoomRequestManager;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.controller.RoomServiceStatus;
import com.bratetix.commonapp.module.room.extra.KickOutTipActivity;
import com.bratetix.commonapp.module.room.roomconnection.RoomConnectHelper;
import com.bratetix.commonapp.module.room.viewer.audio.AudioRoomManager;
import com.bratetix.commonapp.pojo.room.RoomAdv;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.StringFormatUtil;
import com.bratetix.commonapp.widget.activity.share.ShareChooseActivity;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgItem;
import com.bratetix.live.entity.AddAdmin;
import com.bratetix.live.entity.AlertInfo;
import com.bratetix.live.entity.BeginPayInfo;
import com.bratetix.live.entity.ByeInfo;
import com.bratetix.live.entity.DelAdmin;
import com.bratetix.live.entity.GameWinInfo;
import com.bratetix.live.entity.GetTopAllInfo;
import com.bratetix.live.entity.HBFInfo;
import com.bratetix.live.entity.HBQInfo;
import com.bratetix.live.entity.KickOutInfo;
import com.bratetix.live.entity.LianMaiRequestInfo;
import com.bratetix.live.entity.MarryEndInfo;
import com.bratetix.live.entity.MarryLoveResultInfo;
import com.bratetix.live.entity.MarryLoverInfo;
import com.bratetix.live.entity.MarryLoverValueInfo;
import com.bratetix.live.entity.MarryMvpInfo;
import com.bratetix.live.entity.MicApplyInfo;
import com.bratetix.live.entity.MicStatusInfo;
import com.bratetix.live.entity.MicValueInfo;
import com.bratetix.live.entity.OTOStartInfo;
import com.bratetix.live.entity.OTOTimeTipInfo;
import com.bratetix.live.entity.OTOVideoStatusInfo;
import com.bratetix.live.entity.PrivateMsg;
import com.bratetix.live.entity.PublicMsg;
import com.bratetix.live.entity.RichTxtInfo;
import com.bratetix.live.entity.RoomSettingInfo;
import com.bratetix.live.entity.RoomTopUser;
import com.bratetix.live.entity.SANInfo;
import com.bratetix.live.entity.SFMInfo;
import com.bratetix.live.entity.SGGInfo;
import com.bratetix.live.entity.SKKInfo;
import com.bratetix.live.entity.SYSInfo;
import com.bratetix.live.entity.ShangMaiInfo;
import com.bratetix.live.entity.ShowPaySuccessInfo;
import com.bratetix.live.entity.UAAInfo;
import com.bratetix.live.entity.ULTInfo;
import com.bratetix.live.entity.UserLianMaiApplyInfo;
import com.bratetix.live.entity.VerboseInfo;
import com.bratetix.live.entity.VideoCoverInfo;
import com.bratetix.live.entity.VoiceTypeInfo;
import com.bratetix.live.entity.WanApplyInfo;
import com.bratetix.live.entity.WanRefuseInfo;
import com.bratetix.live.entity.WelcomInfo;
import com.bratetix.live.entity.XiaMaiInfo;
import com.bratetix.live.entity.ZhuChiApplyInfo;
import com.bratetix.live.entity.ZhuChiInfo;

import java.util.ArrayList;

import lib.util.StringUtil;
import lib.util.SysUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class RoomActivity extends BaseRouterActivity {

    /**
     * Room number from the ROOMNUMBER extra. onSomeOneDisConnected and onSomeOneConnected also
     * compare it with a user's number to detect the anchor.
     */
    protected String mRoomNumber;
    protected RoomInfo mRoomInfo;
    /**
     * Null until queryAdmins or onAddAdmin runs. isAdmin treats null as "no admins".
     */
    protected ArrayList<String> mAdminList;
    protected boolean isVideoRoom = false;// 是否视频房间
    protected boolean isOtoRoom = false; // 是不是1 v1房
    protected boolean isAudioRoom = false;// 是否音频
    protected boolean isOtoCall = false;
    protected boolean isSysMsgOn = true; // 是否开启系统消息
    /**
     * True when an existing connection was picked up, either from AudioRoomManager in direct mode
     * or from the resumed flag of a ready RoomServiceStatus.
     */
    protected boolean isResumeFromFloat = false; // 是否是从悬浮窗回来的

    protected RoomRequestManager roomHelper;
    protected RoomConnectHelper roomConnectHelper;
    protected String mViewerSource;
    /**
     * Created lazily by getTempMsgs. Nothing in this class adds to it.
     */
    private ArrayList<RoomMsgItem> mTempMsgs;
    /**
     * Built on the first show4GTip call and reused for later calls.
     */
    private WifiStatusTipDialog wifiStatusTip;

    /**
     * Replaces mAdminList with a new empty list and passes that list to the connection helper and
     * to a running RoomService. The list is handed over before applyTagList is asked to load it
     * for mRoomNumber. Each call discards any admins collected before.
     */
    private void queryAdmins() {
        mAdminList = new ArrayList<>();
        if (roomConnectHelper != null) {
            roomConnectHelper.setAdminIds(mAdminList);
        }
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().setAdminIds(mAdminList);
        }
        roomHelper.applyTagList(mAdminList, mRoomNumber);
    }

    /**
     * Takes the extras ROOMINFO (serialized RoomInfo), ROOMNUMBER and VIEWERSOURCE. A missing
     * extra leaves the field null.
     */
    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mRoomInfo = (RoomInfo) intent.getSerializableExtra("ROOMINFO");
        mRoomNumber = intent.getStringExtra("ROOMNUMBER");
        mViewerSource = intent.getStringExtra("VIEWERSOURCE");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered first so a RoomServiceStatus posted by the service after startService is not
        // missed. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 设置屏幕常亮
        // The room-type flags are read before super.onCreate, so a subclass must set isVideoRoom,
        // isOtoRoom and isOtoCall before this method runs. Video rooms skip both connection paths
        // here.
        if (!isVideoRoom) {
            if (RoomService.useService) {
                Intent intent = new Intent(this, RoomService.class);
                // Tags the start request with this instance's hashCode(). onRoomServiceStatus
                // later compares incoming events against that value.
                intent.putExtra("HASHCODE", hashCode());
                startService(intent);
            } else {
                // 已有连接时说明是从悬浮窗回来的
                roomConnectHelper = AudioRoomManager.getInstance().getRoomConnectHelper();
                if (roomConnectHelper == null) {
                    roomConnectHelper = new RoomConnectHelper(this);
                    isResumeFromFloat = false;
                } else {
                    roomConnectHelper.setActivity(this);
                    isResumeFromFloat = true;
                }
                // The one-to-one flags are pushed into the reused or new helper, so a helper taken
                // from AudioRoomManager takes this screen's settings.
                roomConnectHelper.setOneToOne(isOtoRoom);
                roomConnectHelper.setOneToOneCall(isOtoCall);
            }

        }
        // Created before super.onCreate, so roomHelper is set before the admin query that follows.
        roomHelper = new RoomRequestManager(this);
        super.onCreate(savedInstanceState);
        // In service mode the admin query waits until onRoomServiceStatus reports STATUS_READY.
        if (!RoomService.useService) {
            queryAdmins();
        }
    }

    /**
     * Checks the currently cached user against the admin list.
     */
    protected final boolean isAdmin() {
        return isAdmin(UserCache.getInstance().getCache().userid);
    }

    protected final boolean isAdmin(String userid) {
        if (mAdminList != null) {
            if (mAdminList.contains(userid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * If no list exists yet, creates one and hands it to the helper and service before adding. The
     * contains check keeps each user id in the list at most once.
     */
    public void onAddAdmin(AddAdmin addAdmin) {
        if (mAdminList == null) {
            mAdminList = new ArrayList<>();
            if (roomConnectHelper != null) {
                roomConnectHelper.setAdminIds(mAdminList);
            }
            if (RoomService.isServiceRunning()) {
                RoomService.getInstance().setAdminIds(mAdminList);
            }
        }
        if (!mAdminList.contains(addAdmin.getUserid())) {
            mAdminList.add(addAdmin.getUserid());
        }
    }

    /**
     * remove(Object) drops only the first match. Because onAddAdmin never adds duplicates, this
     * removes the user fully.
     */
    public void onDelAdmin(DelAdmin delAdmin) {
        if (mAdminList != null) {
            if (mAdminList.contains(delAdmin.getUserid())) {
                mAdminList.remove(delAdmin.getUserid());
            }
        }
    }

    protected final boolean isAnchor() {
        return isAnchor(UserCache.getInstance().getCache().userid);
    }

    /**
     * Returns true only when userid equals mRoomInfo.userid. The catch turns a null
     * mRoomInfo.userid (a NullPointerException) into false, and a null mRoomInfo also gives false.
     */
    protected final boolean isAnchor(String userid) {
        if (mRoomInfo != null) {
            try {
                if (mRoomInfo.userid.equals(userid)) {
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // Asks for the unread message count again on every resume.
        MessageDataManager.postQueryUnRead();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases only a helper this class holds. In service mode roomConnectHelper stays null
        // unless a subclass sets it.
        EventBus.getDefault().unregister(this);
        if (roomConnectHelper != null) {
            roomConnectHelper.release();
        }

        super.onDestroy();
    }


    /**
     * Reads mRoomInfo fields directly, so the room info must already be loaded. MODE is always 2.
     * SHARE_ACTIVITY_NAME is added only for audio rooms.
     */
    protected final void showRoomShare() {
        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER", mRoomNumber);
        intent.putExtra("SHOWTITLE", mRoomInfo.showtitle);
        intent.putExtra("SHAREPIC", ApiUrls.imageUrl(getRoomCover()));
        intent.putExtra("NICKNAME", mRoomInfo.nickname);
        intent.putExtra("ISAUDIOROOM", isAudioRoom);
        intent.putExtra("MODE", 2);
        if (isAudioRoom) {
            intent.putExtra("SHARE_ACTIVITY_NAME", ShareChooseActivity.SHARE_FROM_ACTIVITY_AUDIOROOM); //声音房分享
        }
        PageRegistry.getActivity("SHARECHOOSEACTIVITY").start(this, intent);
    }

    /**
     * Falls back to the anchor avatar URL built from userid and update_avatar_time when
     * upload_cover is empty, or when it ends with "default.jpg" (for example "cover/default.jpg").
     * Any other value, such as "cover/a1.jpg", is returned unchanged, and showRoomShare then
     * passes it through ApiUrls.imageUrl.
     */
    protected String getRoomCover() {
        if (StringUtil.isEmptyOrNull(mRoomInfo.upload_cover)) {
            return ApiUrls.avatarUrl(mRoomInfo.userid, mRoomInfo.update_avatar_time);
        } else {
            if (mRoomInfo.upload_cover.endsWith("default.jpg")) {
                return ApiUrls.avatarUrl(mRoomInfo.userid, mRoomInfo.update_avatar_time);
            }
            return mRoomInfo.upload_cover;
        }
    }

    protected String formatViewNum(String viewernum) {
        return StringFormatUtil.formatCount(viewernum);
    }

    /**
     * Runs on the main thread. Events whose hashCode differs from this instance's own are ignored,
     * so only the screen that started the service with its hashCode reacts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomServiceStatus(RoomServiceStatus status) {//通知房间activity，可以进入房间了
        if (status.hashCode != hashCode()) {
            return;
        }

        // The one-to-one flags are applied for every matching status. Attaching the activity and
        // loading admins happen only when the status is STATUS_READY.
        RoomService.getInstance().setOneToOne(isOtoRoom);
        RoomService.getInstance().setOneToOneCall(isOtoCall);

        if (status.status == RoomServiceStatus.STATUS_READY) {
            isResumeFromFloat = status.resumed;
            RoomService.getInstance().setActivity(this);
            queryAdmins();
            // Hook for subclasses, called after the activity is attached to the service and the
            // admin list has been requested.
            onRoomServiceValied();
        }
    }

    protected void onRoomServiceValied() {

    }

    /**
     * Shows the force-close toast, drops the direct connection if present, and closes the screen.
     */
    public void onForceClose() {
        showToastLong(getResources().getString(R.string.room_tip_force_close));
        if (roomConnectHelper != null) {
            roomConnectHelper.release();
        }
        finish();
    }

    /**
     * Releases any direct connection first. A non-zero tag opens KickOutTipActivity with the
     * KickOutInfo. A zero tag shows info.getMsg() as a toast and posts ShowRechargeEvent.
     */
    public void onKickOut(KickOutInfo info) {
        if (roomConnectHelper != null) {
            roomConnectHelper.release();
        }
        if (info.getTag() != 0) {
            Intent intent = new Intent();
            intent.putExtra("KICKOUTINFO", info);
            KickOutTipActivity.startFrom(this, intent);
        } else {
            showToastLong(info.getMsg());
            EventBus.getDefault().post(new ShowRechargeEvent());
        }
        // When the hook allows it, the calling thread sleeps 500 ms before finish().
        if (needFinishSuperKickOut()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {

            }
            finish();
        }

    }

    /**
     * Default true. Subclasses return false to keep the screen open after a kick-out.
     */
    protected boolean needFinishSuperKickOut() {
        return true;
    }

    /**
     * The own-user check comes first. Otherwise a bye whose user number equals mRoomNumber counts
     * as the anchor leaving. For example, with room 1001, a bye from user number 1001 calls
     * onAnchorLeave, and byes from others are ignored.
     */
    public void onSomeOneDisConnected(ByeInfo byeInfo) {
        if (UserCache.getInstance().getCache().userid.equals(byeInfo.getUserid())) {
            onSelfBye();
        } else if (mRoomNumber.equals(byeInfo.getUsernumber())) {
            onAnchorLeave();
        }
    }

    /**
     * Same precedence as onSomeOneDisConnected: self, then anchor by room number, and any other
     * user goes to onOtherConnected.
     */
    public void onSomeOneConnected(WelcomInfo welcomInfo) {
        if (UserCache.getInstance().getCache().userid.equals(welcomInfo.getUserinfo().getUserid())) {
            onSelfConnected();
        } else if (mRoomNumber.equals(welcomInfo.getUserinfo().getUsernumber())) {
            onAnchorEnter();
        } else {
            onOtherConnected(welcomInfo);
        }
    }

    /**
     * 主播进入房间
     */
    protected void onAnchorEnter() {

    }

    /**
     * 主播离开房间
     */
    protected void onAnchorLeave() {

    }

    /**
     * 其他人进入房间
     *
     * @param welcomInfo
     */
    protected void onOtherConnected(WelcomInfo welcomInfo) {

    }


    /**
     * 自己连接成功
     */
    protected void onSelfConnected() {


    }

    /**
     * 自己离开房间
     */
    protected void onSelfBye() {

    }

    /**
     * 房间的普通消息
     *
     * @param publicMsg
     */
    public void onGetPublicMessage(PublicMsg publicMsg) {

    }

    /**
     * 房间的私聊消息
     *
     * @param privateMsg
     */
    public void onGetPrivateMessage(PrivateMsg privateMsg) {

    }

    /**
     * 服务器消息
     *
     * @param san
     */
    public void onGetServiceMsg(SANInfo san) {

    }

    /**
     * 公屏飞条消息
     *
     * @param sfm
     */
    public void onGetFlyMsg(SFMInfo sfm) {

    }

    /**
     * 礼物
     *
     * @param sgg
     */
    public void onGetGift(SGGInfo sgg) {

    }


    /**
     * 富文本信息
     *
     * @param richTxtInfo
     */
    public void onGetRichMessage(RichTxtInfo richTxtInfo) {

    }

    /**
     * 飘心
     *
     * @param skk
     */
    public void onSomeOneDianZan(SKKInfo skk) {

    }

    /**
     * 飘心失败
     */
    public void onDianZanFailure() {

    }


    /**
     * 连线呼叫
     *
     * @param lianMaiRequestInfo
     */
    public void onLianMaiRequest(LianMaiRequestInfo lianMaiRequestInfo) {

    }

    /**
     * 同意连线成功
     */
    public void onAgreeLianMaiSuccess() {

    }

    /**
     * 麦序变化
     */
    public void onMicStatusChange(MicStatusInfo micStatusInfo) {

    }

    /**
     * 禁言某人
     */
    public void onMicMute(String userid, boolean mute) {

    }

    /**
     * 麦加锁
     */
    public void onMicLock(String micid) {

    }

    /**
     * 麦解锁
     */
    public void onMicUnLock(String micid) {

    }

    /**
     * 语音接收
     */
    public void onMicVoice(String userid, String micid, boolean hasvoice) {

    }

    /**
     * This and the other empty callbacks below do nothing by default. Subclasses override the ones
     * their room type handles.
     */
    public void onSwitchChat() {

    }

    /**
     * 房间背景切换
     */
    public void onRoomBGChange(String bgid) {

    }

    public void onRoomAvatarRBChange(String url) {

    }

    /**
     * 房间状态变化
     */
    public void onRoomSettingChange(RoomSettingInfo roomSettingInfo) {

    }

    /**
     * 顶部用户变化
     */
    public void onTopUserChange(ArrayList<RoomTopUser> list) {

    }

    /**
     * 顶部图片变化
     */
    public void onRoomAdvChange(ArrayList<RoomAdv> list) {

    }

    /**
     * 领取红包结果
     */

    public void onTakeRedPackResult(HBQInfo hbq) {

    }

    /**
     * 主持申请
     */
    public void onGetZhuChiApply(ZhuChiApplyInfo zhuChiApplyInfo) {

    }

    /**
     * 主持变化
     */
    public void onZhuChiChange(ZhuChiInfo zhuChiInfo) {

    }

    /**
     * 主持下麦
     */
    public void onZhuChiXiaMai() {

    }

    /**
     * 房间连接关闭
     */
    public void onRoomConnectClosed() {

    }

    /**
     * 一起玩申请
     */
    public void onGetWanApply(WanApplyInfo wanApplyInfo) {

    }

    /**
     * 一起玩拒绝
     */
    public void onGetWanRefuse(WanRefuseInfo wanRefuseInfo) {

    }

    /**
     * 游戏结果
     */
    public void onGameWin(GameWinInfo gameWinInfo) {

    }

    /**
     * 告警消息
     */
    public void onGetAlertMsg(AlertInfo alertInfo) {

    }

    public void onGetSysMsg(SYSInfo sysInfo) {

    }

    public void onGetVerboseMsg(VerboseInfo verboseInfo) {

    }

    /**
     * 上麦
     */
    public void onSomeOneShangMai(ShangMaiInfo shangMaiInfo) {

    }

    /**
     * 下麦
     */
    public void onSomeOneXiaMai(XiaMaiInfo xiaMaiInfo) {

    }

    /**
     * 开守护
     */
    public void onSomeOneKaiShouhu() {

    }

    /**
     * 类型变化
     */
    public void onVoiceTypeChange(VoiceTypeInfo voiceTypeInfo) {

    }

    /**
     * 用户断开
     */
    public void onCutOff(UAAInfo uaaInfo) {

    }

    public void onGetRoomPushAdd(String urls) {

    }

    /**
     * 房间视频封面
     */
    public void onRoomVideoCover(VideoCoverInfo videoCoverInfo) {

    }


    public void onGetTopAll(GetTopAllInfo getTopAllInfo) {

    }

    /**
     * ULT 用户列表
     *
     * @param ult
     */
    public void onUlt(ULTInfo ult) {

    }

    /**
     * The count arrives as a string. formatViewNum can turn it into display text through
     * StringFormatUtil.formatCount.
     */
    public void onViewerCountChanged(String count) {

    }

    public void onGuiBinCountChanged(String count) {

    }

    public void onZhuBoFanAdd() {

    }

    public void onTeamPKReady() {

    }

    public void onTeamPKOver() {

    }

    /**
     * MVP更换
     */
    public void onMarryMvpInfo(MarryMvpInfo marryMvpInfo) {

    }

    /**
     * 婚礼响应，麦上用户的cp状态
     */
    public void onMarryLoversStatus(ArrayList<Boolean> list) {

    }

    /**
     * 婚礼响应，自己的cp变化
     */
    public void onSelfLoverChange(MarryLoverInfo marryLoverInfo) {

    }

    /**
     * 婚礼响应，cp分值
     */
    public void onMarryLoverValue(MarryLoverValueInfo marryLoverValueInfo) {

    }

    /**
     * 恋人间结果
     */
    public void onMarryLoverResult(MarryLoveResultInfo marryLoveResultInfo) {

    }

    /**
     * 婚礼开始
     */
    public void onMarryStart() {

    }

    /**
     * 婚礼预热
     */
    public void onMarryReady() {

    }

    /**
     * 婚礼结束
     */
    public void onMarryEnd(MarryEndInfo marryEndInfo) {

    }

    /**
     * 婚礼结束
     */
    public void onMarryOver() {

    }

    /**
     * 用户连麦申请广播
     */
    public void onUserLianMaiApply(UserLianMaiApplyInfo info) {

    }

    /**
     * 秘密房间创建结果
     */
    public void onSecretRoomCreated(String isok) {

    }

    /**
     * Empty by default, like the other room callbacks in this class.
     */
    public void onMicApply(MicApplyInfo info) {

    }

    /**
     * 麦位分值
     */
    public void onMicValueChange(MicValueInfo info) {

    }

    /**
     * 广播视频暂停
     */
    public void onVideoPause() {

    }

    /**
     * 广播视频可以播放
     */
    public void onVideoRestart() {

    }


    /**
     * 1v1 开始
     *
     * @param info
     */
    public void onOTOStart(OTOStartInfo info) {

    }

    /**
     * 1v1 倒计时提示
     */
    public void onOTOTimeTip(OTOTimeTipInfo info) {

    }

    /**
     * 1v1 视频状态
     */
    public void onOTOUserVideoStatus(OTOVideoStatusInfo info) {

    }

    /**
     * 1v1 远端视频
     */
    public void onOtoRemoteUser(String userid) {

    }

    /**
     * 付费模式开始
     */
    public void onBeginPayMode(BeginPayInfo info) {

    }

    /**
     * 付费模式结束
     */
    public void onEndPayMode() {

    }

    /**
     * 付费房间有人支付了
     */
    public void onShowPaySuccess(ShowPaySuccessInfo info) {

    }

    /**
     * Empty by default. The service-sent red packet is reported through onGetServiceRedPack.
     */
    public void onGetRedPack(HBFInfo info) {

    }

    /**
     * 服务器红包结果
     */
    public void onGetServiceRedPack(HBFInfo info) {

    }

    /**
     * Cancelling the dialog finishes the room screen. Confirming calls notify4GTipTime on the
     * cached user and leaves the screen open.
     */
    private void show4GTip() {
        if (wifiStatusTip == null) {
            wifiStatusTip = new WifiStatusTipDialog(this);
            wifiStatusTip.setListener(new WifiStatusTipDialog.ConfirmListener() {
                @Override
                public void onCancel() {
                    super.onCancel();
                    finish();
                }

                @Override
                public void onConfirm() {
                    super.onConfirm();
                    UserCache.getInstance().getCache().notify4GTipTime();
                }
            });
        }
        wifiStatusTip.show();
    }

    /**
     * Any connection that SysUtil does not report as Wi-Fi counts here, not only 4G. The tip
     * appears only when the user cache's shouldShow4GTip also returns true.
     */
    protected final void checkNetIs4G() {
        if (!SysUtil.isWifi(this)) {
            if (UserCache.getInstance().getCache().shouldShow4GTip()) {
                show4GTip();
            }
        }

    }

    /**
     * Returns the same list on every call, creating it on first use, so callers share one buffer.
     */
    public ArrayList<RoomMsgItem> getTempMsgs() {
        if (mTempMsgs == null) {
            mTempMsgs = new ArrayList<>();
        }
        return mTempMsgs;
    }
}
