package com.bratetix.commonapp.module.fate;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.popup.RoomManageDialog;
import com.bratetix.commonapp.module.room.popup.maiwei.MaiWeiManageDialog;
import com.bratetix.commonapp.module.room.popup.lianmai.LianMaiApplyConfirmDialog;
import com.bratetix.commonapp.module.room.popup.lianmai.LianMaiUserStatusDialog;
import com.bratetix.commonapp.module.room.popup.hongbao.HongBaoQiangTip;
import com.bratetix.commonapp.module.room.dialog.game.GameChooseDialog;
import com.bratetix.commonapp.module.room.dialog.game.GameSelectListener;
import com.bratetix.commonapp.module.room.dialog.morefunction.MoreFunctionDialog;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.extra.likeyy.view.AudioAUserView;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.pojo.game.GameItem;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.widget.dialog.ExplainDialog;
import com.bratetix.commonapp.widget.dialog.TwoButtonTipDialog;
import com.bratetix.commonapp.widget.view.follow.RoomFollowTipView;
import com.bratetix.commonapp.widget.view.redpack.FaHongBaoRL;
import com.bratetix.commonapp.widget.view.roomlux.LuxGiftView;
import com.bratetix.live.entity.HBQInfo;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.streamer.kit.KSYStreamerJava;
import com.melsaria.rphy.pickme.bean.FirstChargeData;
import com.melsaria.rphy.pickme.bean.FirstRechargeInfo;

import app.dialog.FirstChargeDialog;
import java.util.List;

/**
 * Viewer screen for this room type. Each dialog is created lazily on first use and reused, so
 * listeners bind once and per-show state is set before show().
 */
public class FatePullActivity extends ViewerActivity implements KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener, View.OnTouchListener {

    private RelativeLayout rl_time_tip;
    private TextView tv_free_time;

    private boolean isVideoOn = true;      // 是否打开视频
    private boolean mIsZhuChi = false;
    private boolean isAnchorLeave = false;
    FirstChargeDialog firstChargeDialog;

    private FrameLayout parentFL;
    private FaHongBaoRL faHongBaoRL;
    private LuxGiftView luxGiftView;
    private UserCache mUserInfo;
    private HBQInfo mHoldHBQInfo;

    private TwoButtonTipDialog cameraTip;
    private TwoButtonTipDialog exitTip;
    private ExplainDialog explainTipDialog;
    private List<FirstRechargeInfo> firstRechargeInfos;
    private int payType;
    private String sku_id = "pay_46.5";

    private void showAnchorInfoActivity() {
        Intent intent = new Intent();
        intent.putExtra("USERID", mRoomInfo.userid);
        // The profile page opens for the room's anchor, keyed by the anchor's userid.
        PageRegistry.getActivity("USERINFOACTIVITY").start(this, intent);
        overridePendingTransition(R.anim.activity_in_rtl, R.anim.activity_out_stay);
    }

    private void showCameraTip() {
        if (cameraTip == null) {
            cameraTip = new TwoButtonTipDialog(this);
            cameraTip.setListener(new TwoButtonTipDialog.TipClickListener() {
                @Override
                public void onRightClick() {
                    super.onRightClick();
                    // The balance string is re-read and compared with flip_fee on every click.
                    // Balance "5" with fee 10 opens recharge, while a balance equal to the fee
                    // goes on to flipPay().
                    if(Integer.valueOf(mUserInfo.balance)<ConfigCache.getCache(getApplication()).flip_fee){
                        showRechargeDialog();
                    }else {
                        flipPay();
                    }
                }
            });
        }
        // The listener is bound only when the dialog is first created, but the fee text is
        // re-formatted on every show so it follows the current config value.
        cameraTip.setTipText(String.format(getString(R.string.activity_fate_txt_7), ConfigCache.getCache(getApplication()).flip_fee));
        cameraTip.setRightText(getString(R.string.activity_fate_txt_8));
        cameraTip.show();
    }

    private void showExTip(){
        if (explainTipDialog == null) {
            explainTipDialog = new ExplainDialog(this);
            explainTipDialog.setListener(new ExplainDialog.ExplainListener() {
                @Override
                public void onClose() {
                    super.onClose();
                }

                @Override
                public void onConfirm() {
                    super.onConfirm();
                    showGameList();
                }
            });
        }
        explainTipDialog.show();
    }
    private void showExitTip() {
        if (exitTip == null) {
            exitTip = new TwoButtonTipDialog(this);
            exitTip.setListener(new TwoButtonTipDialog.TipClickListener() {
                @Override
                public void onRightClick() {
                    super.onRightClick();
                    // Confirming on the right button closes this screen.
                    FatePullActivity.this.finish();
                }
            });
        }
        exitTip.setTipText(getString(R.string.activity_fate_txt_10));
        exitTip.setRightText(getString(R.string.activity_fate_txt_12));
        exitTip.show();
    }

    private void showFaHongBao() {
        faHongBaoRL.show(this, mUserInfo);
    }

    private void showFirstChargeDialog(FirstChargeData dataBean){
        // payType and the list are overwritten before any check, so they change even when nothing
        // is shown or the dialog is already open.
        payType = dataBean.payType;
        firstRechargeInfos = dataBean.data;
        if(firstRechargeInfos!=null && firstRechargeInfos.size()>0){
            // This keeps a second dialog from stacking on one already showing. Otherwise a new
            // dialog replaces the field on every call.
            if(firstChargeDialog != null && firstChargeDialog.isShowing()){
                return;
            }
            firstChargeDialog = new FirstChargeDialog(this, R.style.dialog, firstRechargeInfos, new FirstChargeDialog.FirstChargeDialogListener() {
                @Override
                public void onButtonClick(View view) {
                    // The purchase always uses the sku_id field. firstRechargeInfos goes only to
                    // the dialog's constructor, not to googlePay.
                    googlePay(sku_id);
                    firstChargeDialog.dismiss();
                }
            });
            // The window is set up after construction and before show(): bottom-aligned, full
            // width, height wrapping the content.
            Window window = firstChargeDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.main_menu_animStyle);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            firstChargeDialog.show();
        }
    }

    private void showFloatView() {
        // When isBuildVersionFloat() is true and overlay permission is missing, the permission
        // request replaces starting the service. Otherwise the service starts directly.
        if (isBuildVersionFloat()) {
            if (!Settings.canDrawOverlays(this)) {
                requestFloatPer();
            } else {
                startVideoService();
            }
        } else {
            startVideoService();
        }
    }

    private RoomFollowTipView roomFollowTipView;

    private void showFollowTip() {
        // The tip is skipped if the room is already followed, the anchor has left, or this is the
        // user's own room (same userid or same nickname).
        if (mRoomInfo.isFav()) {
            return;
        }
        if (isAnchorLeave) { //主播自己离开了
            return;
        }
        if (mRoomInfo.userid.equals(UserCache.getInstance().userid) || mRoomInfo.nickname.equals(UserCache.getInstance().nickname)) {
            return;
        }
        // The view is built once. The 10 s auto-hide (1000 * 10 = 10,000 ms) is scheduled only at
        // creation, so later calls while the field is non-null add nothing.
        if (roomFollowTipView == null) {
            roomFollowTipView = new RoomFollowTipView(this);
            roomFollowTipView.setInfo(mRoomInfo);
            parentFL.addView(roomFollowTipView);
            runAbsHandler(new Runnable() {
                @Override
                public void run() {
                    hideFollowTip();
                }
            }, 1000 * 10L);
            roomFollowTipView.setListener(new RoomFollowTipView.RoomFollowTipListener() {
                @Override
                public void onFollowClick() {
                    super.onFollowClick();
                    focusRoomer(mRoomInfo.userid, mRoomNumber, mRoomInfo.nickname);
                }

                @Override
                public void onCloseClick() {
                    super.onCloseClick();
                    hideFollowTip();
                }
            });
        }
    }


    private void showFreeTime(){
        rl_time_tip.setVisibility(View.VISIBLE);
        // The free time is shown as its plain number before the countdown task starts.
        tv_free_time.setText(freeTime+"");
        startTimeTask();
    }

    private GameChooseDialog mGameDialog;

    private void showGameList() {
        if (mGameDialog == null) {
            mGameDialog = new GameChooseDialog(this);
            mGameDialog.setListener(new GameSelectListener() {
                @Override
                public void onGameSelected(GameItem gameItem) {  //判断，全屏游戏还是底部游戏
                    // A full-screen game takes game_url and clears bottom_url, and a bottom game
                    // does the reverse, so only one URL is ever set. touch_height is set only for
                    // full-screen games.
                    if (gameItem.isFullScreenGame()) {
                        mRoomInfo.game_url = gameItem.getRealGameUrl(mUserInfo.token, mUserInfo.userid, mUserInfo.usernumber, mRoomNumber);
                        mRoomInfo.bottom_url = "";
                        mRoomInfo.bottom_url_height = gameItem.height;
                        mRoomInfo.touch_height = gameItem.touch_height;
                    } else {
                        mRoomInfo.game_url = "";
                        mRoomInfo.bottom_url = gameItem.getRealGameUrl(mUserInfo.token, mUserInfo.userid, mUserInfo.usernumber, mRoomNumber);
                        mRoomInfo.bottom_url_height = gameItem.height;
                    }
                }
            });
        }
        // The room number is pushed on every show since the dialog is created once.
        mGameDialog.setRoomNumber(mRoomNumber);
        mGameDialog.show();
    }

    private RoomManageDialog guanLiDialog;

    private void showGuanLiDilaog(String targetuserid, boolean isAdmin, boolean isBack) {
        if (guanLiDialog == null) {
            guanLiDialog = new RoomManageDialog(this);
            guanLiDialog.setListener(new RoomManageDialog.RoomManageListener() {
                @Override
                public void onKickClick() {
                    // Every room command here goes through RoomService when it is running and also
                    // through roomConnectHelper when present. Either, both or neither path may
                    // send.
                    if (RoomService.isRunning()) {
                        RoomService.getInstance().kickOut();
                    }

                    if (roomConnectHelper != null) {
                        roomConnectHelper.kickOut();
                    }
                }

                @Override
                public void onShutUpClick(String userid) {
                    if (RoomService.isRunning()) {
                        RoomService.getInstance().shutUp(mRoomNumber, userid);
                    }

                    if (roomConnectHelper != null) {
                        roomConnectHelper.shutUp(mRoomNumber, userid);
                    }
                }

                @Override
                public void onAdminListClick() {
                    super.onAdminListClick();
                    openAdminList();
                }

                @Override
                public void onBlackListClick() {
                    super.onBlackListClick();
                    openBlackList();
                }

                @Override
                public void onBlackClick(String userid) {
                    super.onBlackClick(userid);
                    if (RoomService.isRunning()) {
                        RoomService.getInstance().addBlack(mRoomNumber, userid);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.addBlack(mRoomNumber, userid);
                    }
                }

                @Override
                public void onAdminClick(String userid, boolean isAdmin) {
                    if (RoomService.isRunning()) {
                        RoomService.getInstance().setAdmin(mRoomNumber, userid);
                    }

                    if (roomConnectHelper != null) {
                        roomConnectHelper.setAdmin(mRoomNumber, userid);
                    }
                }
            });
        }
        // The dialog and its listener are reused, so the target user, admin, black flags and admin
        // list are reset before every show.
        guanLiDialog.setUserId(targetuserid);
        guanLiDialog.setIsAdmin(isAdmin);
        guanLiDialog.setIsBlack(isBack);
        guanLiDialog.setAdminList(mAdminList);
        guanLiDialog.show();
    }



    private HongBaoQiangTip hongBaoQiangTip;
    private void showHBQDialog() {
        if (hongBaoQiangTip == null) {
            hongBaoQiangTip = new HongBaoQiangTip(this);
            hongBaoQiangTip.setListener(new HongBaoQiangTip.HongBaoQiangListener() {
                @Override
                public void onShareClick() {
                    super.onShareClick();
                    Intent intent = new Intent();
                    intent.putExtra("ROOMNUMBER", mRoomNumber);
                    intent.putExtra("SHOWTITLE", mRoomInfo.showtitle);
                    intent.putExtra("NICKNAME", mRoomInfo.nickname);
                    intent.putExtra("MODE", 5);
                    PageRegistry.getActivity("SHARECHOOSEACTIVITY").start(FatePullActivity.this, intent);
                }
            });
        }
        // The held grab info is re-applied on every show because the dialog instance is reused. It
        // may still be null if none was stored.
        hongBaoQiangTip.setHBQInfo(mHoldHBQInfo);
        hongBaoQiangTip.show();
    }

    private void showHBQInfo(HBQInfo info) {
        if (info.getUserid().equals(mUserInfo.userid)) {
            long got = 0L;
            long balance = 0L;
            // 解析失败时按 0 计算
            try {
                balance = Long.parseLong(mUserInfo.balance);
            } catch (Exception e) {}
            try {
                got = Long.parseLong(info.getGet());
            } catch (Exception e) {}
            // Only the current user's own grab changes the shown balance, as the stored balance
            // plus the amount just grabbed, in long arithmetic. For example, balance "120" and get
            // "30" give "150", and get "abc" leaves "120".
            checkRefreshInfo(info.getUserid(), String.valueOf(balance + got), null, "", "", "");
        }
    }




    private LianMaiApplyConfirmDialog lianMaiApplyConfirmTip;

    private void showLianMaiApplyConfirm() {
        if (lianMaiApplyConfirmTip == null) {
            lianMaiApplyConfirmTip = new LianMaiApplyConfirmDialog(this);
            lianMaiApplyConfirmTip.setListener(new LianMaiApplyConfirmDialog.LianMaiApplyConfirmListener() {
                @Override
                public void onConfirmClick() {
                    super.onConfirmClick();
                    if (RoomService.isRunning()) {
                        RoomService.getInstance().applyLianMai(mRoomInfo.userid, mUserInfo.usernumber, mUserInfo.userid, mUserInfo.update_avatar_time, mUserInfo.nickname);
                    }

                    if (roomConnectHelper != null) {
                        roomConnectHelper.applyLianMai(mRoomInfo.userid, mUserInfo.usernumber, mUserInfo.userid, mUserInfo.update_avatar_time, mUserInfo.nickname);
                    }
                }
            });
        }
        lianMaiApplyConfirmTip.show();
    }

    private Bitmap mCloseBitmap;

    private void showLianMaiExtraBm() {
        // The bitmap is reloaded only when it is missing or has been recycled, so repeated calls
        // do not reload it.
        if (mCloseBitmap == null || mCloseBitmap.isRecycled()) {
            loadLianMaiExtraBitmap();
        }
    }

    private Bitmap mMarryBitmap;

    private void showMarryExtraBm() {
        if (mMarryBitmap == null || mMarryBitmap.isRecycled()) {
            loadMarryExtraBitmap();
        }
    }

    private void showMarryLoveView() {
        // The extra bitmap is ensured before the background is switched.
        showMarryExtraBm();
        notifyAudioRoomBg(false);
        // Only the host switches RTC for the room. Other users get just the extra bitmap and the
        // background update.
        if (mIsZhuChi) {
            changeRTC(mRoomNumber);
        }
    }

    private LianMaiUserStatusDialog lianMaiUserStatusDialog;

    private void showLianMaiStatus() {
        if (lianMaiUserStatusDialog == null) {
            lianMaiUserStatusDialog = new LianMaiUserStatusDialog(this);
            lianMaiUserStatusDialog.setListener(new LianMaiUserStatusDialog.LianMaiUserStatusListener() {
                @Override
                public void onApplyClick() {
                    super.onApplyClick();
                    if (RoomService.isRunning()) {
                        RoomService.getInstance().applyLianMai(mRoomInfo.userid, mUserInfo.usernumber, mUserInfo.userid, mUserInfo.update_avatar_time, mUserInfo.nickname);
                    }

                    if (roomConnectHelper != null) {
                        roomConnectHelper.applyLianMai(mRoomInfo.userid, mUserInfo.usernumber, mUserInfo.userid, mUserInfo.update_avatar_time, mUserInfo.nickname);
                    }
                    // The dialog is marked as applied right after the request, whether or not a
                    // channel was available to send it.
                    lianMaiUserStatusDialog.setApplied(true);
                }
            });
        }
        lianMaiUserStatusDialog.show();
    }

    private void showLianMaiView() {
        mesureHalfVideoPosition();
        mesurePkViewPosition();
        changeVideoSize();
    }

    private MaiWeiManageDialog maiWeiManageDialog;

    private void showMaiWeiManage(String userId) {
        // Only an admin or the anchor can manage seats. Anyone else gets no dialog.
        if (isAdmin(mUserInfo.userid) || isAnchor(mUserInfo.userid)) {

            // The constant is the receiver, so a null userId falls through instead of throwing.
            // The host seat is never managed here.
            if (AudioAUserView.zhuChiIndexText.equals(userId)) {
                return;
            }

            if (maiWeiManageDialog == null) {
                maiWeiManageDialog = new MaiWeiManageDialog(this);
                maiWeiManageDialog.setListener(new MaiWeiManageDialog.MaiWeiManageListener() {
                    @Override
                    public void onLockClick(String userid, boolean lock) {
                        super.onLockClick(userid, lock);
                        // lock true locks the seat and false unlocks it, each sent on both
                        // channels as available.
                        if (lock) {
                            if (RoomService.isRunning()) {
                                RoomService.getInstance().lockMaiWei(userid);
                            }

                            if (roomConnectHelper != null) {
                                roomConnectHelper.lockMaiWei(userid);
                            }
                        } else {
                            if (RoomService.isRunning()) {
                                RoomService.getInstance().unlockMaiWei(userid);
                            }

                            if (roomConnectHelper != null) {
                                roomConnectHelper.unlockMaiWei(userid);
                            }
                        }
                    }

                    @Override
                    public void onShangMaiApplyClick() {
                        super.onShangMaiApplyClick();
                        showShangMaiApplyTip();
                    }
                });
            }
            maiWeiManageDialog.setUserId(userId);
            maiWeiManageDialog.show();
        }
    }

    private void showMessageActivity() {
        PageRegistry.getActivity("ROOMPRIVATEACTIVITY").start(this, null);
    }

    private MoreFunctionDialog mRoomFunctionDialog;

    private void showMoreFunction() {
        if (mRoomFunctionDialog == null) {
            mRoomFunctionDialog = new MoreFunctionDialog(this);
            // The menu is built for a viewer (not anchor), with room type 0.
            mRoomFunctionDialog.setIsAnchor(false);
            mRoomFunctionDialog.setRoomType(0);
            mRoomFunctionDialog.setListener(new MoreFunctionDialog.MoreFunctionListener() {
                @Override
                public void onGameClick(GameItem item) {
                    super.onGameClick(item);
                    openUrlGame(item.http_address, item.getGameHW());
                }

                @Override
                public void onAdminClick() {
                    super.onAdminClick();
                    openAdminList();
                }

                @Override
                public void onGiftEffectClick() {
                    super.onGiftEffectClick();
                    // The toggle is applied first, then the new state is read back for both the
                    // toast and the dialog indicator, so they cannot disagree.
                    luxGiftView.setGiftEnabled(!luxGiftView.getGiftEnabled());
                    if (luxGiftView.getGiftEnabled()) {
                        showToastShort(getResources().getString(R.string.ROOM_tip_13));
                    } else {
                        showToastShort(getResources().getString(R.string.ROOM_tip_14));
                    }
                    mRoomFunctionDialog.setGiftEffectOn(luxGiftView.getGiftEnabled());
                }

                @Override
                public void onGuiZhuClick() {
                    super.onGuiZhuClick();
                    roomHelper.requestGuizhuRecommend(FatePullActivity.this, mRoomNumber);
                }

                @Override
                public void onShareClick() {
                    super.onShareClick();

                }

                @Override
                public void onGiftSoundClick() {
                    super.onGiftSoundClick();
                    // Same order as the effect toggle: flip, read back, then update the toast and
                    // the dialog.
                    luxGiftView.setMp3Enabled(!luxGiftView.getMp3Enabled());
                    if (luxGiftView.getMp3Enabled()) {
                        showToastShort(getResources().getString(R.string.ROOM_tip_11));
                    } else {
                        showToastShort(getResources().getString(R.string.ROOM_tip_12));
                    }
                    mRoomFunctionDialog.setGiftSoundOn(luxGiftView.getMp3Enabled());
                }

                @Override
                public void onPkClick() {
                    super.onPkClick();

                    // PK, random PK and co-host requests are ignored while isInRTCTime() is true.
                    if (isInRTCTime()) {
                        return;
                    }

                    showPkEdit();
                }

                @Override
                public void onBeautyClick() {
                    super.onBeautyClick();
                }

                @Override
                public void onRandomPkClick() {
                    super.onRandomPkClick();

                    if (isInRTCTime()) {
                        return;
                    }
                    if (RoomService.isRunning()) {
                        RoomService.getInstance().requestRandomPk();
                    }

                    if (roomConnectHelper != null) {
                        roomConnectHelper.requestRandomPk();
                    }
                }

                @Override
                public void onLianMaiClick() {
                    super.onLianMaiClick();

                    if (isInRTCTime()) {
                        return;
                    }
                    if (RoomService.isRunning()) {
                        RoomService.getInstance().requestLianMai();
                    }

                    if (roomConnectHelper != null) {
                        roomConnectHelper.requestLianMai();
                    }
                }

                @Override
                public void onVideoClick() {
                    super.onVideoClick();
                    // The local flag is flipped before toggleVideo() and then mirrored to the
                    // dialog. The flag starts true.
                    isVideoOn = !isVideoOn;
                    toggleVideo();
                    mRoomFunctionDialog.setVideoOn(isVideoOn);
                }

                @Override
                public void onJustAudioChange(boolean justAudio) {
                    super.onJustAudioChange(justAudio);

                }
            });
        }
        // The dialog keeps its own indicators, so they are re-synced from the live flags on every
        // show, not only at creation.
        mRoomFunctionDialog.setVideoOn(isVideoOn);
        mRoomFunctionDialog.setGiftSoundOn(luxGiftView.getMp3Enabled());
        mRoomFunctionDialog.setGiftEffectOn(luxGiftView.getGiftEnabled());
        // The host role is passed as 1, any other user as 0.
        mRoomFunctionDialog.setZhuChiRole(mIsZhuChi ? 1 : 0);
        mRoomFunctionDialog.show();
    }


}
